package com.evmenia.remoteapp.editor.model;

import java.util.List;

/**
 * Gives access to the remotes of an organisation
 */
public class RemoteModel {
	
	/**
	 * Reads the live list of the organisation rather than a copy, so changes are seen by both.
	 */
	private final Organisation organisation;
	
	public RemoteModel(Organisation organisation) {
		this.organisation = organisation;
	}
	
	public List<Remote> getRemotes() {
		// This is the same list object held by the organisation, so changes made here affect it
		// directly.
		return organisation.getRemotes().remote;
	}
	
}
