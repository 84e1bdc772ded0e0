/*
 * Models an organisation for JAXB binding, holding its units, remotes and triggers in
 * @XmlTransient fields so that only the plain fields such as display_name, id and role_id are
 * bound. setTriggerContainer links each trigger to its unit, and then to a remote or a numbered
 * pin or telephone slot. For that reason setUnits and setRemotes must be called before it. Lookups
 * scan the lists linearly. Equality and hashing use id, and ordering uses display_name.
 */
package com.evmenia.remoteapp.editor.model;

import java.util.Iterator;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
public class Organisation extends XMLModel implements Comparable<Organisation> {
	
	public static final int ROLE_COMPLEX_ID = 5;
	public static final int ROLE_MANAGING_AGENT_ID = 4;
	public static final int ROLE_INSTALLER_ID = 3;
	public static final int ROLE_DISTRIBUTOR_ID = 2;
	public static final int ROLE_MASTER_DISTRIBUTOR_ID = 2;
	public static final int ROLE_OEM_ID = 1;
	
	public String display_name;
	public int id;
	public int role_id;
	@XmlTransient
	private Remotes remotes;
	@XmlTransient
	private Units units;
	@XmlTransient
	private TriggerContainer triggerContainer;

	public Remotes getRemotes() {
		return remotes;
	}

	public void setRemotes(Remotes remotes) {
		this.remotes = remotes;
	}

	/**
	 * Links triggers only to units already set: with units null nothing happens, and remote
	 * triggers are skipped when remotes is null. A trigger whose unit_id matches no unit is marked
	 * DELETED; otherwise it gets its unit, is attached to its slot and is marked LOADED.
	 */
	public void setTriggerContainer(TriggerContainer container) {
		this.triggerContainer = container;
		Trigger trig = null;
		if(triggerContainer != null && units != null) {
			// remotes
			if(triggerContainer.getNumberOfRemotes() > 0 && remotes != null) {
				Iterator<Trigger> iterator = triggerContainer.getRemoteTriggers();
				while(iterator.hasNext()) {
					trig = iterator.next();
					Unit unit = getUnitByID(trig.getUnit_id());
					if(unit == null) {
						System.err.println("Error - trigger " + trig + "has NULL unit. Setting for DELETE");
						trig.setStatus(StatusEnum.DELETED);
					}
					else {
						trig.setUnit(unit);
						// A remote trigger's data holds the remote's serial number. A trigger with
						// no matching remote is still marked LOADED.
						Remote rem = getRemote(trig.getData());
						if(rem != null) {
							rem.setTrigger(trig);
						}
						trig.setStatus(StatusEnum.LOADED);
					}
				}
			}
			
			// pins
			if(triggerContainer.getNumberOfPins() > 0) {
				Iterator<Trigger> iterator = triggerContainer.getPinTriggers();
				while(iterator.hasNext()) {
					trig = iterator.next();
					Unit unit = getUnitByID(trig.getUnit_id());
					if(unit == null) {
						System.err.println("Error - trigger " + trig + "has NULL unit. Setting for DELETE");
						trig.setStatus(StatusEnum.DELETED);
					}
					else {
						trig.setUnit(unit);
						// trigger_order picks the slot: PIN1_ORDER goes to slot 1 and PIN2_ORDER
						// to slot 2. Any other order is only reported, yet the trigger is still
						// marked LOADED.
						if(trig.getTrigger_order().equals(Trigger.PIN1_ORDER)) {
							unit.setPinTrigger(1, trig);
						}
						else if(trig.getTrigger_order().equals(Trigger.PIN2_ORDER)) {
							unit.setPinTrigger(2, trig);
						}
						else {
							System.err.println("Error - PIN trigger " + trig + "has invalid order");
						}
						trig.setStatus(StatusEnum.LOADED);
					}
				}
			}
			
			// telephoneNumbers
			if(triggerContainer.getNumberOfTelephoneNumbers() > 0) {
				Iterator<Trigger> iterator = triggerContainer.getTelephoneTriggers();
				while(iterator.hasNext()) {
					trig = iterator.next();
					Unit unit = getUnitByID(trig.getUnit_id());
					if(unit == null) {
						System.err.println("Error - trigger " + trig + "has NULL unit. Setting for DELETE");
						trig.setStatus(StatusEnum.DELETED);
					}
					else {
						trig.setUnit(unit);
						// Same scheme for telephone slots 1 to 3; an unknown order is reported and
						// the trigger still marked LOADED.
						if(trig.getTrigger_order().equals(Trigger.TEL1_ORDER)) {
							unit.setTelephoneTrigger(1, trig);
						}
						else if(trig.getTrigger_order().equals(Trigger.TEL2_ORDER)) {
							unit.setTelephoneTrigger(2, trig);
						}
						else if(trig.getTrigger_order().equals(Trigger.TEL3_ORDER)) {
							unit.setTelephoneTrigger(3, trig);
						}
						else {
							System.err.println("Error - TEL trigger " + trig + "has invalid order");
						}
						trig.setStatus(StatusEnum.LOADED);
					}
				}
			}
		}
	}

	/**
	 * Marks every unit LOADED as the units are set; a null Units or null list is stored without
	 * marking.
	 */
	public void setUnits(Units units) {
		this.units = units;
		if(this.units != null && this.units.unit != null) {
			for(Unit unit : this.units.unit) {
				unit.setStatus(StatusEnum.LOADED);
			}
		}
	}

	/**
	 * Index 0 is always "None", so unit i sits at index i+1; e.g. units with res codes 7 and 9
	 * give {"None", "7", "9"}, and no units give just {"None"}.
	 */
	public String[] getUnitsResCodes() {
		String[] unitsString;
		if(getUnits() == null || getUnits().unit == null) {
			unitsString = new String[]{"None"};
		}
		else {
			unitsString = new String[getUnits().unit.size() + 1];
			unitsString[0] = "None";
			for(int i = 1; i < unitsString.length; i++) {
				unitsString[i] = getUnits().unit.get(i - 1).getRes_code() + "";
			}
		}
		return unitsString;
	}

	@Override
	public String toString() {
		return "Organisation - id <" + id + ">, Name(" + display_name + ")";
	}

	@Override
	public int hashCode() {
		// Hashing and equals use id only, so instances with the same id match in hashed
		// collections whatever their name or role.
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		// test class types
		if(obj instanceof Organisation) {
			Organisation other = (Organisation)obj;
			if(id == other.id) {
				return true;
			}
		}
		// not equal
		return false;
	}

	/**
	 * Returns the first unit with this res code, or null when none matches or units are absent.
	 */
	public Unit getUnitByResCode(int res_code) {
		Unit unit = null;
		if(units != null && units.unit != null) {
			Unit u;
			for(Iterator<Unit> iterator = units.unit.iterator(); iterator.hasNext();) {
				u = iterator.next();
				if(u.getRes_code() == res_code) {
					unit = u;
					break;				
				}
			}
		}
		return unit;
	}

	/**
	 * Same linear search by id; setTriggerContainer relies on it to resolve each trigger's
	 * unit_id.
	 */
	public Unit getUnitByID(long unitId) {
		Unit unit = null;
		if(units != null && units.unit != null) {
			Unit u;
			for(Iterator<Unit> iterator = units.unit.iterator(); iterator.hasNext();) {
				u = iterator.next();
				if(u.getId() == unitId) {
					unit = u;
					break;				
				}
			}
		}
		return unit;
	}

	/**
	 * Return the Remote where Remote serial_number equals specified String
	 * @param serial_number
	 * @return null if remotes or remotes.remote are null, or the Remote that has the specified serial_number
	 */
	public Remote getRemote(String serial_number) {
		Remote rem = null;
		if(remotes != null && remotes.remote != null) {
			Remote r;
			for(Iterator<Remote> iterator = remotes.remote.iterator(); iterator.hasNext();) {
				r = iterator.next();
				if(r.getSerial_number().equals(serial_number)) {
					rem = r;
					break;				
				}
			}
		}
		return rem;
	}

	/**
	 * Return the remote Trigger whose data equals specified String
	 * @param serial_number
	 * @return null if triggerContainer is null or has no remote triggers, or the Trigger whose data is the specified serial_number
	 */
	public Trigger getTriggerForRemote(String serial_number) {
		Trigger trig = null;
		if(triggerContainer != null && triggerContainer.getNumberOfRemotes() > 0) {
			Trigger t;
			for(Iterator<Trigger> iterator = triggerContainer.getRemoteTriggers(); iterator.hasNext();) {
				t = iterator.next();
				if(t.getData().equals(serial_number)) {
					trig = t;
					break;				
				}
			}
		}
		return trig;
	}

	public Units getUnits() {
		return this.units;
	}
	
	public TriggerContainer getTriggerContainer() {
		return this.triggerContainer;
	}

	/**
	 * Return the highest remote trigger order for the specified unit
	 * @param unitId
	 * @return 0 if there are no remote triggers for the unit, otherwise the highest trigger order
	 */
	public int getHighestTriggerOrderForUnit(long unitId) {
		int max = 0;
		try {
			if(triggerContainer != null && triggerContainer.getNumberOfRemotes() > 0) {
				Trigger t;
				for(Iterator<Trigger> iterator = triggerContainer.getRemoteTriggers(); iterator.hasNext();) {
					t = iterator.next();
					// max starts at 0, so orders of 0 or below never change the result. If reading
					// an order throws IllegalAccessException, the loop stops and the highest order
					// seen so far is returned.
					if(t.getUnit_id() == unitId && t.getIntTrigger_order() > max) {
						max = t.getIntTrigger_order();
					}
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return max;
	}

	/**
	 * Only units and remotes are marked; triggers keep their current status.
	 */
	public void markAllAsDeleted() {
		// units
		if(units != null && units.unit != null) {
			for(Unit u : units.unit) {
				u.setStatus(StatusEnum.DELETED);
			}
		}
		
		// remotes
		if(remotes != null && remotes.remote != null) {
			for(Remote r : remotes.remote) {
				r.setStatus(StatusEnum.DELETED);
			}
		}
	}

	public int getHighestRemoteNumber() {
		if(remotes != null) {
			return remotes.getMaxRemoteNumber();
		}
		// -1 is returned when no remotes collection has been set.
		return -1;
	}

	@Override
	public int compareTo(Organisation o) {
		// Orders organisations by case-sensitive String order of display_name, while equals uses
		// id, so the two can disagree.
		return this.display_name.compareTo(o.display_name);
	}

}
