package com.evmenia.remoteapp.editor.providers;

import com.evmenia.remoteapp.editor.model.Unit;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Supplies table rows from a List of Unit; any other input type throws ClassCastException.
 */
public class TelephoneContentProvider implements IStructuredContentProvider {
	/**
	 * Gets the elements.
	 * @param inputElement the input element
	 * @return the elements
	 */
	@SuppressWarnings("unchecked")
	public Object[] getElements(final Object inputElement) {
		// A null input throws NullPointerException here.
		return ((List<Unit>) inputElement).toArray();
	}

	/**
	 * Dispose.
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
	}

	/**
	 * Input changed.
	 * @param viewer the viewer
	 * @param oldInput the old input
	 * @param newInput the new input
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
	 *      java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
	}

}
