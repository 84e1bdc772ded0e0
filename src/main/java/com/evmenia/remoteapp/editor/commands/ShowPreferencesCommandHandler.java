package com.evmenia.remoteapp.editor.commands;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Handler for the show preferences command; it currently does nothing
 */
public class ShowPreferencesCommandHandler extends AbstractHandler
{
  public ShowPreferencesCommandHandler()
  {
  }

  /**
   * This handler is enabled, but running the command has no effect.
   */
  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    // nothing to do here...
    return null;
  }
}
