/*
 * Remotes page: a full-row-selection table of the organisation's remotes with four columns, each
 * with its own editing support and a header that sorts by it. All headers share one sorter, which
 * is given the column index before the table refreshes.
 */
package com.evmenia.remoteapp.editor.editors;

import com.evmenia.remoteapp.editor.providers.RemoteContentProvider;
import com.evmenia.remoteapp.editor.providers.RemoteEditingSupport;
import com.evmenia.remoteapp.editor.providers.RemoteLabelProvider;
import com.evmenia.remoteapp.editor.sorter.RemoteTableSorter;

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

public class OrganisationRemoteEditor extends OrganisationEditor 
{
  public static final String ID = "com.evmenia.remoteapp.editor.editors.OrganisationRemoteEditor";
  private RemoteTableSorter tableSorter;
  
  @Override
  public void init(IEditorSite site, IEditorInput input) throws PartInitException
  {
    super.init(site, input);
    if (organisation != null)
      setPartName("Remotes");
  }

  @Override
  public void createPartControl(Composite parent)
  {
    int style = SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION;
  
    viewer = new TableViewer(parent, style);
    createColumns(viewer);
    viewer.setContentProvider(new RemoteContentProvider());
    viewer.setLabelProvider(new RemoteLabelProvider());
    // The input is the remotes list itself rather than the organisation.
    viewer.setInput(organisation.getRemotes().remote);
    getSite().setSelectionProvider(viewer);
    // Created after createColumns; header listeners read the field when clicked, not when built,
    // so they see this sorter.
    tableSorter = new RemoteTableSorter();
    viewer.setSorter(tableSorter);
  }

  // This will create the columns for the table
  private void createColumns(final TableViewer viewer)
  {
    Table table = viewer.getTable();
    
    String[] titles = { "Remote Number", "Serial Number", "Unit",  "Delete" };
    // Widths pair with titles by position; the loop takes its count from titles, so bounds must be
    // at least as long.
    int[]    bounds = { 200, 200, 200, 200 };

    for (int i = 0; i < titles.length; i++)
    {
      // A final copy gives each listener its own column index.
      final int index = i;
      TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
      final TableColumn column = viewerColumn.getColumn();
      column.setText(titles[i]);
      column.setWidth(bounds[i]);
      column.setResizable(true);
      column.setMoveable(true);
      column.addSelectionListener(new SelectionAdapter()
      {
        public void widgetSelected(SelectionEvent e)
        {
          tableSorter.setColumn(index);
          int dir = viewer.getTable().getSortDirection();
          if (viewer.getTable().getSortColumn() == column)
          {
            // For example, a first click on "Unit" sets DOWN, a second click on it turns that into
            // UP, and then clicking "Serial Number" starts again at DOWN.
            dir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
          }
          else
          {
            dir = SWT.DOWN;
          }
          viewer.getTable().setSortDirection(dir);
          viewer.getTable().setSortColumn(column);
          viewer.refresh();
        }
      });
      viewerColumn.setEditingSupport(new RemoteEditingSupport(viewer, i, organisation));
    }

    table.setHeaderVisible(true);
    table.setLinesVisible(true);
  }
}
