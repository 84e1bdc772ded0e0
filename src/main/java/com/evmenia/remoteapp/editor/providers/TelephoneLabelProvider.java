package com.evmenia.remoteapp.editor.providers;

import com.evmenia.remoteapp.editor.model.StatusEnum;
import com.evmenia.remoteapp.editor.model.Unit;

import org.eclipse.swt.graphics.Image;

/**
 * Labels the telephone table; column 8 is the Delete/Undelete action, the rest show description,
 * res code and three initial/number pairs.
 */
public class TelephoneLabelProvider extends G2LabelProvider {

	

	/**
	 * Gets the column image to show in the cell. The Delete/Undelete column is different from other rows.
	 * @param element the element_class
	 * @param columnIndex the column index
	 * @return the column image
	 */
	@Override
	public Image getColumnImage(final Object element, int columnIndex) {
		if (columnIndex == 8) {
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
				return unit.getInitial(1);
			case 3:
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
					return " Undelete";
				}
				else {
					return " Delete";
				}
			// Only columns 0 to 8 exist in this table.
			default:
				throw new RuntimeException("Should not happen");			
		}
	}



}
