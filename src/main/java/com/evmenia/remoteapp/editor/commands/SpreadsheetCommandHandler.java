package com.evmenia.remoteapp.editor.commands;

import org.eclipse.core.commands.AbstractHandler;

/**
 * A base class for command handlers that is always enabled.
 */
public abstract class SpreadsheetCommandHandler extends AbstractHandler
{
  /**
   * This overrides any enablement logic in AbstractHandler, so subclasses are enabled
   * unconditionally.
   */
  @Override
  public boolean isEnabled()
  {
    return true;
  }
  
} // End of class

// End of file
