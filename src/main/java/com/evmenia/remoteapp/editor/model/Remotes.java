package com.evmenia.remoteapp.editor.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class Remotes {
	public List<Remote> remote;

	/**
	 * Returns the maximum of all remote numbers already used. If none return
	 * zero. If one or more non-number is used return -1
	 */
	public int getMaxRemoteNumber() {
		// Stays 0 when the list is null or empty, so callers cannot tell "no remotes" from a
		// single remote numbered 0.
		int maxRemoteNumber = 0;
		if (remote != null && remote.size() != 0) {
			try {
				for (final Remote rem : remote) {
					// The first non-numeric description aborts the whole scan and the result
					// becomes -1, even if a larger number was already found.
					final int toCheck = Integer.parseInt(rem.getDescription());
					if (toCheck > maxRemoteNumber) {
						maxRemoteNumber = toCheck;
					}
				}
			} catch (final NumberFormatException e) {
				maxRemoteNumber = -1;
			}
		}
		return maxRemoteNumber;
	}

	public Remote getWithSerial(final String remoteSerial) {
		Remote returnRemote = null;
		if (remote != null && remote.size() != 0) {
			for (final Remote rem : remote) {
				// Compares against the stored serial, so a remote whose serial_number is null
				// throws NullPointerException here.
				if (rem.getSerial_number().equals(remoteSerial)) {
					returnRemote = rem;
					break;
				}
			}
		}
		return returnRemote;
	}

	public Remote getWithRemoteNumber(final String remoteNumber) {
		Remote returnRemote = null;
		if (remote != null && remote.size() != 0) {
			for (final Remote rem : remote) {
				// The match is exact string equality, so "07" and "7" count as different remote
				// numbers.
				if (rem.getDescription().equals(remoteNumber)) {
					returnRemote = rem;
					break;
				}
			}
		}
		return returnRemote;
	}

	/**
	 * Add a new remote to the containing object
	 *
	 * @param rem
	 *            , a valid new remote object
	 */
	public boolean add(final Remote rem) {
		// Both description and serial_number are required because lookups and duplicate checks use
		// them as keys.
		if (rem.getDescription() == null || rem.getSerial_number() == null) {
			// No description or serial_number means unuseable
			return false;
		}
		// Frankly this is a newly created remote and can't be re-used
		// compare by description and serial_number
		if (getWithSerial(rem.getSerial_number()) != null || getWithRemoteNumber(rem.getDescription()) != null) {
			// Nope, already exists
			return false;
		}
		// The status is forced to NEW whatever the caller set, so an added remote is always
		// treated as created in-app.
		rem.setStatus(StatusEnum.NEW);
		if (remote == null) {
			// The list is created lazily, so add works on an instance unmarshalled with no remote
			// elements.
			remote = new ArrayList<>();
		}
		remote.add(rem);
		return true;
	}
}
