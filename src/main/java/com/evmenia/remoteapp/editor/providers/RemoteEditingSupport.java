package com.evmenia.remoteapp.editor.providers;

import com.evmenia.remoteapp.editor.model.Organisation;
import com.evmenia.remoteapp.editor.model.Remote;
import com.evmenia.remoteapp.editor.model.StatusEnum;
import com.evmenia.remoteapp.editor.model.Unit;

import org.eclipse.jface.fieldassist.AutoCompleteField;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;

/**
 * Cell editing for the remote table: 0 description, 1 serial number (read-only), 2 the unit by res
 * code, 3 the delete checkbox.
 */
public class RemoteEditingSupport extends EditingSupport {
	/** editor for cell */
	private CellEditor editor;
	
	/** column for cell */
	private final int column;

	/** model shown in table */
	private final Organisation organisation;
	
	/**
	 * Instantiates a new remote editing support.
	 * @param viewer the viewer
	 * @param column the column to edit
	 * @param organisation the organisation
	 */
	public RemoteEditingSupport(final ColumnViewer viewer, final int column, final Organisation organisation) {
		super(viewer);
		
		switch (column) {
			case 0:
				editor = new TextCellEditor(((TableViewer) viewer).getTable());
				break;
			case 1:
				break;
			case 2:
				// Res codes are captured once here, so units added later are not offered by this
				// auto-complete.
				String[]  unitsString = organisation.getUnitsResCodes();
				TextCellEditor tce = new TextCellEditor(((TableViewer) viewer).getTable());
				new AutoCompleteField(tce.getControl(), new TextContentAdapter(), unitsString);
				editor = tce;
				break;
			case 3:
				// Created without a parent control, so the checkbox value toggles on click rather
				// than showing a visible editor widget.
				editor = new CheckboxCellEditor(null, SWT.CHECK | SWT.READ_ONLY);
				break;
		}
		this.column = column;
		this.organisation = organisation;
	}

/**
 * Can edit.
 * @param element the element
 * @return true, if successful
 * @see org.eclipse.jface.viewers.EditingSupport#canEdit(java.lang.Object)
 */
protected boolean canEdit(final Object element) {
	if (column < 4 && column != 1)
		return true;
	else
		return false;
}

/**
 * Gets the cell editor.
 * @param element the element
 * @return the cell editor
 * @see org.eclipse.jface.viewers.EditingSupport#getCellEditor(java.lang.Object)
 */
protected CellEditor getCellEditor(final Object element) {
	return editor;
}

/**
 * Gets the value.
 * @param element the element
 * @return the value
 * @see org.eclipse.jface.viewers.EditingSupport#getValue(java.lang.Object)
 */
protected Object getValue(final Object element) {
		Remote remote = (Remote) element;
	switch(column) {
		case 0:
			return remote.getDescription();
		case 1:
			return remote.getSerial_number();
		case 2:
			// A remote without a trigger edits as the text "None", which setValue maps back to no
			// unit.
			if (remote.getTrigger() == null) {
				return "None";
			}
			else {
				return new StringBuilder().append(remote.getTrigger().getUnit().getRes_code()).toString();
			}
		case 3:
			if (remote.getStatus().equals(StatusEnum.DELETED)) {
				return true;
			}
			else {
				return false;
			}
	}
	return null;
}

/**
 * Sets the string.
 * @param element the element
 * @param value the value
 * @see org.eclipse.jface.viewers.EditingSupport#setValue(java.lang.Object, java.lang.Object)
 */
protected void setValue(final Object element, final Object value) {
	boolean val;
	String strval;
	int intval;
	Unit unit;
	Remote remote = (Remote) element;
	switch (column) {
		case 0:
			remote.setDescription(String.valueOf(value));
			// A NEW or DELETED remote keeps its status, so the save still creates or deletes it
			if (remote.getStatus() != StatusEnum.NEW && remote.getStatus() != StatusEnum.DELETED) {
				remote.setStatus(StatusEnum.MODIFIED);
			}
			break;
		case 1:
			break;
		case 2:
			// The text editor always yields a String; typing "None" clears the unit.
			strval = (String) value;
			if (strval.equals("None")) {
				remote.setUnit(null);
				remote.setStatus(StatusEnum.MODIFIED);
			}
			else {
				unit = null;
				try {
					// A non-numeric entry is ignored and the unit stays as it was; an unknown
					// numeric res code passes whatever getUnitByResCode returns to setUnit.
					intval = Integer.parseInt(strval);
					unit = organisation.getUnitByResCode(intval);
					// Only clearing to "None" sets MODIFIED here; a unit change relies on setUnit
					// for any status change.
					remote.setUnit(unit);
				}
				catch (NumberFormatException e) {
					// not a res code, leave the unit unchanged
				}
			}
			break;
		case 3:
			// The checkbox value is a Boolean; ticked marks the remote DELETED, unticked sets it
			// back to MODIFIED rather than its earlier status.
			val = (Boolean) value;
			if (val == true) {
				remote.setStatus(StatusEnum.DELETED);
			}
			else {
				remote.setStatus(StatusEnum.MODIFIED);
			}
			break;
	}
	getViewer().update(element, null);
}

}
