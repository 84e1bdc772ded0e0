/*
 * Checks that TriggerContainer counts and iterates triggers by type over a Triggers list it is
 * handed. Counts must follow addTrigger and removeTrigger, and two tests cover call order: a
 * remove made before anything has been counted, and an iterator taken before anything has been
 * counted.
 */
package com.evmenia.remoteapp.editor.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.junit.Test;

public class TriggerContainerTest {

	@Test
	public void countsFollowAddAndRemove() {
		Trigger phone = new Trigger(Trigger.PHONE_TYPE_OF);
		Trigger pin = new Trigger(Trigger.PIN_TYPE_OF);
		Trigger remote = new Trigger(Trigger.REMOTE_TYPE_OF);
		Triggers triggers = new Triggers();
		// The ArrayList copy can grow and shrink, which an Arrays.asList view alone does not
		// allow.
		triggers.trigger = new ArrayList<>(Arrays.asList(phone, remote, pin));
		TriggerContainer container = new TriggerContainer();
		container.setTriggers(triggers);

		// One trigger of each type: each type count is 1 while getNumberOfTriggers counts all of
		// them.
		assertEquals(1, container.getNumberOfTelephoneNumbers());
		assertEquals(1, container.getNumberOfPins());
		assertEquals(1, container.getNumberOfRemotes());

		Trigger second = new Trigger(Trigger.REMOTE_TYPE_OF);
		assertTrue(container.addTrigger(second));
		assertEquals(2, container.getNumberOfRemotes());
		assertEquals(4, container.getNumberOfTriggers());
		Iterator<Trigger> remotes = container.getRemoteTriggers();
		// The remote iterator keeps list order, the trigger from the list first and the added one
		// after it.
		assertEquals(remote, remotes.next());
		assertEquals(second, remotes.next());
		assertFalse(remotes.hasNext());

		assertTrue(container.removeTrigger(phone));
		// Removing the same trigger again returns false and leaves the counts as they were.
		assertFalse(container.removeTrigger(phone));
		assertEquals(0, container.getNumberOfTelephoneNumbers());
		assertFalse(container.getTelephoneTriggers().hasNext());
		assertEquals(3, container.getNumberOfTriggers());
	}

	@Test
	public void removeBeforeTheFirstCountIsNotCountedTwice() {
		Trigger pin = new Trigger(Trigger.PIN_TYPE_OF);
		Triggers triggers = new Triggers();
		triggers.trigger = new ArrayList<>(Arrays.asList(pin, new Trigger(Trigger.PIN_TYPE_OF)));
		TriggerContainer container = new TriggerContainer();
		container.setTriggers(triggers);

		// Both PINs are in the list; after one is removed before any count was asked for, the
		// count must be 1, not 0.
		container.removeTrigger(pin);
		assertEquals(1, container.getNumberOfPins());
	}

	@Test
	public void anIteratorFindsItsTriggersBeforeAnyCount() {
		Triggers triggers = new Triggers();
		triggers.trigger = new ArrayList<>(Arrays.asList(new Trigger(Trigger.PIN_TYPE_OF)));
		TriggerContainer container = new TriggerContainer();
		container.setTriggers(triggers);

		assertTrue(container.getPinTriggers().hasNext());
	}
}
