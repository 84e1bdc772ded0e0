package com.evmenia.remoteapp.editor;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle and holds its preference store
 */
public class Activator extends AbstractUIPlugin
{
  // The shared instance
  private static Activator plugin;

  public void start(BundleContext context) throws Exception
  {
    super.start(context);
    // Set only after super.start succeeds and cleared before super.stop, so getDefault returns
    // null whenever the plug-in is not running.
    plugin = this;
  }

  public void stop(BundleContext context) throws Exception
  {
    plugin = null;
    super.stop(context);
  }

  /**
   * Returns the shared instance
   */
  public static Activator getDefault()
  {
    return plugin;
  }
}
