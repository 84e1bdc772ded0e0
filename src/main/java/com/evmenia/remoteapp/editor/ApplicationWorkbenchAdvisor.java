/*
 * Supplies the workbench with its per-window advisor and opens the first window on the perspective
 * whose ID Perspective defines, so both classes must agree on that ID.
 */
package com.evmenia.remoteapp.editor;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor
{
  public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer)
  {
    return new ApplicationWorkbenchWindowAdvisor(configurer);
  }

  public String getInitialWindowPerspectiveId()
  {
    return Perspective.ID;
  }
}
