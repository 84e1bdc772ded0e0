/*
 * Wraps one organisation as workbench editor input; name and tooltip are both its display name, or
 * null when no organisation was given.
 */
package com.evmenia.remoteapp.editor.editors;

import com.evmenia.remoteapp.editor.model.Organisation;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class OrganisationEditorInput implements IEditorInput
{
  private final Organisation organisation;

  public OrganisationEditorInput(Organisation organisation)
  {
    this.organisation = organisation;
  }

  public boolean exists()
  {
    // Reporting that the input does not exist, with no persistable offered, keeps the workbench
    // from restoring this editor in a later session.
    return false;
  }

  public ImageDescriptor getImageDescriptor()
  {
    return null;
  }

  public String getName()
  {
    if (organisation != null)
    {
      return organisation.display_name;
    }
    return null;
  }

  public IPersistableElement getPersistable()
  {
    return null;
  }

  public String getToolTipText()
  {
    if (organisation != null)
    {
      return organisation.display_name;
    }
    return null;
  }

  public Object getAdapter(Class adapter)
  {
    return null;
  }

  public Organisation getOrganisation()
  {
    return organisation;
  }
}
