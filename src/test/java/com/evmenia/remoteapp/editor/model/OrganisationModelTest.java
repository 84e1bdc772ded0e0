/*
 * Runs the organisation model end to end against a RestService started once for the class on port
 * 80 over TLS and seeded from a fixed XML file. Each test logs in, loads an organisation by id,
 * edits units, remotes or triggers, saves, and reloads to check what the service kept. Login and
 * the active organisation are static state of OrganisationModel, so each test logs in itself
 * rather than relying on another. Saves are drained on this thread's display queue, and a small
 * local proxy checks the same flow through an HTTP CONNECT tunnel.
 */
package com.evmenia.remoteapp.editor.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evmenia.remoteapp.editor.splashHandlers.InteractiveSplashHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Display;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import restservice.RestService;

/**
 * Against the REST service stand-in on port 80; the JVM trusts its keystore (see pom.xml). Saving
 * needs a display (Xvfb).
 */
public class OrganisationModelTest {

	private static final String SERVICE = "https://localhost:80";
	private static RestService service;

	@BeforeClass
	public static void startService() throws Exception {
		service = new RestService(Path.of("stubs/restservice/seed.xml"));
		// The service is given the same store path the JVM reads through javax.net.ssl.trustStore,
		// so that property must be set before the class runs.
		service.start(80, Path.of(System.getProperty("javax.net.ssl.trustStore")));
	}

	@AfterClass
	public static void stopService() {
		service.stop();
	}

	private static Organisation load(int organisationId) {
		// A null last argument means no proxy; the proxy test passes a URL in that place.
		assertTrue(OrganisationModel.login(SERVICE, "installer@4711", "secret1", null));
		assertTrue(OrganisationModel.initializeOrganisation(organisationId, new InteractiveSplashHandler()));
		return OrganisationModel.getActiveOrganisation();
	}

	@Test
	public void loginLoadsTheUsersOrganisationWithTriggersLinked() {
		assertTrue(OrganisationModel.login(SERVICE, "installer@4711", "secret1", null));
		assertEquals(3, OrganisationModel.getAvailableOrganisations().organisation.size());
		// Without an id, the model chooses which organisation to load; the assertions below pin
		// that choice to the seed's data.
		assertTrue(OrganisationModel.initializeOrganisation(new InteractiveSplashHandler()));

		Organisation organisation = OrganisationModel.getActiveOrganisation();
		assertEquals("Riverside Court", organisation.display_name);
		assertEquals(3, organisation.getUnits().unit.size());
		Unit flat1 = organisation.getUnitByID(101);
		assertEquals("07700900002", flat1.getTelephoneNumber(2));
		assertEquals("BOB", flat1.getInitial(2));
		assertEquals("1234", flat1.getPin(1));
		// assertSame proves the trigger links back to the very Unit object the organisation holds,
		// not an equal copy; a remote seeded without a trigger gives null.
		assertSame(flat1, organisation.getRemote("1193046").getTrigger().getUnit());
		assertNull(organisation.getRemote("7000000").getTrigger());
		assertEquals(StatusEnum.LOADED, flat1.getStatus());
	}

	@Test
	public void aWrongPasswordIsRefusedWith401() {
		assertFalse(OrganisationModel.login(SERVICE, "installer@4711", "wrong-password", null));
		// After a failed login, getLastException keeps the HTTP response, so its status code can
		// be checked.
		assertEquals(401, OrganisationModel.getLastException().getResponse().getStatus());
	}

	@Test
	public void saveSendsChangesNewTriggersAndDeletions() {
		Organisation organisation = load(10);
		organisation.getUnitByID(102).setDescription("Flat Two");
		organisation.getUnitByID(103).setTelephoneNumber(1, "07700900010");
		organisation.getRemote("65535").setStatus(StatusEnum.DELETED);
		// One save carries three kinds of change at once: an edited unit, a phone number set on
		// unit 103, and a remote marked deleted.
		save(organisation);
		// The new trigger now carries the id the service gave it, so a change goes to that id
		organisation.getUnitByID(103).setTelephoneNumber(1, "07700900011");
		save(organisation);
		assertEquals(StatusEnum.SAVED, organisation.getStatus());

		Organisation reloaded = load(10);
		assertEquals("Flat Two", reloaded.getUnitByID(102).getDescription());
		assertEquals("07700900011", reloaded.getUnitByID(103).getTelephoneNumber(1));
		assertEquals(2, reloaded.getRemotes().remote.size());
		assertNull(reloaded.getRemote("65535"));
		assertEquals("the remote's trigger went with it", 1, reloaded.getTriggerContainer().getNumberOfRemotes());
	}

	@Test
	public void anOrganisationWithNoUnitsOrRemotesSaves() {
		// Organisation 30 is seeded with no units or remotes, so save must cope with empty lists.
		Organisation organisation = load(30);
		assertEquals(0, organisation.getUnits().unit.size());
		save(organisation);
		assertEquals(StatusEnum.SAVED, organisation.getStatus());
	}

	@Test
	public void aRemoteGivenItsUnitTwiceBeforeSavingHasItsTriggerCreated() {
		Organisation organisation = load(20);
		Remote remote = organisation.getRemote("500");
		// Setting the same unit a second time must not undo the trigger the first call set up; the
		// reload checks the link survived the save.
		remote.setUnit(organisation.getUnitByID(201));
		remote.setUnit(organisation.getUnitByID(201));
		save(organisation);
		assertEquals(StatusEnum.SAVED, organisation.getStatus());

		Organisation reloaded = load(20);
		assertSame(reloaded.getUnitByID(201), reloaded.getRemote("500").getTrigger().getUnit());
	}

	@Test
	public void aLoginThroughAProxyLoadsAndSavesThroughIt() throws Exception {
		// Only the proxy reaches the service under this name
		String proxy = "http://localhost:" + startProxy() + "/";
		// Names under .invalid never resolve, so success here shows every request went through the
		// proxy.
		assertTrue(OrganisationModel.login("https://comb.invalid:80", "installer@4711", "secret1", proxy));
		assertTrue(OrganisationModel.initializeOrganisation(20, new InteractiveSplashHandler()));
		Organisation organisation = OrganisationModel.getActiveOrganisation();
		organisation.getUnitByID(201).setDescription("Apartment B");
		save(organisation);
		assertEquals(StatusEnum.SAVED, organisation.getStatus());
	}

	/** A proxy that tunnels each CONNECT to the service on port 80, whatever host it names */
	private static int startProxy() throws IOException {
		// Port 0 asks the system for any free port; the one it picked is returned to build the
		// proxy URL.
		ServerSocket server = new ServerSocket(0);
		Thread acceptor = new Thread(() -> {
			try {
				while (true) {
					Socket client = server.accept();
					InputStream in = client.getInputStream();
					// The request ends with an empty line
					for (int last = 0, b; last != ('\r' << 24 | '\n' << 16 | '\r' << 8 | '\n'); last = last << 8 | b) {
						b = in.read();
					}
					// The host named in the CONNECT line is never read; every tunnel goes to
					// localhost:80.
					Socket service = new Socket("localhost", 80);
					// The 200 reply must go out before piping starts, since the client begins its
					// TLS handshake only after reading it.
					client.getOutputStream().write("HTTP/1.0 200 Connection established\r\n\r\n".getBytes());
					// Each direction copies on its own thread, so the accept loop can take the
					// next connection at once.
					pipe(client, service);
					pipe(service, client);
				}
			} catch (IOException e) {
				// the test is over
			}
		});
		// Daemon threads let the JVM exit when the tests end without the proxy being shut down.
		acceptor.setDaemon(true);
		acceptor.start();
		return server.getLocalPort();
	}

	private static void pipe(Socket from, Socket to) {
		Thread thread = new Thread(() -> {
			// Both sockets close when either direction ends, which makes the read in the opposite
			// pipe fail and end that thread too.
			try (from; to) {
				from.getInputStream().transferTo(to.getOutputStream());
			} catch (IOException e) {
				// the other side closed
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/** Saves run on the display thread: this is it, so run its queue until the save is done */
	private static void save(Organisation organisation) {
		OrganisationModel.saveOrganisation(organisation, null, null);
		// readAndDispatch returns false once nothing is left to run, so the loop ends when the
		// work the save queued is done.
		while (Display.getDefault().readAndDispatch()) {
		}
	}
}
