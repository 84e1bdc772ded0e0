package com.evmenia.remoteapp.editor.providers;

import com.evmenia.remoteapp.editor.model.OrganisationModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for a single-row view of the active organisation that also refreshes the viewer
 * on any property change it is registered for.
 */
public class RemoteOrganisationContentProvider implements IStructuredContentProvider, PropertyChangeListener {
	private final Viewer viewer;
	
	/**
	 * Instantiates a new remote content provider.
	 * @param viewer the viewer to refresh on property changes
	 */
	public RemoteOrganisationContentProvider(Viewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * Gets the elements.
	 * @param inputElement the input element
	 * @return the elements
	 */
	public Object[] getElements(final Object inputElement) {
		// The input is ignored; the only row is always the current active organisation.
		Object[] modelArray = new Object[1];
		modelArray[0] = OrganisationModel.getActiveOrganisation();
		return modelArray; 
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
		System.out.println("RemoteOrganisationContentProvider.inputChanged("+viewer+","+oldInput+","+newInput+")");
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Every property change triggers a full refresh regardless of which property changed.
		viewer.refresh();
	}

}
