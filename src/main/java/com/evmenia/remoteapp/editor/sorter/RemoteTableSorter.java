package com.evmenia.remoteapp.editor.sorter;

import com.evmenia.remoteapp.editor.model.Remote;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;

/**
 * Orders the remotes table by the chosen column, ascending while the table's sort direction is
 * SWT.UP and descending while it is SWT.DOWN.
 */
public class RemoteTableSorter extends ViewerSorter {

	private int column = 0;

	public void setColumn(int column) {
		this.column = column;
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		TableViewer tableViewer = (TableViewer) viewer;
		Remote remote1 = (Remote) e1;
		Remote remote2 = (Remote) e2;
		int result;
		switch (column) {
			case 0:
				// The remote number is held in the description.
				result = compareNumbers(remote1.getDescription(), remote2.getDescription());
				break;
			case 1:
				result = compareNumbers(remote1.getSerial_number(), remote2.getSerial_number());
				break;
			default:
				// The unit and Delete columns sort by the text they show
				ITableLabelProvider labels = (ITableLabelProvider) tableViewer.getLabelProvider();
				result = getComparator().compare(labels.getColumnText(e1, column), labels.getColumnText(e2, column));
		}
		// Negating after the compare makes descending the exact mirror of ascending.
		if (tableViewer.getTable().getSortDirection() == SWT.DOWN) {
			result = -result;
		}
		return result;
	}

	/** Remote and serial numbers compare as numbers, or as text where one is not a number */
	private int compareNumbers(String number1, String number2) {
		try {
			// As numbers "9" comes before "10", where text order puts "10" first. If either side
			// does not parse, the pair compares as text.
			return Long.compare(Long.parseLong(number1), Long.parseLong(number2));
		} catch (NumberFormatException e) {
			return getComparator().compare(number1, number2);
		}
	}
}
