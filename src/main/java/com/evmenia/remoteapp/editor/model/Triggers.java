/*
 * JAXB root element holding the trigger list that TriggerContainer wraps.
 */
package com.evmenia.remoteapp.editor.model;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class Triggers {
	public List<Trigger> trigger;
}
