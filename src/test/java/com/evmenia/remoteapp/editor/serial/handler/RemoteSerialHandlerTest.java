/*
 * Checks the validator for a new remote number against an organisation that already has remotes 1
 * and 2, set on RemoteSerialHandler's static state. isValid returns null for an accepted number
 * and an error message otherwise.
 */
package com.evmenia.remoteapp.editor.serial.handler;

import static com.evmenia.remoteapp.editor.model.RemotesTest.remote;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evmenia.remoteapp.editor.model.Organisation;
import com.evmenia.remoteapp.editor.model.Remotes;

import org.eclipse.jface.dialogs.IInputValidator;
import org.junit.Test;

public class RemoteSerialHandlerTest {

	@Test
	public void remoteNumberMustBeNewAndAWholeNumberFromOne() {
		Organisation organisation = new Organisation();
		organisation.setRemotes(new Remotes());
		organisation.getRemotes().add(remote("1", "1000"));
		organisation.getRemotes().add(remote("2", "2000"));
		RemoteSerialHandler.setOrganisation(organisation);
		// RemoteNumberValidator is an inner class, so it is created through the handler instance.
		IInputValidator validator = RemoteSerialHandler.getHandler().new RemoteNumberValidator();

		assertEquals("A remote with that number already exists", validator.isValid("2"));
		assertEquals("x is not a number", validator.isValid("x"));
		assertEquals("The remote number must be greater than 0", validator.isValid("0"));
		assertNull(validator.isValid("3"));
	}
}
