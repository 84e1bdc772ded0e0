package com.evmenia.remoteapp.editor.model;

import com.evmenia.remoteapp.editor.Application;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
public class Unit extends XMLModel {
	private long id;
	private int res_code;
	private String description;

	/**
	 * Representation of a blank value for description/telephone/pin
	 */
	public static final String NO_VALUE = "";

	/**
	 * Dummy unit that has no meaning
	 */
	public static final Unit NO_UNIT = new Unit(0, 0, "None");

	/**
	 * Slots hold telephone triggers 1 to 3 at indexes 0 to 2, and are excluded from XML.
	 */
	@XmlTransient
	private final Trigger[] tel_triggers = new Trigger[3];
	/**
	 * Slots hold pin triggers 1 and 2 at indexes 0 and 1.
	 */
	@XmlTransient
	private final Trigger[] pin_triggers = new Trigger[2];

	public Unit() {
	}

	public Unit(final int id, final int res_code, final String description) {
		this.id = id;
		this.res_code = res_code;
		this.description = description;
	}

	public long getId() {
		return id;
	}

	public int getRes_code() {
		return res_code;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return "<Unit> id = " + id + ", code = " + res_code + ", description = <" + description + ">";
	}

	public String toExtendedString() {
		return "<Unit> id = " + id + ", code = " + res_code + ", description = <" + description + "> <" + tel_triggers[0] + "," + tel_triggers[1] + ","
				+ tel_triggers[2] + "><" + pin_triggers[0] + "," + pin_triggers[1] + ">";
	}

	public void setId(final long newId) {
		if (id != newId) {
			id = newId;
			updateModified();
		}
	}

	public void setRes_code(final int resCode) {
		if (res_code != resCode) {
			res_code = resCode;
			updateModified();
		}
	}

	/**
	 * Set the description for this unit
	 *
	 * @param description
	 *            , the new description string
	 */
	public void setDescription(final String description) {
		if (this.description == null || !this.description.equals(description)) {
			this.description = description;
			updateModified();
		}
	}

	/**
	 * Set the telephone trigger initial tag for the telephone numbers.
	 *
	 * @param index
	 *            , the index of the telephone trigger - 1,2 or 3
	 * @param value
	 *            , the new string of initials (3 letters)
	 */
	public void setInitial(final int index, final String value) {
		if (index < 1 || index > 3) {
			throw new IllegalArgumentException("Index " + index + " out of bounds");
		}
		final String initial;
		// TODO Verify and use the telephone number initial max length for
		// string
		if (value.length() > 3) {
			// Longer input is cut down, for example "ABCD" becomes "ABC".
			initial = value.substring(0, 3);
		} else {
			initial = value;
		}

		// Creates and registers the trigger if the slot is empty, so setting an initial alone
		// brings a phone trigger into existence.
		final Trigger trigger = getTelTrigger(index);
		trigger.setDescription(initial);
	}

	/**
	 * Indexed method to create or return a trigger associated with this unit.
	 * Automatically registers the trigger with the organisation trigger list
	 *
	 * @param index
	 *            of the trigger needed - bounds are 1 <= index < 4
	 * @return singular Trigger object
	 */
	private Trigger getTelTrigger(final int index) {
		if (index <= 0 || index >= 4) {
			throw new IllegalArgumentException("Index " + index + " out of bounds");
		}
		final int t_index = index - 1;
		// Each slot is created at most once, so later calls return the same object and it is
		// registered with the container only once.
		if (tel_triggers[t_index] == null) {
			tel_triggers[t_index] = new Trigger(Trigger.PHONE_TYPE_OF);
			tel_triggers[t_index].setTrigger_order(index);
			tel_triggers[t_index].setUnit(this);
			tel_triggers[t_index].setUnit_id(id);
			// Set last because the earlier setters run updateModified, and the trigger must start
			// as TRANSIENT until data is set.
			tel_triggers[t_index].setStatus(StatusEnum.TRANSIENT);
			// Requires an active organisation whose trigger container has had setTriggers called,
			// otherwise the new trigger is not added.
			OrganisationModel.getActiveOrganisation().getTriggerContainer().addTrigger(tel_triggers[t_index]);
		}
		return tel_triggers[t_index];
	}

	/**
	 * Return the array of telephone triggers associated with this unit (maximum
	 * size of 3). Null elements are non-existent.
	 */
	public Trigger[] getTelephoneTriggers() {
		// The internal array is returned directly, so writes through it change this unit.
		return tel_triggers;
	}

	/**
	 * Return the array of pin triggers associated with this unit (maximum size
	 * of 2). Null elements are non-existent.
	 */
	public Trigger[] getPinTriggers() {
		return pin_triggers;
	}

	/**
	 * Get the Telephone trigger initial tag from the telephone triggers. Null
	 * is mapped to blank.
	 *
	 * @param index
	 *            of the telephone trigger - 1,2 or 3
	 * @return a String of <= 3 characters
	 */
	public String getInitial(final int index) {
		if (index < 1 || index > 3) {
			throw new IllegalArgumentException("Index " + index + " out of bounds");
		}
		String initial = NO_VALUE;
		final int t_index = index - 1;
		final Trigger trig = tel_triggers[t_index];
		// A DELETED trigger reads as blank even though it remains in its slot.
		if (trig != null && trig.getType_of().equals(Trigger.PHONE_TYPE_OF) && trig.getStatus() != StatusEnum.DELETED && trig.getDescription() != null) {
			initial = trig.getDescription();
		}
		return initial;
	}

	/**
	 * Get the Telephone number of the given trigger. Null is mapped to blank.
	 *
	 * @param index
	 *            of the telephone trigger - 1,2 or 3
	 * @return the stored telephone number, or blank
	 */
	public String getTelephoneNumber(final int index) {
		if (index < 1 || index > 3) {
			throw new IllegalArgumentException("Index " + index + " out of bounds");
		}
		String retval = NO_VALUE;
		final int t_index = index - 1;
		final Trigger trig = tel_triggers[t_index];
		if (trig != null && trig.getType_of().equals(Trigger.PHONE_TYPE_OF) && trig.getStatus() != StatusEnum.DELETED && trig.getData() != null) {
			retval = trig.getData();
		}
		return retval;
	}

	/**
	 * Returns blank or PIN string for given index
	 *
	 * @param index
	 *            , 1-2
	 * @return blank or String pin in range 0-9999 inclusive
	 */
	public String getPin(final int index) {
		if (index < 1 || index > 2) {
			throw new IllegalArgumentException("Index " + index + " out of bounds");
		}
		String retval;
		final int p_index = index - 1;
		final Trigger trig = pin_triggers[p_index];
		if (trig != null && trig.getType_of().equals(Trigger.PIN_TYPE_OF) && trig.getStatus() != StatusEnum.DELETED && trig.getData() != null) {
			retval = trig.getData();
		} else {
			retval = NO_VALUE;
		}
		return retval;
	}

	public void setPinTrigger(final int index, final Trigger trig) {
		if (trig.getType_of().equals(Trigger.PIN_TYPE_OF)) {
			// Both type and order must agree with the slot, for example index 2 accepts only "Pin
			// 2".
			if (index == 1 && trig.getTrigger_order().equals(Trigger.PIN1_ORDER) || index == 2 && trig.getTrigger_order().equals(Trigger.PIN2_ORDER)) {
				pin_triggers[index - 1] = trig;
			} else {
				throw new IllegalArgumentException("Value given is not a valid PIN " + index + " trigger");
			}
		} else {
			throw new IllegalArgumentException("Value given is not a valid Pin trigger");
		}
	}

	public void setPinNumber(final int index, String pin_number) {
		if (isValidPin(pin_number)) {
			// Place leading zeros if less than 4 digits
			if (pin_number.length() < 4) {
				final StringBuilder builder = new StringBuilder(pin_number);
				for (int length = pin_number.length(); length < 4;) {
					builder.insert(0, '0');
					length++;
				}
				pin_number = builder.toString();
			}
			final Trigger trig = getPinTrigger(index);
			trig.setData(pin_number);
		} else {
			throw new IllegalArgumentException("Value given is not a valid PIN");
		}
	}

	/**
	 * Indexed method to create or return a trigger associated with this unit.
	 * Automatically registers the trigger with the organisation trigger list
	 *
	 * @param index
	 *            of the trigger needed - bounds are 1 <= index < 3
	 * @return singular Trigger object
	 */
	private Trigger getPinTrigger(final int index) {
		if (index <= 0 || index >= 3) {
			throw new IllegalArgumentException("Index [" + index + "] out of bounds");
		}
		final int p_index = index - 1;
		if (pin_triggers[p_index] == null) {
			pin_triggers[p_index] = new Trigger(Trigger.PIN_TYPE_OF);
			pin_triggers[p_index].setTrigger_order(index);
			// Pins get a fixed description "Pin 1" or "Pin 2", unlike phone triggers, whose
			// description is the initial.
			pin_triggers[p_index].setDescription("Pin " + index);
			pin_triggers[p_index].setUnit(this);
			pin_triggers[p_index].setUnit_id(id);
			pin_triggers[p_index].setStatus(StatusEnum.TRANSIENT);
			OrganisationModel.getActiveOrganisation().getTriggerContainer().addTrigger(pin_triggers[p_index]);
		}
		return pin_triggers[p_index];
	}

	/**
	 * Is the PIN string valid? Does it have a value between 0 and 9999
	 * inclusive
	 *
	 * @param pin_number
	 */
	public static boolean isValidPin(final String pin_number) {
		if (pin_number == null || pin_number.equals(NO_VALUE)) {
			return false;
		}
		try {
			final int number = Integer.parseInt(pin_number);
			// The accepted range is 0 to 9999; after a leading "+" or "-" parseInt also accepts
			// forms such as "+12".
			if (number < 0 || number >= 10000) {
				return false;
			}
		} catch (final NumberFormatException e) {
			// parse fail
			Application.printLine("[" + pin_number + "] is not a valid PIN ");
			return false;
		}

		return true;
	}

	public void removeTelephoneNumber(final int index) {
		deleteTelephoneTrigger(index);
	}

	public void removePinNumber(final int index) {
		deletePinTrigger(index);
	}

	public void deletePinTrigger(final int index) {
		if (index <= 0 || index >= 3) {
			throw new IllegalArgumentException("Index " + index + " out of bounds");
		}
		final Trigger trig = pin_triggers[index - 1];
		if (trig != null) {
			// If DB transient then this trigger does not need to get to the
			// DB. Just change the data
			if (trig.getStatus() != StatusEnum.TRANSIENT) {
				// Change status to DELETED
				trig.markDelete();
				// Cleared directly on the fields so updateModified does not override the DELETED
				// status.
				trig.data = null;
				trig.description = null;
			}
		}
	}

	public void deleteTelephoneTrigger(final int index) {
		if (index <= 0 || index >= 4) {
			throw new IllegalArgumentException("Index [" + index + "] out of bounds");
		}
		final Trigger trig = tel_triggers[index - 1];
		if (trig != null) {
			// If DB transient then this trigger does not need to get to the
			// DB. Just change the data
			if (trig.getStatus() != StatusEnum.TRANSIENT) {
				// Change status to DELETED
				trig.markDelete();
				trig.data = null;
				trig.description = null;
			}
		}
	}

	public void setTelephoneTrigger(final int index, final Trigger trig) {
		if (trig.getType_of().equals(Trigger.PHONE_TYPE_OF)) {
			// Each index accepts only its own order, for example index 3 needs "Tel 3".
			if (index == 1 && trig.getTrigger_order().equals(Trigger.TEL1_ORDER) || index == 2 && trig.getTrigger_order().equals(Trigger.TEL2_ORDER) || index == 3
					&& trig.getTrigger_order().equals(Trigger.TEL3_ORDER)) {
				tel_triggers[index - 1] = trig;
			} else {
				throw new IllegalArgumentException("Value given is not a valid Tel " + index + " trigger");
			}
		} else {
			throw new IllegalArgumentException("Value given is not a valid Tel trigger");
		}
	}

	/**
	 * Set the telephone number for the indexed trigger
	 *
	 * @param index
	 *            , the index (1,2,3) representing the respective telephone
	 *            trigger
	 * @param phone_number
	 *            , a positive number of digits, optionally with a leading +
	 */
	public void setTelephoneNumber(final int index, final String phone_number) {
		if (isValidTelephoneNumber(phone_number)) {
			final Trigger trig = getTelTrigger(index);
			trig.setData(phone_number);
		} else {
			throw new IllegalArgumentException("Value given is not a valid telephone number");
		}
	}

	public static boolean isValidTelephoneNumber(final String phone_number) {
		if (phone_number == null || phone_number.equals(NO_VALUE)) {
			return false;
		}
		String to_validate = phone_number.trim();
		// Only one leading "+" is removed, after trimming surrounding whitespace.
		if (to_validate.length() > 0 && to_validate.charAt(0) == '+') {
			to_validate = to_validate.substring(1);
		}
		try {
			// The value must fit in a long, so numbers longer than about 18 digits are rejected,
			// and leading zeros are lost only in the check, not in the stored value.
			final long number = Long.parseLong(to_validate);
			// Zero and values like "000" are rejected because the parsed number must be positive.
			if (number <= 0) {
				return false;
			}
		} catch (final NumberFormatException e) {
			// parse fail
			Application.printLine("[" + phone_number + "] is not a valid phone number");
			return false;
		}

		return true;
	}
}
