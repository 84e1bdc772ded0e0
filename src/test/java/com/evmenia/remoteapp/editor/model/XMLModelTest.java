/*
 * Checks the status rules of model objects with Remote as the example, and what JAXB writes for a
 * remote. An edit turns LOADED or SAVED into MODIFIED and TRANSIENT into NEW, leaves LOADING and
 * DELETED as they are, and markUndelete brings back the status held before the delete.
 */
package com.evmenia.remoteapp.editor.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;

import org.junit.Test;

public class XMLModelTest {

	@Test
	public void anEditMovesLoadedAndSavedToModifiedAndTransientToNew() {
		Remote remote = new Remote();
		remote.setDescription("1");
		// A new Remote starts in LOADING, so setters called while data is read in do not mark it
		// changed.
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

	@Test
	public void aRemoteIsSentWithoutItsTriggerOrStatus() throws Exception {
		Remote remote = new Remote();
		remote.setSerial_number("500");
		remote.setTrigger(new Trigger(Trigger.REMOTE_TYPE_OF));
		StringWriter xml = new StringWriter();
		JAXBContext.newInstance(Remote.class).createMarshaller().marshal(remote, xml);
		// Both checks look for the element tags and print the whole XML as the message on failure.
		assertFalse(xml.toString(), xml.toString().contains("<trigger>"));
		assertFalse(xml.toString(), xml.toString().contains("<status>"));
	}
}
