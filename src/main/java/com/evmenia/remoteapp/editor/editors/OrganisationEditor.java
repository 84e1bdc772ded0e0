/*
 * Base page of the organisation editor: it takes its organisation from an OrganisationEditorInput,
 * saves through OrganisationModel with progress shown on the status line, and works out dirty
 * state from status flags on the organisation, its units, remotes and triggers. Subclasses must
 * assign viewer in createPartControl, because refresh and doSave both use it.
 */
package com.evmenia.remoteapp.editor.editors;

import com.evmenia.remoteapp.editor.ApplicationWorkbenchWindowAdvisor;
import com.evmenia.remoteapp.editor.model.Organisation;
import com.evmenia.remoteapp.editor.model.OrganisationModel;
import com.evmenia.remoteapp.editor.model.Remote;
import com.evmenia.remoteapp.editor.model.StatusEnum;
import com.evmenia.remoteapp.editor.model.Trigger;
import com.evmenia.remoteapp.editor.model.Unit;

import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * Base class for the single pages of the organisation editor.
 */
public class OrganisationEditor extends EditorPart
{
  protected TableViewer viewer;

  protected Organisation organisation;

  public void init(IEditorSite site, IEditorInput input) throws PartInitException
  {
    setSite(site);
    setInput(input);
    // The cast throws ClassCastException for any other input type; MultiPageEditor only passes an
    // OrganisationEditorInput.
    this.organisation = ((OrganisationEditorInput)input).getOrganisation();
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.ui.part.EditorPart#isSaveAsAllowed()
   */
  public boolean isSaveAsAllowed()
  {
    return false;
  }

  public void createPartControl(Composite parent)
  {
  }

  public void setFocus()
  {
  }

  public void doSave(IProgressMonitor monitor)
  {
    IStatusLineManager statusLine = ApplicationWorkbenchWindowAdvisor.getStatusLineManager();
    statusLine.setMessage("Saving...");
    // Progress goes to the status line's own monitor; the monitor passed in as a parameter is not
    // used.
    IProgressMonitor pm = statusLine.getProgressMonitor();
    OrganisationModel.saveOrganisation(organisation, pm, viewer.getControl().getShell());
  }


  /**
   * Save as is not supported; this does nothing.
   */
  public void doSaveAs()
  {}

  /**
   * @return the organisation
   */
  public Organisation getOrganisation()
  {
    return organisation;
  }

  public void refresh()
  {
    viewer.refresh();
  }

  /**
   * isDirty
   */
  public boolean isDirty()
  {
    // The organisation itself counts only when MODIFIED, while units, remotes and triggers also
    // count when NEW or DELETED.
    if (organisation.getStatus() == StatusEnum.MODIFIED)
      return true;
    
    // Are any of the units modified
    for (Unit unit : organisation.getUnits().unit)
    {
      if (unit.getStatus() == StatusEnum.MODIFIED ||
           unit.getStatus() == StatusEnum.NEW ||
           unit.getStatus() == StatusEnum.DELETED)
        return true;
    }
    
    // Are any of the remotes modified?
    for (Remote remote : organisation.getRemotes().remote)
    {
      if (remote.getStatus() == StatusEnum.MODIFIED ||
           remote.getStatus() == StatusEnum.NEW ||
           remote.getStatus() == StatusEnum.DELETED)
      return true;
    }
    
    // Are any of the triggers modified?
    Iterator<Trigger> iterator = organisation.getTriggerContainer().getAllTriggers();
    Trigger nextTrigger = null;
    while (iterator.hasNext())
    {
      nextTrigger = iterator.next();
      // Null entries from the trigger iterator are skipped.
      if (nextTrigger != null && 
          (nextTrigger.getStatus() == StatusEnum.MODIFIED ||
           nextTrigger.getStatus() == StatusEnum.NEW ||
           nextTrigger.getStatus() == StatusEnum.DELETED))
        return true;
    }
    // Reached only when the organisation is not MODIFIED and no unit, remote or trigger is
    // MODIFIED, NEW or DELETED; a single NEW remote, for instance, returns true before any trigger
    // is checked.
    return false;
  }
}
