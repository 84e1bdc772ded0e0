/*
 * Lays out the window with the editor area visible and View above it as a standalone, untitled
 * view taking about a tenth of the height.
 */
package com.evmenia.remoteapp.editor;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The organisation view above the editor area.
 */
public class Perspective implements IPerspectiveFactory
{
  public static final String ID = "com.evmenia.remoteapp.editor.perspective";

  public void createInitialLayout(IPageLayout layout)
  {
    layout.setEditorAreaVisible(true);
    layout.addStandaloneView(View.ID, false, IPageLayout.TOP, 0.1f, layout.getEditorArea());
  }
}
