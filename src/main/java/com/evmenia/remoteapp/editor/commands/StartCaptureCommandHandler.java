/*
 * Starts remote capture for the organisation in the active editor and ties this command's enabled
 * state to Application's static capturing flag. Construction registers the instance with
 * Application, so Application.setCapturingRemotes can call fireChanged and make the workbench ask
 * isEnabled again.
 */
package com.evmenia.remoteapp.editor.commands;

import com.evmenia.remoteapp.editor.Application;
import com.evmenia.remoteapp.editor.editors.MultiPageEditor;
import com.evmenia.remoteapp.editor.serial.handler.RemoteSerialHandler;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.HandlerEvent;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * This class creates a command to start the process of capturing remotes being
 * operated
 */
public class StartCaptureCommandHandler extends AbstractHandler
{
  public StartCaptureCommandHandler()
  {
    // Application holds a single reference, so a later instance replaces an earlier one.
    Application.startCaptureHandler = this;   
  }
  
  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    // Get the active page from the workbench
    IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    
    // Get the active editor
    MultiPageEditor editorPart = (MultiPageEditor)page.getActiveEditor();
    // The cast above assumes the active editor is a MultiPageEditor; with no active editor nothing
    // happens.
    if (editorPart != null)
    {
      editorPart.setRemotePageActive();
      // The organisation is handed to the serial handler before starting, and cleared again if the
      // start fails.
      RemoteSerialHandler.setOrganisation(editorPart.getOrganisation());
      if (RemoteSerialHandler.startHandling())
      {
        Application.setCapturingRemotes(true);
      }
      else
      {
        RemoteSerialHandler.setOrganisation(null);
      }
    }

    return null;
  }

  @Override
  public boolean isEnabled()
  {
    return !Application.isCapturingRemotes();
  }

  public void fireChanged()
  {
    fireHandlerChanged(new HandlerEvent(this, true, false));
  }
}
