/*
 * Shows an organisation's units in a table with one column per field, each column carrying its own
 * editing support. init names the tab, then createPartControl builds the columns, wires the PIN
 * content and label providers, feeds in the units list and publishes the viewer as the site's
 * selection provider. Each editing support gets its column index and the organisation, so the
 * order of the titles decides which field each column edits.
 */
package com.evmenia.remoteapp.editor.editors;

import com.evmenia.remoteapp.editor.providers.PinContentProvider;
import com.evmenia.remoteapp.editor.providers.PinEditingSupport;
import com.evmenia.remoteapp.editor.providers.PinLabelProvider;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

/**
 * Table editor for the PINs of an organisation's units, two per unit plus a delete column.
 */
public class OrganisationPinEditor extends OrganisationEditor {

	@Override
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		// The null check below relies on the organisation state that super.init leaves behind;
		// with no organisation the default part name is kept.
		super.init(site, input);

		if(organisation != null) {
			setPartName("Pins");
		}
	}

	@Override
	public void createPartControl(Composite parent) {
		viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL
		        | SWT.FULL_SELECTION
				);
		createColumns(viewer);
		viewer.setContentProvider(new PinContentProvider());
		viewer.setLabelProvider(new PinLabelProvider());
		viewer.setInput(organisation.getUnits().unit);
		// Publishing the viewer lets other workbench parts follow which units are selected.
		getSite().setSelectionProvider(viewer);
	}

	// Creates the columns for the table; the column index is what the editing support uses to
	// pick a field.
	private void createColumns(TableViewer viewer) {

		Table table = viewer.getTable();

		// Titles and widths are paired by index, so both arrays must keep the same length; the
		// loop runs over titles.
		String[] titles = { "Description", "Res. Code", "Pin 1", "Pin 2", "Delete" };
		int[] bounds = { 100, 100, 100, 100, 100 };

		for(int i = 0; i < titles.length; i++) {
			TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
			final TableColumn column = viewerColumn.getColumn();
		    column.setText(titles[i]);
		    column.setWidth(bounds[i]);
		    column.setResizable(true);
		    column.setMoveable(true);

	        // i is fixed when the column is built, so moving a column on screen does not change
	        // which field its editing support handles.
	        viewerColumn.setEditingSupport(new PinEditingSupport(viewer, i, organisation));
		}

		table.setHeaderVisible(true);
		table.setLinesVisible(true);
	}
}
