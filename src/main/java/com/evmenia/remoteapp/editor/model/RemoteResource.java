/*
 * Describes four server endpoints as a JAX-RS interface: reading and creating an organisation's
 * remotes, updating one remote, and listing a user's organisations. Each {name} in a path is
 * filled from the parameter annotated with the same PathParam name.
 */
package com.evmenia.remoteapp.editor.model;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.MediaType;

/**
 * Resource for requests
 */
public interface RemoteResource {
	
    @Path("/organisations/{organisation}/remotes.xml")
    @GET
    @Consumes( MediaType.TEXT_XML )
    Remotes getRemotes(@PathParam("organisation") String organisation);
    
    @Path("/organisations/{organisation}/remotes.xml")
    @POST
    @Consumes( MediaType.TEXT_XML )
    void createRemote(@PathParam("organisation") String organisation, Remote remote);
    
    @Path("/remotes/{remote}.xml")
    @PUT
    @Consumes( MediaType.TEXT_XML )
    void updateRemote(@PathParam("remote") int id, Remote remote);

    /**
     * The same path that login requests by hand through WebResource.
     */
    @Path("/tokens/users/{user}/organisations/TRIGGER_MANAGER")
    @GET
    @Consumes( MediaType.TEXT_XML )
    Organisations getOrganisations(@PathParam("user") int id);
}
