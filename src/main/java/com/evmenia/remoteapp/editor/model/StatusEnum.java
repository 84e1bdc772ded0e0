package com.evmenia.remoteapp.editor.model;

/**
 * The lifecycle of a model object: updateModified moves TRANSIENT to NEW and LOADED or SAVED to
 * MODIFIED, and markDelete records the prior state so it can be restored.
 */
public enum StatusEnum {
	/**
	 * State when initially loaded
	 */
	LOADED,
	/**
	 * State when created in-app
	 */
	NEW,
	/**
	 * State once modified by the editor. Needs a data download
	 */
	MODIFIED,
	/**
	 * State once the delete button has been pressed. Needs a data download
	 */
	DELETED,
	/**
	 * State once the modernised system has accepted the NEW/MODIFIED object
	 */
	SAVED,
	/**
	 * Special status for created in-app but then removed
	 */
	TRANSIENT,
	/**
	 * Special status for the purposes of pre-loading
	 */
	LOADING
}
