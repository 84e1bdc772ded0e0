package com.evmenia.remoteapp.editor.providers;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Base of the table label providers, holding the images of the Delete/Undelete column.
 */
public abstract class G2LabelProvider extends LabelProvider implements ITableLabelProvider {

	/** Image shown for a row that can be deleted */
	protected static final Image DELETE = createImage("/icons/delete.png");

	/** Image shown for a deleted row that can be undeleted */
	protected static final Image UNDELETE = createImage("/icons/undelete.png");

	private static Image createImage(String path) {
		// The path is looked up from this class, and the leading slash makes it absolute on the
		// class path. Both images are made when the class loads, so a display must exist by then.
		return ImageDescriptor.createFromFile(G2LabelProvider.class, path).createImage();
	}
}
