/*
 * JAXB-bound user record made of public fields for the ids and the names; toString joins them into
 * one line.
 */
package com.evmenia.remoteapp.editor.model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class User {
	public int id;
	public int organisation_id;
	public String first_name;
	public String last_name;
	
	@Override
	public String toString(){
		return "User - ID <" + id + ">, Organisation ID <" + organisation_id + ">, name <" + first_name + " | " + last_name + ">";
	}
}
