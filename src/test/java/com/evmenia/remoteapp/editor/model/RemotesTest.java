/*
 * Checks Remotes.add and getMaxRemoteNumber on lists built in memory; remote builds a remote from
 * its number, held as the description, and its serial, and other test classes reuse it.
 */
package com.evmenia.remoteapp.editor.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RemotesTest {

	public static Remote remote(String number, String serial) {
		Remote remote = new Remote();
		remote.setDescription(number);
		remote.setSerial_number(serial);
		return remote;
	}

	@Test
	public void addRefusesIncompleteAndDuplicateRemotes() {
		Remotes remotes = new Remotes();
		Remote first = remote("1", "1000");
		assertTrue(remotes.add(first));
		assertEquals(StatusEnum.NEW, first.getStatus());

		assertFalse("no number", remotes.add(remote(null, "2000")));
		assertFalse("no serial", remotes.add(remote("2", null)));
		// A remote is refused when its serial or its number is already in use, even if the other
		// field is new.
		assertFalse("serial in use", remotes.add(remote("2", "1000")));
		assertFalse("number in use", remotes.add(remote("1", "2000")));
		assertEquals(1, remotes.remote.size());
	}

	@Test
	public void maxRemoteNumberIsZeroWhenEmptyAndMinusOneForANonNumber() {
		Remotes remotes = new Remotes();
		assertEquals(0, remotes.getMaxRemoteNumber());
		remotes.add(remote("7", "1"));
		remotes.add(remote("12", "2"));
		remotes.add(remote("3", "3"));
		assertEquals(12, remotes.getMaxRemoteNumber());
		remotes.add(remote("spare", "4"));
		// One number that does not parse makes the maximum -1, even with 12 present.
		assertEquals(-1, remotes.getMaxRemoteNumber());
	}
}
