/*
 * Shows an organisation's units as an editable, sortable table. init names the part "Units" when
 * an organisation is present. createPartControl builds a viewer, adds nine columns (each with its
 * own editing support), feeds it the unit list and publishes its selection. Clicking a column
 * header updates the shared sorter and the table's sort indicator, then refreshes the rows.
 */
package com.evmenia.remoteapp.editor.editors;

import com.evmenia.remoteapp.editor.providers.TelephoneContentProvider;
import com.evmenia.remoteapp.editor.providers.TelephoneEditingSupport;
import com.evmenia.remoteapp.editor.providers.TelephoneLabelProvider;
import com.evmenia.remoteapp.editor.sorter.UnitTableSorter;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

public class OrganisationTelephoneEditor extends OrganisationEditor {
	
    public static final String ID = "com.evmenia.remoteapp.editor.editors.OrganisationTelephoneEditor";

	/**
	 * Created after the columns, but the header listeners read it only when clicked, by which time
	 * it is set.
	 */
	private UnitTableSorter tableSorter;

	public OrganisationTelephoneEditor() {
	}

	@Override
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		super.init(site, input);
		
		if(organisation != null) {
			setPartName("Units");
		}
	}

	// This is a callback that will allow us
	// to create the viewer and initialize it.
	@Override
	public void createPartControl(Composite parent) {
		// MULTI lets several rows be selected at once, and FULL_SELECTION highlights the whole row
		// rather than only the first cell.
		viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL
		        | SWT.FULL_SELECTION
				);
		createColumns(viewer);
		viewer.setContentProvider(new TelephoneContentProvider());
		viewer.setLabelProvider(new TelephoneLabelProvider());
		viewer.setInput(organisation.getUnits().unit);
		// Registering the viewer as selection provider lets other workbench parts see which units
		// are selected.
		getSite().setSelectionProvider(viewer);
		
		// define table sorter
		tableSorter = new UnitTableSorter();
		viewer.setSorter(tableSorter);
	}

	// Creates the columns for the table
	private void createColumns(TableViewer viewer) {

		Table table = viewer.getTable();

		// titles and bounds are parallel arrays: entry i gives column i its header and pixel
		// width, and i is also the index passed to the sorter and the editing support.
		String[] titles = { "Description", "Res. Code", "Initial 1", "Phone 1", "Initial 2", "Phone 2", "Initial 3", "Phone 3", "Delete" };
		int[] bounds = { 100, 100, 75, 100, 75, 100, 75, 100, 100 };

		for(int i = 0; i < titles.length; i++) {
			final int index = i;
			TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
			final TableColumn column = viewerColumn.getColumn();
		    column.setText(titles[i]);
		    column.setWidth(bounds[i]);
		    column.setResizable(true);
		    column.setMoveable(true);
		    
		    column.addSelectionListener(new SelectionAdapter() {
		    	public void widgetSelected(SelectionEvent e) {
					tableSorter.setColumn(index);
					int dir = viewer.getTable().getSortDirection();
					// Clicking the column that is already sorted flips its direction, while a
					// different column starts at DOWN; e.g. clicking Phone 1 twice gives DOWN,
					// then UP.
					if(viewer.getTable().getSortColumn() == column) {
						dir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
					}
					else {
						dir = SWT.DOWN;
					}
					viewer.getTable().setSortDirection(dir);
					viewer.getTable().setSortColumn(column);
					// refresh re-sorts the rows using the column just given to the sorter.
					viewer.refresh();
				}
		    });

	        // Editing support is keyed by the same column index and also receives the
	        // organisation.
	        viewerColumn.setEditingSupport(new TelephoneEditingSupport(viewer, i, organisation));
		}

		table.setHeaderVisible(true);
		table.setLinesVisible(true);
	}
}
