/*
 * Lets a table of Unit rows be edited in place, with one instance per column: 0 is the
 * description, 1 the read-only res code, 2, 4 and 6 the initials and 3, 5 and 7 the numbers of
 * slots 1 to 3, and 8 a delete checkbox. JFace asks canEdit and getCellEditor, fills the editor
 * from getValue, then passes the committed value to setValue, which writes it to the unit and
 * refreshes the row. Number cells go through setNumber, which stores, clears or rejects the entry.
 */
package com.evmenia.remoteapp.editor.providers;

import com.evmenia.remoteapp.editor.model.Organisation;
import com.evmenia.remoteapp.editor.model.StatusEnum;
import com.evmenia.remoteapp.editor.model.Unit;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;

public class TelephoneEditingSupport extends EditingSupport {
	/** editor for cell */
	private CellEditor editor;
	
	/** column for cell */
	private int column;

	/**
	 * Instantiates a new telephone editing support.
	 * @param viewer the table viewer
	 * @param column the column to edit
	 * @param organisation the organisation
	 */
	public TelephoneEditingSupport(final ColumnViewer viewer, final int column, final Organisation organisation) {
		super(viewer);
		
		// Column 1 and columns above 8 get no editor, so editor stays null there, and canEdit
		// keeps those cells closed.
		switch (column) {
			case 0:
				// The viewer must be a TableViewer, because any other ColumnViewer makes this cast
				// throw.
				editor = new TextCellEditor(((TableViewer) viewer).getTable());
				break;
			case 2:
				editor = new TextCellEditor(((TableViewer) viewer).getTable());
				break;
			case 3:
				editor = new TextCellEditor(((TableViewer) viewer).getTable());
				break;
			case 4:
				editor = new TextCellEditor(((TableViewer) viewer).getTable());
				break;
			case 5:
				editor = new TextCellEditor(((TableViewer) viewer).getTable());
				break;
			case 6:
				editor = new TextCellEditor(((TableViewer) viewer).getTable());
				break;
			case 7:
				editor = new TextCellEditor(((TableViewer) viewer).getTable());
				break;
			case 8:
				// This editor has no visible control, and activating it flips its Boolean value,
				// which then reaches setValue.
				editor = new CheckboxCellEditor(null, SWT.CHECK | SWT.READ_ONLY);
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
	// For example, column 8 gives true, column 1 gives false and column 9 gives false.
	if (column < 9 && column != 1)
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
			return unit.getInitial(1);
		case 3:
			// A missing number is only logged, and null is still returned to the editor.
			if (unit.getTelephoneNumber(1) == null) {
				System.err.println("Null telephone number");
			}
			return unit.getTelephoneNumber(1);
		case 4:
			return unit.getInitial(2);
		case 5:
			return unit.getTelephoneNumber(2);
		case 6:
			return unit.getInitial(3);
		case 7:
			return unit.getTelephoneNumber(3);
		case 8:
			if (unit.getStatus().equals(StatusEnum.DELETED)) {
				return true;
			}
			else {
				return false;
			}
	}
	System.err.println("Error - TelephoneEditingSupport.getValue() - no value");
	return null;
}

/**
 * Sets the string.
 * @param element the element
 * @param object the value
 * @see org.eclipse.jface.viewers.EditingSupport#setValue(java.lang.Object, java.lang.Object)
 */
protected void setValue(final Object element, final Object object) {
	boolean val;
	Unit unitElement = (Unit) element;
	
	String stringValue = null;
	if (object != null) {
		stringValue = String.valueOf(object);
	}
	
	switch (column) {
		case 0:
			// Comparing first means that committing an unchanged value makes no setter call.
			if (!stringValue.equals(unitElement.getDescription())) {
				unitElement.setDescription(String.valueOf(object));
			}
			break;
		case 1:
			break;
		case 2:
			if (stringValue != null) {
				if (!stringValue.equals(unitElement.getInitial(1))) {
					unitElement.setInitial(1, String.valueOf(object));
				}
			}
			else {
				// A null entry clears the initial to an empty string rather than skipping it.
				unitElement.setInitial(1, "");
			}
			break;
		case 3:
			setNumber(1, object, unitElement);
			break;
		case 4:
			if (stringValue != null) {
				if (!stringValue.equals(unitElement.getInitial(2))) {
					unitElement.setInitial(2, String.valueOf(object));
				}
			}
			else {
				unitElement.setInitial(2, "");
			}
			break;
		case 5:
			setNumber(2, object, unitElement);
			break;
		case 6:
			if (stringValue != null) {
				if (!stringValue.equals(unitElement.getInitial(3))) {
					unitElement.setInitial(3, String.valueOf(object));
				}
			}
			else {
				unitElement.setInitial(3, "");
			}
			break;
		case 7:
			setNumber(3, object, unitElement);
			break;
		case 8:
			// Unboxes the checkbox state: true marks the unit deleted, and false undeletes it.
			val = (Boolean) object;
			if (val == true) {
				unitElement.markDelete();
			}
			else {
				unitElement.markUndelete();
			}
			break;
	}
	
	// Passing null as the properties refreshes every column of this row, so the label provider
	// redraws the text and the Delete/Undelete image.
	getViewer().update(element, null);
}


private void setNumber(int index, Object value, Unit unitElement) {
	String number;
	
	if (value != null) {
		number = (String.valueOf(value));
		// Validity is checked before emptiness, so an empty entry clears the slot through
		// deleteTelephoneTrigger only if isValidTelephoneNumber rejects it.
		if (Unit.isValidTelephoneNumber(number)) {
				unitElement.setTelephoneNumber(index, number);
		}
		else {
			if (number.equals("")) {
				unitElement.deleteTelephoneTrigger(index);
			}
			else {
				// The unit is left unchanged, so the row shows the old number after the update.
				MessageDialog.openError(getViewer().getControl().getShell(), "Invalid Number", 
                   number + " is not a valid telephone number");
			}
		}
	}
	else {
		// A null entry is logged and changes nothing.
		System.err.println("Value is null for index " + index);
	}
}

}
