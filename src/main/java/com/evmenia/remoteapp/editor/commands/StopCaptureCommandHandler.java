/*
 * Ends remote capture; only when the serial handler reports a successful finish does it clear the
 * capturing flag and the organisation and show a status message. Like the start handler, it
 * registers itself with Application.
 */
package com.evmenia.remoteapp.editor.commands;

import com.evmenia.remoteapp.editor.Application;
import com.evmenia.remoteapp.editor.serial.handler.RemoteSerialHandler;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.HandlerEvent;

/**
 * This class creates a command to stop the process of capturing remotes being
 * operated
 */
public class StopCaptureCommandHandler extends AbstractHandler
{

  public StopCaptureCommandHandler()
  {
    Application.stopCaptureHandler = this;   
  }
  
  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    // If finishing fails, the flag stays set and this command stays enabled for another try.
    if (RemoteSerialHandler.finishHandling())
    {
      Application.setCapturingRemotes(false);
      RemoteSerialHandler.setOrganisation(null);
      Application.setStatusLine("Stopped capturing remotes");
    }
    
    return null;
  }

  @Override
  public boolean isEnabled()
  {
    return Application.isCapturingRemotes();
  }

  public void fireChanged()
  {
    // The event marks the enabled state as changed and the handled state as unchanged.
    fireHandlerChanged(new HandlerEvent(this, true, false));
  }
}
