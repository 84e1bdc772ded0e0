package com.evmenia.remoteapp.editor.model;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement 
public class Remote extends XMLModel {

	private long id;
	private String description;
	private String serial_number;
	
	/**
	 * Excluded from XML (on its getter, the property JAXB binds), so the link to a trigger exists
	 * only on the client.
	 */
	private Trigger trigger;
	    
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		// updateModified is called only when the value really changes, so setting the same value
		// again leaves the status alone.
		if (this.description == null || !this.description.equals(description)) {
			this.description = description;
			updateModified();
		}
	}
	
	public String getSerial_number() {
		return serial_number;
	}
	public void setSerial_number(String serialNumber) {
		if (serial_number == null || !serial_number.equals(serialNumber)) {
			this.serial_number = serialNumber;
			updateModified();
		}
	}
	public void setId(long id_code) {
		// saveOrganisation also calls this after a create, which counts as a change whenever the
		// returned id differs.
		if (id != id_code) {
			this.id = id_code;
			updateModified();
		}
	}
	public long getId() {
		return id;
	}

	public String toString() {
		return "Remote - Serial <" + serial_number + ">, Number (" + description+ "), id (" + id + ")";
	}
	
	public void setTrigger(Trigger trig) {
		// Clearing the link marks the old trigger DELETED so the next save deletes it on the
		// server.
		if (trig == null && trigger != null) {
			// If the trigger is null it is being 'removed' so mark it for definite deletion
			trigger.setStatus(StatusEnum.DELETED);
		}
		trigger = trig;
	}
	
	@XmlTransient
	public Trigger getTrigger() {
		return trigger;
	}

	public void setUnit(Unit unit) {
		// Reuse the existing trigger for this remote if there is one, otherwise create a new one
		if (unit == null) {
			setTrigger(null);
			
		} else {
			// Requires a loaded active organisation; before initializeOrganisation this throws
			// NullPointerException.
			Organisation currentOrg = OrganisationModel.getActiveOrganisation();
			Trigger trig = currentOrg.getTriggerForRemote(serial_number);
			if (trig == null) {
				//  Create a new trigger
				trig = new Trigger(Trigger.REMOTE_TYPE_OF);
				trig.setStatus(StatusEnum.NEW);
				// Puts the new trigger after the unit's existing triggers; for example, a highest
				// order of 3 gives 4.
				trig.setTrigger_order(currentOrg.getHighestTriggerOrderForUnit(unit.getId()) + 1);
				currentOrg.getTriggerContainer().addTrigger(trig);
			} else if (trig.getStatus() == StatusEnum.DELETED) {
				// A reused trigger marked DELETED is revived, as NEW if it never reached the server;
				// a NEW or MODIFIED one keeps its status, so nothing unsaved is lost.
				trig.setStatus(trig.getId() == 0 ? StatusEnum.NEW : StatusEnum.LOADED);
			}
			
			trig.setDescription(description);
			trig.setData(serial_number);
			trig.setUnit_id(unit.getId());
			trig.setUnit(unit);
			
			setTrigger(trig);
			updateModified();
		}
		
	}
}
