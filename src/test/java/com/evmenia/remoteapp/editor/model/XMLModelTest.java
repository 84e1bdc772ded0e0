package com.evmenia.remoteapp.editor.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XMLModelTest {

	@Test
	public void anEditMovesLoadedAndSavedToModifiedAndTransientToNew() {
		Remote remote = new Remote();
		remote.setDescription("1");
		assertEquals("edits while loading leave the status", StatusEnum.LOADING, remote.getStatus());

		remote.setStatus(StatusEnum.LOADED);
		remote.setDescription("2");
		assertEquals(StatusEnum.MODIFIED, remote.getStatus());

		remote.setStatus(StatusEnum.SAVED);
		remote.setDescription("3");
		assertEquals(StatusEnum.MODIFIED, remote.getStatus());

		remote.setStatus(StatusEnum.TRANSIENT);
		remote.setDescription("4");
		assertEquals(StatusEnum.NEW, remote.getStatus());
	}

	@Test
	public void undeleteRestoresTheStatusBeforeTheDelete() {
		Remote remote = new Remote();
		remote.setStatus(StatusEnum.NEW);
		remote.setStatus(StatusEnum.DELETED);
		remote.setDescription("5");
		assertEquals("edits leave a deleted remote deleted", StatusEnum.DELETED, remote.getStatus());

		remote.markUndelete();
		assertEquals(StatusEnum.NEW, remote.getStatus());
	}
}
