package com.evmenia.remoteapp.editor.providers;

import com.evmenia.remoteapp.editor.model.Organisation;
import com.evmenia.remoteapp.editor.model.Unit;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;

/**
 * Cell editing for the PIN table: column 0 is the description, 2 and 3 are PIN 1 and PIN 2; column
 * 1 has no editor.
 */
public class PinEditingSupport extends EditingSupport {
	/** editor for cell */
	private CellEditor editor;
	
	/** column for cell */
	private final int column;

	/**
	 * Instantiates a new pin editing support.
	 * @param viewer the viewer
	 * @param column the column to edit
	 * @param organisation the organisation
	 */
	public PinEditingSupport(final ColumnViewer viewer, final int column, final Organisation organisation) {
		super(viewer);
		
		// Columns without a case keep a null editor, which EditingSupport treats as not editable.
		switch (column) {
			case 0:
				editor = new TextCellEditor(((TableViewer) viewer).getTable());
				break;
			case 2:
				editor = new TextCellEditor(((TableViewer) viewer).getTable());
				break;
			case 3:
				editor = new TextCellEditor(((TableViewer) viewer).getTable());
				break;
		}
		this.column = column;
	}

/**
 * Can edit.
 * @param element the element
 * @return true, if successful
 * @see org.eclipse.jface.viewers.EditingSupport#canEdit(java.lang.Object)
 */
protected boolean canEdit(final Object element) {
	// Column 1 (res code) is read-only even though getValue can still return it.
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
		Unit unit = (Unit) element;
	switch(column) {
		case 0:
			return unit.getDescription();
		case 1:
			return unit.getRes_code();
		case 2:
			return unit.getPin(1);
		case 3:
			return unit.getPin(2);
	}
	System.err.println("Error - PinEditingSupport.getValue() - no value");
	return null;
}

/**
 * Sets the string.
 * @param element the element
 * @param value the value
 * @see org.eclipse.jface.viewers.EditingSupport#setValue(java.lang.Object, java.lang.Object)
 */
protected void setValue(final Object element, final Object value) {
	Unit unitElement = (Unit) element;
	switch (column) {
		case 0:
			// The Unit setters handle the status, so a NEW or DELETED unit stays so
			unitElement.setDescription(String.valueOf(value));
			break;
		case 1:
			break;
		case 2:
			setPin(1, value, unitElement);
			break;
		case 3:
			setPin(2, value, unitElement);
			break;
	}
	getViewer().update(element, null);
}

/**
 * Applies a PIN edit: an empty string removes the PIN trigger at that index, a valid PIN is stored
 * only if it differs from the unit's other PIN, anything else shows an error and leaves the unit
 * unchanged.
 */
private void setPin(int index, Object value, Unit unitElement) {
	String number;
	int otherIndex = 1;
	
	if (value != null) {
		number = (String.valueOf(value));
		if (number.equals("")) {
			unitElement.deletePinTrigger(index);
		}
		else {
			if (Unit.isValidPin(number)) {
				// Indexes are 1 and 2, so the other PIN is 2 when editing 1 and 1 otherwise.
				if (index == 1)
					otherIndex = 2;
				// Rejects a PIN equal to the other one, e.g. setting PIN 2 to 1234 when PIN 1 is
				// already 1234.
				if (!number.equals(unitElement.getPin(otherIndex)))
					unitElement.setPinNumber(index, number);
				else {
					MessageDialog.openError(getViewer().getControl().getShell(), "Invalid PIN", 
											number + " matched PIN " + otherIndex + ". Each PIN within a unit must be unique");
				}
			}
			else {
				MessageDialog.openError(getViewer().getControl().getShell(), "Invalid PIN", 
						number + " is not a valid PIN. Only 0000 to 9999 allowed");
			}
		}
	}
	else {
		System.err.println("Value is null for index " + index);
	}
}

}
