/*
 * Shows the organisation model in a scrolling table that allows several rows to be selected, and
 * hands that selection to the workbench. The content provider is given the viewer itself, while
 * the label provider gets nothing.
 */
package com.evmenia.remoteapp.editor;

import com.evmenia.remoteapp.editor.model.OrganisationModel;
import com.evmenia.remoteapp.editor.providers.RemoteOrganisationContentProvider;
import com.evmenia.remoteapp.editor.providers.RemoteOrganisationLabelProvider;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class View extends ViewPart
{

  public static final String ID = "com.evmenia.remoteapp.editor.view";
  private TableViewer viewer;

  public void createPartControl(Composite parent)
  {
    int style = SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL;
    viewer = new TableViewer(parent, style);

    viewer.setContentProvider(new RemoteOrganisationContentProvider(viewer));
    viewer.setLabelProvider(new RemoteOrganisationLabelProvider()); 
    OrganisationModel model = OrganisationModel.getModel();
    // The input is whatever OrganisationModel.getModel() returns at creation; nothing here sets a
    // new input later.
    viewer.setInput(model);
    // Make the selection available to other views
    getSite().setSelectionProvider(viewer);
  }

  public void setFocus()
  {
    // Requires createPartControl to have run first, since that is the only place viewer is
    // assigned.
    viewer.getControl().setFocus();
  }
}
