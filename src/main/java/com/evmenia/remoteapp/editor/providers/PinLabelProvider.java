package com.evmenia.remoteapp.editor.providers;

import com.evmenia.remoteapp.editor.model.StatusEnum;
import com.evmenia.remoteapp.editor.model.Unit;

import org.eclipse.swt.graphics.Image;

/**
 * Labels the PIN table; column 4 shows the Delete or Undelete action depending on the unit's
 * status.
 */
public class PinLabelProvider extends G2LabelProvider {

	

	/**
	 * Gets the column image to show in the cell. The Delete/Undelete column is different from other rows.
	 * @param element the element_class
	 * @param columnIndex the column index
	 * @return the column image
	 */
	@Override
	public Image getColumnImage(final Object element, int columnIndex) {
		// Only the action column carries an image; every other column is text only.
		if (columnIndex == 4) {
			Unit unit = (Unit) element;
			if (unit.getStatus().equals(StatusEnum.DELETED)) {
				return UNDELETE;
			}
			else {
				return DELETE;
			}
		}
		else {
			return null;
		}
	}


	/**
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#getColumnText(Object, int)
	 */
	public String getColumnText(Object element, int columnIndex) {
		Unit unit = (Unit) element;
		
		switch (columnIndex) {
			case 0:
				return unit.getDescription();
			case 1:
				// The res code is converted to text through StringBuilder so that a number can be
				// shown.
				return new StringBuilder().append(unit.getRes_code()).toString();
			case 2:
				return unit.getPin(1);
			case 3:
				return unit.getPin(2);
			case 4:
				if (unit.getStatus().equals(StatusEnum.DELETED)) {
					return " Undelete";
				}
				else {
					return " Delete";
				}
			// Columns beyond 4 are not expected; reaching here means the table and provider
			// disagree on column count.
			default:
				throw new RuntimeException("Should not happen");			
		}
	}



}
