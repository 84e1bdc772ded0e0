/*
 * Checks that the column-0 PinEditingSupport writes a new description to a deleted unit without
 * moving it out of DELETED. A shell gives the TableViewer real widgets, and the organisation
 * passed in is empty.
 */
package com.evmenia.remoteapp.editor.providers;

import static org.junit.Assert.assertEquals;

import com.evmenia.remoteapp.editor.model.Organisation;
import com.evmenia.remoteapp.editor.model.StatusEnum;
import com.evmenia.remoteapp.editor.model.Unit;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Needs a display (Xvfb) */
public class PinEditingSupportTest {

	@Test
	public void editingTheDescriptionOfADeletedUnitKeepsItDeleted() {
		Shell shell = new Shell(Display.getDefault());
		PinEditingSupport description = new PinEditingSupport(new TableViewer(shell), 0, new Organisation());
		Unit unit = new Unit(103, 10, "Flat 10");
		unit.setStatus(StatusEnum.LOADED);
		unit.markDelete();

		// setValue is called directly, as the viewer would call it after a cell edit.
		description.setValue(unit, "Flat Ten");
		assertEquals("Flat Ten", unit.getDescription());
		assertEquals(StatusEnum.DELETED, unit.getStatus());
		shell.dispose();
	}
}
