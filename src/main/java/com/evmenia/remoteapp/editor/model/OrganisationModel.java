/*
 * Keeps, in static fields, the session state of a client for a REST server. login stores the base
 * URI, credentials and proxy, and fetches the user and the organisations open to them.
 * initializeOrganisation then loads one organisation's remotes, units and triggers into
 * activeOrganisation. saveOrganisation walks that organisation's units, remotes and triggers and,
 * by each item's status, posts, puts or deletes it on the server, then drops deleted items from
 * the local lists. Every request gets its client settings from clientConfig, so login must have
 * stored them first.
 */
package com.evmenia.remoteapp.editor.model;

import com.evmenia.remoteapp.editor.Application;
import com.evmenia.remoteapp.editor.editors.MultiPageEditor;
import com.evmenia.remoteapp.editor.splashHandlers.InteractiveSplashHandler;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.GenericType;
import com.sun.jersey.api.client.UniformInterfaceException;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.filter.GZIPContentEncodingFilter;
import com.sun.jersey.client.apache.ApacheHttpClient;
import com.sun.jersey.client.apache.config.DefaultApacheHttpClientConfig;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Model for organisation based data using REST class for requests
 * for authentication.
 */
public class OrganisationModel {
	
	/** Details for users available organisations used on login screen */
	private static Organisations organisations = null;
	/**
	 * Set by initializeOrganisation and null until it runs; Remote.setUnit reads it through
	 * getActiveOrganisation.
	 */
	private static Organisation activeOrganisation = null;
	
	/**
	 * Single instance handed out by getModel; all state is static, so the instance holds none of
	 * its own.
	 */
	private static OrganisationModel model = new OrganisationModel();
	
	/**
	 * Base URI, credentials and proxy (or null) are captured by login and reused by every later
	 * request, so login must run before initializeOrganisation or saveOrganisation.
	 */
	private static String URI;
	private static String username;
	private static String password;
	private static String httpProxy;
	private static final String REALM = "Authorization";
	/**
	 * Written only by login and by the loading initializeOrganisation; failures during a save are
	 * printed instead.
	 */
	private static UniformInterfaceException lastException = null;
	/**
	 * Set true only when a whole organisation load finishes, and never reset to false in this
	 * class.
	 */
	private static boolean initialised = false;
	/**
	 * Set by login from /users/{username}; its id builds the organisations path and its
	 * organisation_id picks the default organisation.
	 */
	private static User user; 
	
	/**
	 * When set, refreshed at the end of each save so the editors show the new statuses.
	 */
	private static MultiPageEditor editor = null;

	/** Returns the organisation being used for this session */
	public static Organisation getActiveOrganisation() {
		return activeOrganisation;
	}

	private OrganisationModel() {
		
	}

	public static OrganisationModel getModel() {
		return model;
	}
	
	public static boolean isInitialised() {
		return initialised;
	}

	public static User getUser() {
		return user;
	}
	
	/** Save all changed units, then remotes, then triggers to the server */
	public static void saveOrganisation(final Organisation organisation, final IProgressMonitor monitor, final Shell shell) {
		System.out.println("Starting organisation save");
		Thread thread = new Thread() {
			public void run() {
		
				boolean saved = true;
				
		    	// Like login, this client authenticates preemptively and uses the proxy; unlike it,
		    	// it has no GZIP filter.
		    	ApacheHttpClient client = ApacheHttpClient.create(clientConfig());
		    	WebResource webResource = client.resource(URI);
		    	GenericType<String> stringType = new GenericType<String>(String.class); 
		
				Units units = organisation.getUnits();
				Remotes remotes = organisation.getRemotes();
				String path;
				String returned;
				// Each unit, remote and trigger counts as one unit of work; the monitor gets one
				// worked call per item whose request doesn't throw.
				int totalWork = units.unit.size() + remotes.remote.size() + organisation.getTriggerContainer().getNumberOfTriggers();
				
				// Keep a record of all units, remotes and triggers to remove so we don't mess up
				// any loops
				Unit[] unitsToDelete = new Unit[units.unit.size()];
				Remote[] remotesToDelete = new Remote[organisation.getRemotes().remote.size()];
				
				if (monitor != null ) {
					monitor.beginTask("Saving", totalWork);
				}
		
				// Units first
				int counter = 0;
				for (Unit unit : units.unit) {
					try {
						// Only NEW, MODIFIED and DELETED send a request; any other status does
						// nothing but still counts as work done.
						switch (unit.getStatus()) {
						case NEW:
							path = "/organisations/" + organisation.id + "/units";
							Application.printLine("Trying to add " + unit + " with status " + unit.getStatus());
							returned = webResource.path(path).accept("application/xml").post(stringType, unit);
							unit.setId(extractUnitID(returned));
							// The status changes only after the request returns, so a unit whose
							// request throws keeps its status and is sent again on the next save.
							unit.setStatus(StatusEnum.SAVED);
							Application.printLine("Added " + unit + " got return value [" + returned + "]");
							break;
						case MODIFIED:
							path = "/units/" + unit.getId();
							Application.printLine("Updating Unit " + unit + " with status  " + unit.getStatus());
							webResource.path(path).accept("application/xml").put(unit);
							unit.setStatus(StatusEnum.SAVED);
							break;
						case DELETED:
							// With an id of 0 no DELETE is sent, but the unit is still dropped
							// from the local list.
							if (unit.getId() != 0) {
								path = "/units/" + unit.getId();
								webResource.path(path).accept("application/xml").delete();
							}
							unitsToDelete[counter++] = unit;

							// Remove any triggers for this unit
							Trigger[] triggers = unit.getTelephoneTriggers();
							// Removing these triggers from the container now means the trigger
							// pass below never sees them.
							for (int j = 0; j < triggers.length; j++) {
								if (triggers[j] != null) {						
									organisation.getTriggerContainer().removeTrigger(triggers[j]);
								}
							}
							triggers = unit.getPinTriggers();
							for (int j = 0; j < triggers.length; j++) {
								if (triggers[j] != null) {								
									organisation.getTriggerContainer().removeTrigger(triggers[j]);
								}
							}
							
							Application.printLine("Deleted unit " + unit);
							break;
						}
						if (monitor != null) {
							monitor.worked(1);
						}
		
					}  catch (UniformInterfaceException e) {
						// One failure doesn't stop the loop; the remaining items are still tried,
						// and the result is reported once at the end.
						saved = false;
						printError(e);
					}
				}
				
				// Remove all units marked for deletion 
				for (int i = 0; i < counter; i++) {
					// Removing inside the for-each above would change the list being iterated, so
					// deletions wait until here.
					organisation.getUnits().unit.remove(unitsToDelete[i]);
				}
				// Reset so the same counter can index remotesToDelete.
				counter = 0;
				
				// Then remotes
				for (Remote rem : organisation.getRemotes().remote) {
					try {
						switch (rem.getStatus()) {
						case NEW:
							path = "/organisations/" + organisation.id + "/remotes";
							returned = webResource.path(path).accept("application/xml").post(stringType, rem);
							// The id is set before the status, so SAVED is the last status
							// written.
							rem.setId(extractRemoteID(returned));
							rem.setStatus(StatusEnum.SAVED);
							Application.printLine("Added " + rem + " Got return value [" + returned + "]");
							break;
						case MODIFIED:
							path = "/remotes/" + rem.getId();
							webResource.path(path).accept("application/xml").put(rem);
							Application.printLine("Updated Remote " + rem);
							rem.setStatus(StatusEnum.SAVED);
							break;
						case DELETED:
							if (rem.getId() != 0) {
								path = "/remotes/" + rem.getId();
								webResource.path(path).accept("application/xml").delete();
							}
							remotesToDelete[counter++] = rem;
							// The remote's trigger leaves the container with it, so the trigger
							// pass below doesn't handle it.
							Trigger trigger = rem.getTrigger();
							if (trigger != null) {
								organisation.getTriggerContainer().removeTrigger(trigger);
								Application.printLine("Deleted (removed) trigger " + trigger);
							} else {
								Application.printLine("No trigger to delete ");
							}
							
							Application.printLine("Deleted remote " + rem);
							break;
						}
						if (monitor != null) {
							monitor.worked(1);
						}
		
					}  catch (UniformInterfaceException e) {
						saved = false;
						printError(e);
					}
				}
				
				// Remove those remotes marked for deletion
				for (int i = 0; i < counter; i++) {
					organisation.getRemotes().remote.remove(remotesToDelete[i]);
				}	
				counter = 0;

				// Finally the remaining triggers
				Trigger trigger = null;
				Iterator<Trigger> iterator = organisation.getTriggerContainer().getAllTriggers();
				// A null iterator skips the whole trigger pass, including the removal loop.
				if (iterator != null) {
					// Sized after the earlier removals, with one slot for every trigger still in
					// the container, so counter stays in range.
					Trigger[] triggersToDelete = new Trigger[organisation.getTriggerContainer().getNumberOfTriggers()];
					while (iterator.hasNext()) {
						trigger = iterator.next();
						try {
							Application.printLine("Working with trigger | " + trigger + " with status " + trigger.getStatus());
							switch (trigger.getStatus()) {
							case NEW:
								// A new trigger is posted under the unit given by its unit_id.
								path = "/units/" + trigger.getUnit_id() + "/triggers";
								returned = webResource.path(path).accept("application/xml").post(stringType, trigger);
								// For example a response of "<url>/triggers/42.xml</url>" gives an
								// id of 42.
								trigger.setId(extractTriggerID(returned));
								trigger.setStatus(StatusEnum.SAVED);
								Application.printLine("Added " + trigger + " - got return value [" + returned + "]");
								break;
							case MODIFIED:
								path = "/triggers/" + trigger.getId();
								webResource.path(path).accept("application/xml").put(trigger);
								Application.printLine("Updated trigger " + trigger);
								trigger.setStatus(StatusEnum.SAVED);
								break;
							case DELETED:
								if (trigger.getId() != 0) {
									path = "/triggers/" + trigger.getId();
									webResource.path(path).accept("application/xml").delete();
								}
								triggersToDelete[counter++] = trigger;														
								Application.printLine("Deleted orphaned trigger" + trigger);
								break;
							}
							if (monitor != null) {
								monitor.worked(1);
							}
						}  catch (UniformInterfaceException e) {
							saved = false;
							printError(e);
						}
					}
					
					// Remove all triggers marked for deletion
					for (int i = 0; i < counter; i++) {
						// Removal waits until the iterator is exhausted, for the same reason as
						// the unit and remote lists.
						organisation.getTriggerContainer().removeTrigger(triggersToDelete[i]);
					}
				}
				
				// The organisation only counts as saved when every request succeeded
				if (saved) {
					organisation.setStatus(StatusEnum.SAVED);
				}
				
				if (monitor != null) {
					monitor.done();
				}
				
				// The dialogs and the refresh below run on the UI thread, because the whole body
				// is executed through asyncExec.
				if (saved) {
					Application.printLine("Saved data - notify user");

					if (shell != null) {
						MessageDialog.openInformation(shell, "Save Successful", "Organisation Saved Successfully");
					}
				} else {
					Application.printLine("There was a problem saving data");

					if (shell != null) {
						MessageDialog.openError(shell, "Error Saving", "There was an error saving your data");
					}
				}
				if (editor != null) {
					editor.refreshEditors();
				}
			}
		};
		
		// saveOrganisation returns before any request is made; the Thread object only serves as
		// the Runnable handed to the display.
		Display.getDefault().asyncExec(thread);
		
	}
	
	/** The client settings every request uses: login's credentials and proxy (or none) */
	private static DefaultApacheHttpClientConfig clientConfig() {
		DefaultApacheHttpClientConfig config = new DefaultApacheHttpClientConfig();
		// Preemptive authentication sends these credentials with the first request instead of
		// waiting for a challenge.
		config.getState().setCredentials(REALM, null, 80, username, password);
		config.getProperties().put(DefaultApacheHttpClientConfig.PROPERTY_PREEMPTIVE_AUTHENTICATION, true);
		// With no proxy set, requests go straight to URI.
		if (httpProxy != null) {
			config.getProperties().put(DefaultApacheHttpClientConfig.PROPERTY_PROXY_URI, httpProxy);
		}
		return config;
	}
	
	/** Print the error from a UniformInterfaceException */
	private static void printError(UniformInterfaceException e) {
		ClientResponse resp = e.getResponse();
		Application.printLine("Error - HTTP Status Code " + resp.getStatus());
		try {
			// The cast expects a byte-array entity stream; any exception here, including a failed
			// cast, is caught and only printed.
			ByteArrayInputStream input = (ByteArrayInputStream)resp.getEntityInputStream();
			// available() gives the bytes left in the buffer, so a single read takes the whole
			// body; the String is decoded with the platform charset.
			byte[] bytes = new byte[input.available()];
			input.read(bytes);
			String output = new String(bytes);
			Application.printLine(output);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
	
	/**
	 * Opens a connection to the server, loads the user and then all
	 * organisations available to that user.
	 * @param URI - base URI for REST calls
	 */
	public static boolean login(String URI, String username, String password, String httpProxy) {
		// Stored before any request because clientConfig reads these fields; they stay set even if
		// login then fails.
		OrganisationModel.URI = URI;
		OrganisationModel.username = username;
		OrganisationModel.password = password;
		OrganisationModel.httpProxy = httpProxy;
		
		ApacheHttpClient client = ApacheHttpClient.create(clientConfig());
		client.addFilter(new GZIPContentEncodingFilter());

		WebResource webResource = client.resource(URI);
		try {
			// The user must load first because its id forms the organisations path; a
			// UniformInterfaceException from either call is kept in lastException and login
			// returns false.
			user = webResource.path("/users/" + username).accept( "application/xml"). get(User.class);
			organisations = webResource.path("/tokens/users/" + user.id + "/organisations/TRIGGER_MANAGER").accept("application/xml").get(Organisations.class);
			
			// Succeeds only when both the wrapper and its list arrive; a non-null list counts even
			// if it is empty.
			if (organisations == null) {
				Application.printLine("No organisations returned");
				return false;
			} else if (organisations.organisation == null) {
				Application.printLine("Organisations.organisations not returned");
				return false;
			} else {
				return true;
			}

		} catch (UniformInterfaceException uei) {
			uei.printStackTrace();
			lastException = uei;
			return false;
		}
		
	}
	
	/** Return a list of all available organisations */
	public static Organisations getAvailableOrganisations() {
		return organisations;
	}

	/** Initialise the organisation of the logged in user */
	public static boolean initializeOrganisation(InteractiveSplashHandler interactiveSplashHandler) {
		// Before a successful login there is no user, so this returns false without sending any
		// request.
		if (user == null) {
			return false;
		} else {
			return initializeOrganisation(user.organisation_id, interactiveSplashHandler);
		}
	}

	/**
	 * Initialise to the selected organisation and load all data
	 * @param organisationId - id of the organisation to use
	 * @return false if an error occurs
	 */
	public static boolean initializeOrganisation(int organisationId, InteractiveSplashHandler interactiveSplashHandler) {
		ApacheHttpClient client = ApacheHttpClient.create(clientConfig());
		client.addFilter(new GZIPContentEncodingFilter());

        WebResource webResource = client.resource(URI);
        String uri = "/organisations/" + organisationId;
        interactiveSplashHandler.setLoginStatus("Organisation details");
        // This request sits outside the try below, so a UniformInterfaceException thrown here
        // reaches the caller instead of being kept in lastException.
        activeOrganisation = webResource.path(uri).accept( "application/xml").get(Organisation.class);
        if (activeOrganisation == null) {
        	return false;
        }
		Application.printLine("Organisation - role is " + activeOrganisation.role_id);
        
        try {
		        uri = "/organisations/" + activeOrganisation.id + "/remotes.xml";
		        interactiveSplashHandler.setLoginStatus(activeOrganisation.display_name + " remotes");
		        activeOrganisation.setRemotes(webResource.path(uri).accept("application/xml").get(Remotes.class));
		        // An empty remote list can arrive as null; replacing it with an empty list lets
		        // saveOrganisation iterate it. Units get the same default below.
		        if (activeOrganisation.getRemotes().remote == null) {
		        	activeOrganisation.getRemotes().remote = new ArrayList<Remote>();
		        }
		
		        uri = "/organisations/" + activeOrganisation.id + "/units.xml";
		        interactiveSplashHandler.setLoginStatus(activeOrganisation.display_name + " units");
		        activeOrganisation.setUnits(webResource.path(uri).accept("application/xml").get(Units.class));
		        if (activeOrganisation.getUnits().unit == null) {
		        	activeOrganisation.getUnits().unit = new ArrayList<Unit>();
		        }
		
		        uri = "/organisations/" + activeOrganisation.id + "/triggers.xml";
		        // The triggers are wrapped as received, with no empty default like the one used
		        // for remotes and units.
		        Triggers triggers = webResource.path(uri).accept("application/xml").get(Triggers.class);
		        TriggerContainer container = new TriggerContainer();
		        container.setTriggers(triggers);
		        activeOrganisation.setTriggerContainer(container);
		        
				Application.printLine(activeOrganisation);
		        printRemotes(activeOrganisation.getRemotes());
		        printUnits(activeOrganisation.getUnits());
		        Application.printLine();
		        
		        // Status and the initialised flag are set only after all three lists load; a
		        // failure leaves activeOrganisation assigned but not LOADED.
		        activeOrganisation.setStatus(StatusEnum.LOADED);
		        initialised = true;
		        
		} catch (UniformInterfaceException uei) {
			uei.printStackTrace();
			lastException = uei;
			return false;
		}
        return true;
	}
	
	public static UniformInterfaceException getLastException() {
		return lastException;
	}
	
	private static void printUnits(Units units) {
		if (units.unit == null) {
			Application.printLine("No units, all null");
			return;
		}
		for (Unit unit : units.unit) {
			Application.printLine(unit);
		}
	}
	
	private static void printRemotes(Remotes remotes) {
		// Remotes print only in a debug environment, while printUnits always prints.
		if (!Application.runningInDebugEnvironment) {
			return;
		}
		if (remotes.remote == null) {
			Application.printLine("No remotes, all null");
			return;
		}
		for (Remote rem : remotes.remote) {			
			String line = rem.toString();
			Trigger trig = rem.getTrigger();
			if (trig != null) {
				Unit unit = trig.getUnit();
				line += " : " + unit;
			}
			
			Application.printLine(line);
		}
	}

	public static void setEditor(MultiPageEditor editor) {
		OrganisationModel.editor = editor;
	}

	public static MultiPageEditor getEditor() {
			return editor;
	}
	
	private static long extractRemoteID(String returned) {
		long id = 0;
		Application.printLine("extractRemoteID - Got {" + returned + "}");
		// The prefix "<url>/remotes/" is 14 characters long, so "<url>/remotes/7.xml</url>" gives
		// 7; any other start, or a non-numeric id, leaves 0.
		if (returned != null && returned.startsWith("<url>/remotes/")) {
			String idStart = returned.substring(14);
			int end = idStart.indexOf(".xml</url>");
			String idStr = idStart.substring(0, end);
			try {
				id = Long.parseLong(idStr);
			} catch (NumberFormatException nfe) {
				Application.printLine(nfe);
			}
		}
		return id;
	}
	
	/** The id is not parsed from the response, so this always returns 0 */
	private static long extractUnitID(String returned) {
		long id = 0;
		Application.printLine("extractUnitID - Got {" + returned + "}");
		return id;
	}
	
	private static long extractTriggerID(String returned) {
		long id = 0;
		Application.printLine("extractTriggerID - Got {" + returned + "}");
		// The prefix "<url>/triggers/" is 15 characters long.
		if (returned != null && returned.startsWith("<url>/triggers/")) {
			String idStr = returned.substring(15, returned.indexOf(".xml</url>"));
			try {
				id = Long.parseLong(idStr);
			} catch (NumberFormatException nfe) {
				Application.printLine(nfe);
			}
		}
		return id;
	}
	
	/** Change the customers list to be sorted by name */
	public static void sortCustomers() {		
		// Sorts login's list in place by display_name, ignoring case; login must have succeeded so
		// organisations and its list are set.
		Collections.sort(organisations.organisation, new Comparator<Organisation>() {
	        @Override
	        public int compare(Organisation o1, Organisation o2) {
	            return o1.display_name.compareToIgnoreCase(o2.display_name);
	        }
	    });
		
	}

}
