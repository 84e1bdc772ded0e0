package com.evmenia.remoteapp.editor.editors;

import com.evmenia.remoteapp.editor.model.Organisation;
import com.evmenia.remoteapp.editor.model.OrganisationModel;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationListener;
import org.eclipse.jface.viewers.ColumnViewerEditorDeactivationEvent;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.MultiPageEditorPart;

/**
 * A multi-page editor for an organisation.
 * It has 3 pages:
 * <ul>
 * <li>page 0 shows the units
 * <li>page 1 shows the pins
 * <li>page 2 shows the remotes
 * </ul>
 */
public class MultiPageEditor extends MultiPageEditorPart implements IResourceChangeListener
{

  private OrganisationPinEditor pinEditor;

  private OrganisationRemoteEditor remoteEditor;

  private OrganisationTelephoneEditor phoneEditor;

  private OrganisationEditorInput input;

  public final static String ID = "com.evmenia.remoteapp.editor.editors.MultiPageEditor";

  /**
   * Creates a multi-page editor.
   */
  public MultiPageEditor()
  {
    super();
    ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
    // The model keeps this editor as the one to refresh, so the most recently created instance
    // wins.
    OrganisationModel.setEditor(this);
  }

  /**
   * Creates the remotes page.
   */
  void createRemotePage()
  {
    try
    {
      remoteEditor = new OrganisationRemoteEditor();
      // The page index depends on creation order in createPages.
      int index = addPage(remoteEditor, input);
      setPageText(index, "Remotes");
    }
    catch (PartInitException e)
    {
      ErrorDialog.openError(getSite().getShell(), "Error creating nested editor", null, e.getStatus());
    }
  }

  /**
   * Creates page.
   */
  void createPhonePage()
  {
    try
    {
      phoneEditor = new OrganisationTelephoneEditor();
      int index = addPage(phoneEditor, input);
      setPageText(index, "Units");
    }
    catch (PartInitException e)
    {
      ErrorDialog.openError(getSite().getShell(), "Error creating nested editor", null, e.getStatus());
    }
  }

  /**
   * Creates page.
   */
  void createPinPage()
  {
    try
    {
      pinEditor = new OrganisationPinEditor();
      int index = addPage(pinEditor, input);
      setPageText(index, "Pins");
    }
    catch (PartInitException e)
    {
      ErrorDialog.openError(getSite().getShell(), "Error creating nested editor", null, e.getStatus());
    }
  }

  /**
   * Creates the pages of the multi-page editor.
   */
  protected void createPages()
  {
    // The order fixes the page indices: 0 is phones ("Units"), 1 is pins, and 2 is remotes.
    // doSave, refreshEditors and setRemotePageActive depend on these indices.
    createPhonePage();
    createPinPage();
    createRemotePage();
    // A cell edit may change the dirty state; the workbench enables File > Save by it.
    ColumnViewerEditorActivationListener dirtyListener = new ColumnViewerEditorActivationListener()
    {
      public void afterEditorDeactivated(ColumnViewerEditorDeactivationEvent event)
      {
        firePropertyChange(PROP_DIRTY);
      }

      public void beforeEditorActivated(ColumnViewerEditorActivationEvent event)
      {}

      public void afterEditorActivated(ColumnViewerEditorActivationEvent event)
      {}

      public void beforeEditorDeactivated(ColumnViewerEditorDeactivationEvent event)
      {}
    };
    phoneEditor.viewer.getColumnViewerEditor().addEditorActivationListener(dirtyListener);
    pinEditor.viewer.getColumnViewerEditor().addEditorActivationListener(dirtyListener);
    remoteEditor.viewer.getColumnViewerEditor().addEditorActivationListener(dirtyListener);
  }

  /**
   * The <code>MultiPageEditorPart</code> implementation of this
   * <code>IWorkbenchPart</code> method disposes all nested editors.
   * Subclasses may extend.
   */
  public void dispose()
  {
    // The listener added in the constructor is removed before the nested editors are disposed.
    ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
    OrganisationModel.setEditor(null);
    super.dispose();
  }

  /**
   * Saves the multi-page editor's document.
   */
  public void doSave(IProgressMonitor monitor)
  {
    // Saving is always done through the first page's editor.
    getEditor(0).doSave(monitor);
  }

  /**
   * This requires all three pages to exist; if any page failed to be created, getEditor throws.
   */
  public void refreshEditors()
  {
    ((OrganisationEditor)getEditor(0)).refresh();
    ((OrganisationEditor)getEditor(1)).refresh();
    ((OrganisationEditor)getEditor(2)).refresh();
    // Told once the event loop has run, so that the workbench, which enables File > Save by it,
    // does not judge it while a dialog that has just closed still leaves the window inactive.
    getSite().getShell().getDisplay().asyncExec(new Runnable()
    {
      public void run()
      {
        firePropertyChange(PROP_DIRTY);
      }
    });
  }

  /**
   * Save as is not supported; this does nothing.
   */
  public void doSaveAs()
  {}

  /*
   * (non-Javadoc)
   * @see org.eclipse.ui.part.MultiPageEditorPart#init(org.eclipse.ui.IEditorSite,
   * org.eclipse.ui.IEditorInput)
   */
  public void init(IEditorSite site, IEditorInput editorInput)
      throws PartInitException
  {
    if (editorInput instanceof OrganisationEditorInput)
    {
      // The input is stored before super.init so the page-creating methods can pass it to every
      // page.
      input = (OrganisationEditorInput)editorInput;
      super.init(site, editorInput);
      setPartName(input.getOrganisation().display_name);
    }
    else
    {
      throw new PartInitException("IEditorInput must be instance of OrganisationEditorInput");
    }
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.ui.part.MultiPageEditorPart#isSaveAsAllowed()
   */
  public boolean isSaveAsAllowed()
  {
    return false;
  }

  /**
   * Resource changes are ignored.
   */
  public void resourceChanged(final IResourceChangeEvent event)
  {}

  public Organisation getOrganisation()
  {
    // This throws a NullPointerException if the phone page failed to be created.
    return phoneEditor.organisation;
  }

  /**
   * @return the phoneEditor
   */
  public OrganisationTelephoneEditor getTelephoneEditor()
  {
    return phoneEditor;
  }

  /**
   * @return the pinEditor
   */
  public OrganisationPinEditor getPinEditor()
  {
    return pinEditor;
  }

  /**
   * @return the remoteEditor
   */
  public OrganisationRemoteEditor getRemoteEditor()
  {
    return remoteEditor;
  }

  public void setRemotePageActive()
  {
    this.setActivePage(2);
  }
}
