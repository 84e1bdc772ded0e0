package com.evmenia.remoteapp.editor.providers;

import com.evmenia.remoteapp.editor.model.Remote;
import com.evmenia.remoteapp.editor.model.StatusEnum;
import com.evmenia.remoteapp.editor.model.Trigger;
import com.evmenia.remoteapp.editor.model.Unit;

import org.eclipse.swt.graphics.Image;

/**
 * Labels the remote table; column 3 is the Delete/Undelete action.
 */
public class RemoteLabelProvider extends G2LabelProvider {

	

	/**
	 * Gets the column image to show in the cell. The Delete/Undelete column is different from other rows.
	 * @param element the element_class
	 * @param columnIndex the column index
	 * @return the column image
	 */
	@Override
	public Image getColumnImage(final Object element, int columnIndex) {
		if (columnIndex == 3) {
			Remote remote = (Remote) element;
			if (remote.getStatus().equals(StatusEnum.DELETED)) {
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
		Remote remote = (Remote) element;
		Trigger trigger;
		
		switch (columnIndex) {
			case 0:
				return remote.getDescription();
			case 1:
				return remote.getSerial_number();
			case 2:
				if (remote.getTrigger() != null) {
					trigger = remote.getTrigger();
					// Shows the trigger's unit as "description (res code)"; a trigger with no unit
					// throws NullPointerException.
					return new StringBuilder().append(trigger.getUnit().getDescription()).append(" (").append(trigger.getUnit().getRes_code()).append(")").toString();
				}
				else {
					// Remotes without a trigger show the NO_UNIT placeholder description.
					return Unit.NO_UNIT.getDescription();
				}
			case 3:
				if (remote.getStatus().equals(StatusEnum.DELETED)) {
					return " Undelete";
				}
				else {
					return " Delete";
				}
			// Only columns 0 to 3 exist in this table.
			default:
				throw new RuntimeException("Should not happen");			
		}
	}



}
