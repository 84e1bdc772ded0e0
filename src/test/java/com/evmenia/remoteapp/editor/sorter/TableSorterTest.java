/*
 * Runs UnitTableSorter and RemoteTableSorter in real TableViewers under a fresh shell per test and
 * reads back the first column of the sorted rows. The table's sort direction is set before the
 * sorter, since the sorters read it during compare. Units are shown through the telephone
 * providers and remotes through the remote providers, so the text-based columns sort by the labels
 * those providers give.
 */
package com.evmenia.remoteapp.editor.sorter;

import static com.evmenia.remoteapp.editor.model.RemotesTest.remote;
import static org.junit.Assert.assertArrayEquals;

import com.evmenia.remoteapp.editor.model.Remote;
import com.evmenia.remoteapp.editor.model.Unit;
import com.evmenia.remoteapp.editor.providers.RemoteContentProvider;
import com.evmenia.remoteapp.editor.providers.RemoteLabelProvider;
import com.evmenia.remoteapp.editor.providers.TelephoneContentProvider;
import com.evmenia.remoteapp.editor.providers.TelephoneLabelProvider;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Needs a display (Xvfb) */
public class TableSorterTest {

	private Shell shell;

	@Before
	public void openShell() {
		shell = new Shell(Display.getDefault());
	}

	@After
	public void closeShell() {
		shell.dispose();
	}

	/** The rows' first column after the table is sorted in the given direction */
	private String[] sortedRows(ViewerSorter sorter, IStructuredContentProvider content,
			IBaseLabelProvider labels, List<?> rows, int direction) {
		TableViewer viewer = new TableViewer(shell);
		viewer.setContentProvider(content);
		viewer.setLabelProvider(labels);
		viewer.setInput(rows);
		viewer.getTable().setSortDirection(direction);
		// Setting the sorter sorts and refreshes at once, so the direction has to be in place
		// already.
		viewer.setSorter(sorter);
		String[] firstColumn = new String[rows.size()];
		for (int i = 0; i < firstColumn.length; i++) {
			// getItem follows the order on screen, so this reads the rows as sorted.
			firstColumn[i] = viewer.getTable().getItem(i).getText(0);
		}
		// Disposing the table frees its widgets before the next call builds another viewer on the
		// same shell.
		viewer.getTable().dispose();
		return firstColumn;
	}

	@Test
	public void unitsSortByResCodeAsNumbersAndByDescription() {
		List<Unit> units = Arrays.asList(new Unit(1, 9, "Flat B"), new Unit(2, 10, "Flat C"), new Unit(3, 2, "Flat A"));
		UnitTableSorter sorter = new UnitTableSorter();
		// Res codes 9, 10 and 2 compare as ints, giving 2, 9, 10, that is Flat A, B, C; as text,
		// 10 would come before 2 and 9.
		sorter.setColumn(1);
		assertArrayEquals(new String[] { "Flat A", "Flat B", "Flat C" },
				sortedRows(sorter, new TelephoneContentProvider(), new TelephoneLabelProvider(), units, SWT.UP));
		assertArrayEquals(new String[] { "Flat C", "Flat B", "Flat A" },
				sortedRows(sorter, new TelephoneContentProvider(), new TelephoneLabelProvider(), units, SWT.DOWN));

		// Column 0 sorts by the label text, so descending gives Flat C, B, A.
		sorter.setColumn(0);
		assertArrayEquals(new String[] { "Flat C", "Flat B", "Flat A" },
				sortedRows(sorter, new TelephoneContentProvider(), new TelephoneLabelProvider(), units, SWT.DOWN));
	}

	@Test
	public void remotesSortByNumberAsNumbers() {
		List<Remote> remotes = Arrays.asList(remote("10", "300"), remote("9", "100"), remote("100", "200"));
		RemoteTableSorter sorter = new RemoteTableSorter();
		// Numbers 10, 9 and 100 parse as longs, giving 9, 10, 100; as text, 100 would fall between
		// 10 and 9.
		sorter.setColumn(0);
		assertArrayEquals(new String[] { "9", "10", "100" },
				sortedRows(sorter, new RemoteContentProvider(), new RemoteLabelProvider(), remotes, SWT.UP));
		assertArrayEquals(new String[] { "100", "10", "9" },
				sortedRows(sorter, new RemoteContentProvider(), new RemoteLabelProvider(), remotes, SWT.DOWN));

		// Column 1 sorts by serial, and serials 100, 200 and 300 belong to remotes 9, 100 and 10.
		sorter.setColumn(1);
		assertArrayEquals(new String[] { "9", "100", "10" },
				sortedRows(sorter, new RemoteContentProvider(), new RemoteLabelProvider(), remotes, SWT.UP));
	}
}
