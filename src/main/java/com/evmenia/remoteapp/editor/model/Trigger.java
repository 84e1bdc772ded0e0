/*
 * Holds one trigger of a unit, of the kind "Tel", "Remote" or "Pin", as bound to XML through JAXB,
 * with the unit link kept as unit_id. Each setter writes only when the value really changes and
 * then calls updateModified from XMLModel, so a TRANSIENT or NEW trigger becomes NEW and a LOADED,
 * SAVED or MODIFIED one becomes MODIFIED. The type is fixed once set, and it decides how an
 * integer order becomes the trigger_order string and whether the description must be a number.
 */
package com.evmenia.remoteapp.editor.model;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
public class Trigger extends XMLModel {

	/**
	 * Constant for the "Tel" value of the type_of property field
	 */
	public static final String PHONE_TYPE_OF = "Tel";
	/**
	 * Constant for the "Remote" value of the type_of property field
	 */
	public static final String REMOTE_TYPE_OF = "Remote";
	/**
	 * Constant for the "Pin" value of the type_of property field
	 */
	public static final String PIN_TYPE_OF = "Pin";
	/**
	 * Labels kept in trigger_order for phone and pin triggers; setTrigger_order(int) maps 1..3 and
	 * 1..2 onto them, while remote triggers keep the plain number.
	 */
	public static final String TEL1_ORDER = "Tel 1";
	public static final String TEL2_ORDER = "Tel 2";
	public static final String TEL3_ORDER = "Tel 3";
	public static final String PIN1_ORDER = "Pin 1";
	public static final String PIN2_ORDER = "Pin 2";

	protected long id;
	protected String trigger_order;
	protected String description;
	protected String data;
	protected long unit_id;
	protected String type_of;

	/**
	 * The Unit object is not written to XML; only unit_id carries the link.
	 */
	@XmlTransient
	private Unit unit;

	/**
	 * Leaves type_of null, so setType_of may still assign it once.
	 */
	public Trigger() {
	}

	/**
	 * Create a new Trigger with the given type
	 *
	 * @param typeOf
	 *            , must be
	 *            {@link Trigger#PHONE_TYPE_OF}/{@link Trigger#REMOTE_TYPE_OF}/{@link Trigger#PIN_TYPE_OF}
	 */
	public Trigger(final String typeOf) {
		// Case is ignored but the canonical constant is stored, so "tel" becomes "Tel"; a null
		// typeOf throws NullPointerException.
		if (typeOf.equalsIgnoreCase(PHONE_TYPE_OF)) {
			type_of = PHONE_TYPE_OF;
		} else if (typeOf.equalsIgnoreCase(REMOTE_TYPE_OF)) {
			type_of = REMOTE_TYPE_OF;
		} else if (typeOf.equalsIgnoreCase(PIN_TYPE_OF)) {
			type_of = PIN_TYPE_OF;
		} else {
			throw new IllegalArgumentException("Unknown type [" + typeOf + "]");
		}
	}

	public long getId() {
		return id;
	}

	public void setId(final long newId) {
		if (id != newId) {
			id = newId;
			updateModified();
		}
	}

	public String getType_of() {
		return type_of;
	}

	/**
	 * Write-once: works only while type_of is null, so a trigger built with a type can never be
	 * given another.
	 */
	public void setType_of(final String typeOf) {
		if (type_of == null) {
			type_of = typeOf;
		} else {
			throw new IllegalStateException("Can't change the type of a trigger once it's been created");
		}
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		// The integer check runs before assignment, so a rejected value such as "A1" leaves
		// description and status unchanged, while "12" passes; for remote triggers a null
		// description also fails the parse and throws.
		if (this.description == null || !this.description.equals(description)) {
			if (REMOTE_TYPE_OF.equals(type_of)) {
				try {
					Integer.parseInt(description);
				} catch (final NumberFormatException e) {
					throw new IllegalArgumentException("Description should be the remote number, must be an integer");
				}
			}
			this.description = description;
			updateModified();
		}
	}

	public String getData() {
		return data;
	}

	public void setData(final String data) {
		if (this.data == null || !this.data.equals(data)) {
			this.data = data;
			updateModified();
		}

	}

	public long getUnit_id() {
		return unit_id;
	}

	public void setUnit_id(final long unitId) {
		if (unit_id != unitId) {
			unit_id = unitId;
			updateModified();
		}
	}

	/**
	 * Compared with equals, which neither Unit nor XMLModel overrides here, so a different Unit
	 * object counts as a change even when its fields match.
	 */
	public void setUnit(final Unit unit) {
		if (this.unit == null || !this.unit.equals(unit)) {
			this.unit = unit;
			updateModified();
		}
	}

	@XmlTransient
	public Unit getUnit() {
		return unit;
	}

	@Override
	public String toString() {
		return "unit " + unit_id + " id " + id + " type_of " + getType_of() + " description " + description + " data " + data;
	}

	/**
	 * Stores any string as it is, without the type-based mapping that the int overload applies.
	 */
	public void setTrigger_order(final String trigger_order) {
		if (this.trigger_order == null || !this.trigger_order.equals(trigger_order)) {
			this.trigger_order = trigger_order;
			updateModified();
		}
	}

	public String getTrigger_order() {
		return trigger_order;
	}

	/**
	 * If type_of is none of the three constants nothing is changed; if it is null this throws
	 * NullPointerException.
	 */
	public void setTrigger_order(final int triggerOrder) {
		if (type_of.equals(PHONE_TYPE_OF)) {
			setPhoneTrigger_order(triggerOrder);
		} else if (type_of.equals(REMOTE_TYPE_OF)) {
			setRemoteTrigger_order(triggerOrder);
		} else if (type_of.equals(PIN_TYPE_OF)) {
			setPinTrigger_order(triggerOrder);
		}
	}

	/**
	 * Parses the stored order, so "7" gives 7; a null or non-numeric trigger_order throws
	 * NumberFormatException.
	 */
	public int getIntTrigger_order() throws IllegalAccessException {
		if (type_of.equals(REMOTE_TYPE_OF)) {
			return Integer.parseInt(trigger_order);
		} else {
			throw new IllegalAccessException("Only for remote triggers");
		}
	}

	/**
	 * Public and does no type check, so it writes the decimal form (5 becomes "5") on any trigger.
	 */
	public void setRemoteTrigger_order(final int triggerOrder) {
		final String order = "" + triggerOrder;
		if (trigger_order == null || !trigger_order.equals(order)) {
			trigger_order = order;
			updateModified();
		}
	}

	/**
	 * For example, 2 gives "Tel 2"; 0 or 4 throws before any field or status changes.
	 */
	private void setPhoneTrigger_order(final int triggerOrder) throws IllegalArgumentException {
		String order = null;
		switch (triggerOrder) {
		case 1:
			order = TEL1_ORDER;
			break;
		case 2:
			order = TEL2_ORDER;
			break;
		case 3:
			order = TEL3_ORDER;
			break;
		default:
			throw new IllegalArgumentException("Order can only be between 1 and 3");
		}
		if (trigger_order == null || !trigger_order.equals(order)) {
			trigger_order = order;
			updateModified();
		}
	}

	/**
	 * 1 gives "Pin 1" and 2 gives "Pin 2"; other values throw before anything changes.
	 */
	private void setPinTrigger_order(final int triggerOrder) throws IllegalArgumentException {
		String order = null;
		switch (triggerOrder) {
		case 1:
			order = PIN1_ORDER;
			break;
		case 2:
			order = PIN2_ORDER;
			break;
		default:
			throw new IllegalArgumentException("Order can only be 1 or 2");
		}
		if (trigger_order == null || !trigger_order.equals(order)) {
			trigger_order = order;
			updateModified();
		}
	}
}
