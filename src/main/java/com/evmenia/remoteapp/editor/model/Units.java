package com.evmenia.remoteapp.editor.model;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class Units {

	public List<Unit> unit;

	/**
	 * Get the Unit object matching the given model number. If not present
	 * return null
	 *
	 * @param number
	 */
	public Unit getWithNumber(final int number) {
		Unit returnUnit = null;
		if (unit != null && unit.size() != 0) {
			for (final Unit un : unit) {
				// Matches on res_code, not on id; the first match wins if codes repeat.
				if (un.getRes_code() == number) {
					returnUnit = un;
					break;
				}
			}
		}
		return returnUnit;
	}

}
