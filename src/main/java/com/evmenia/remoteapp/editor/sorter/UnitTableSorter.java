package com.evmenia.remoteapp.editor.sorter;

import com.evmenia.remoteapp.editor.model.Unit;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;

/**
 * Orders the units table by the chosen column, ascending while the table's sort direction is
 * SWT.UP and descending while it is SWT.DOWN.
 */
public class UnitTableSorter extends ViewerSorter {

	private int column = 0;

	public void setColumn(int column) {
		this.column = column;
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		TableViewer tableViewer = (TableViewer) viewer;
		int result;
		if (column == 1) {
			// Res codes compare as ints, so 2, 9, 10 rather than the text order 10, 2, 9.
			result = Integer.compare(((Unit) e1).getRes_code(), ((Unit) e2).getRes_code());
		}
		else {
			// The other columns sort by the text they show
			ITableLabelProvider labels = (ITableLabelProvider) tableViewer.getLabelProvider();
			result = getComparator().compare(labels.getColumnText(e1, column), labels.getColumnText(e2, column));
		}
		// The direction is read from the table on every compare, so it must be set before the
		// viewer sorts.
		if (tableViewer.getTable().getSortDirection() == SWT.DOWN) {
			result = -result;
		}
		return result;
	}
}
