package com.evmenia.remoteapp.editor.providers;

import com.evmenia.remoteapp.editor.model.Organisation;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels the one row of the organisation view with the organisation's display name.
 */
public class RemoteOrganisationLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		// Every element must be an Organisation, or the cast throws.
		return ((Organisation) element).display_name;
	}
}
