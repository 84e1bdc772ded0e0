package com.evmenia.remoteapp.editor.model;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Contains a list of Organisation data
 */

@XmlRootElement 
public class Organisations {
	
    /**
     * Null when the server returns no organisation elements; login treats that as a failure.
     */
    public List<Organisation> organisation;
    
    public Organisations() {}
 
}
