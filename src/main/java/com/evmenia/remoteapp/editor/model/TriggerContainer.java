/*
 * Wraps a Triggers list and keeps a count per trigger type, so callers can iterate over, add and
 * remove triggers and ask how many of each kind exist. The counts are built once by initialise,
 * the first time a count getter, an iterator or addTrigger needs them, and after that addTrigger
 * and removeTrigger keep them in step. setTriggers must therefore come before those calls. The
 * typed iterators scan the shared list and stop once they have returned as many matches as the
 * count for their type.
 */
package com.evmenia.remoteapp.editor.model;

import java.util.ArrayList;
import java.util.Iterator;

public class TriggerContainer {

	/**
	 * Walks the shared list and yields only triggers whose type_of equals the given type.
	 */
	class TriggerIterator implements Iterator<Trigger> {

		private final Iterator<Trigger> it;
		private int numberSeen = 0;
		private String typeOf = null;

		/**
		 * The list is read here, so setTriggers must have been called or this throws
		 * NullPointerException.
		 */
		public TriggerIterator(final String typeOf) {
			this.it = triggers.trigger.iterator();
			this.typeOf = typeOf;
			initialise();
		}

		@Override
		public boolean hasNext() {
			// The counts come from the container fields, filled by initialise when the iterator
			// is made.
			int howMany = 0;
			if (typeOf.equals(Trigger.PHONE_TYPE_OF)) {
				howMany = numberOfTelephoneNumbers;
			} else if (typeOf.equals(Trigger.REMOTE_TYPE_OF)) {
				howMany = numberOfRemotes;
			} else if (typeOf.equals(Trigger.PIN_TYPE_OF)) {
				howMany = numberOfPins;
			}
			// For example, with two remote triggers counted, hasNext turns false after the second
			// next, without scanning the rest of the list.
			return howMany > numberSeen;
		}

		@Override
		public Trigger next() {
			boolean done = false;
			Trigger trig = null;
			while (!done && it.hasNext()) {
				final Trigger val = it.next();
				if (val.getType_of().equals(typeOf)) {
					trig = val;
					numberSeen++;
					done = true;
				}
			}
			return trig;
		}

		@Override
		public void remove() {
			// Irrelevant so do nothing
		}
	}

	/**
	 * The three counts are meaningful only once initialised is true.
	 */
	private Triggers triggers;
	private boolean initialised = false;
	private int numberOfRemotes = 0;
	private int numberOfPins = 0;
	private int numberOfTelephoneNumbers = 0;

	/**
	 * A null argument is replaced by an empty Triggers with an empty list, so later list calls
	 * never see a null list.
	 */
	public void setTriggers(final Triggers triggers) {
		if (triggers != null) {
			this.triggers = triggers;
		} else {
			this.triggers = new Triggers();
		}
		if (this.triggers.trigger == null) {
			this.triggers.trigger = new ArrayList<>();
		}
	}

	public Iterator<Trigger> getRemoteTriggers() {
		return new TriggerIterator(Trigger.REMOTE_TYPE_OF);
	}

	public Iterator<Trigger> getPinTriggers() {
		return new TriggerIterator(Trigger.PIN_TYPE_OF);
	}

	public Iterator<Trigger> getTelephoneTriggers() {
		return new TriggerIterator(Trigger.PHONE_TYPE_OF);
	}

	/**
	 * Unfiltered, so triggers of every type and status are included; removing through this
	 * iterator leaves the per-type counts unchanged.
	 */
	public Iterator<Trigger> getAllTriggers() {
		if (triggers != null && triggers.trigger != null) {
			return triggers.trigger.iterator();
		}
		return null;
	}

	public int getNumberOfRemotes() {
		initialise();
		return numberOfRemotes;
	}

	/**
	 * Counts only once; if no list is set yet, initialised stays false and a later call counts
	 * again. Triggers whose type matches none of the three constants are not counted.
	 */
	private void initialise() {
		if (!initialised && triggers != null && triggers.trigger != null) {
			for (final Trigger t : triggers.trigger) {
				System.out.println("Trigger returned = " + t);
				if (t.getType_of().equals(Trigger.PHONE_TYPE_OF)) {
					numberOfTelephoneNumbers++;
				} else if (t.getType_of().equals(Trigger.REMOTE_TYPE_OF)) {
					numberOfRemotes++;
				} else if (t.getType_of().equals(Trigger.PIN_TYPE_OF)) {
					numberOfPins++;
				}
			}
			initialised = true;
		}
	}

	/**
	 * Total list size, including triggers whose type is counted in none of the three fields.
	 */
	public int getNumberOfTriggers() {
		if (triggers != null && triggers.trigger != null) {
			return triggers.trigger.size();
		} else {
			return 0;
		}
	}

	public int getNumberOfPins() {
		initialise();
		return numberOfPins;
	}

	public int getNumberOfTelephoneNumbers() {
		initialise();
		return numberOfTelephoneNumbers;
	}

	/**
	 * Counts are adjusted only when already built; otherwise the later initialise counts the list
	 * without the removed trigger.
	 */
	public boolean removeTrigger(final Trigger toRemove) {
		final boolean removed = triggers.trigger.remove(toRemove);
		if (removed && initialised) {
			if (toRemove.getType_of().equals(Trigger.PHONE_TYPE_OF)) {
				numberOfTelephoneNumbers--;
			} else if (toRemove.getType_of().equals(Trigger.REMOTE_TYPE_OF)) {
				numberOfRemotes--;
			} else if (toRemove.getType_of().equals(Trigger.PIN_TYPE_OF)) {
				numberOfPins--;
			}
		}
		return removed;
	}

	public boolean addTrigger(final Trigger trig) {
		// Count the existing triggers first so the new one is not counted twice
		initialise();
		// Returns false without changing any count when no list has been set.
		if (triggers != null && triggers.trigger != null && triggers.trigger.add(trig)) {
			if (trig.getType_of().equals(Trigger.PHONE_TYPE_OF)) {
				numberOfTelephoneNumbers++;
			} else if (trig.getType_of().equals(Trigger.REMOTE_TYPE_OF)) {
				numberOfRemotes++;
			} else if (trig.getType_of().equals(Trigger.PIN_TYPE_OF)) {
				numberOfPins++;
			}
			return true;
		} else {
			return false;
		}
	}
}
