package com.evmenia.remoteapp.editor;

import com.evmenia.remoteapp.editor.editors.MultiPageEditor;
import com.evmenia.remoteapp.editor.editors.OrganisationEditorInput;
import com.evmenia.remoteapp.editor.model.OrganisationModel;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor
{
  /**
   * The status line of the one workbench window, kept for code that runs outside the window's
   * parts, such as the serial handler.
   */
  private static IStatusLineManager statusLineManager;

  public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer)
  {
    super(configurer);
  }

  public void preWindowOpen()
  {
    IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
    configurer.setInitialSize(new Point(1000, 700));
    configurer.setShowCoolBar(false);
    configurer.setShowStatusLine(true);
    configurer.setTitle("Comb Nova Loader");
    // Static so code with no window at hand can reach it. It stays null until the first window's
    // preWindowOpen has run.
    statusLineManager = configurer.getActionBarConfigurer().getStatusLineManager();
  }

  /**
   * Opens the editor on the organisation that the login loaded.
   */
  public void postWindowOpen()
  {
    try
    {
      // The window is open here, so the active page exists. The organisation must already be
      // loaded. A failed open is only printed, and the window stays open without the editor.
      getWindowConfigurer().getWindow().getActivePage().openEditor(
          new OrganisationEditorInput(OrganisationModel.getActiveOrganisation()), MultiPageEditor.ID);
    }
    catch (PartInitException e)
    {
      e.printStackTrace();
    }
  }

  public static IStatusLineManager getStatusLineManager()
  {
    return statusLineManager;
  }
}
