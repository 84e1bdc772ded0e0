package com.evmenia.remoteapp.editor.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evmenia.remoteapp.editor.splashHandlers.InteractiveSplashHandler;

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
		service.start(80, Path.of(System.getProperty("javax.net.ssl.trustStore")));
	}

	@AfterClass
	public static void stopService() {
		service.stop();
	}

	private static Organisation load(int organisationId) {
		assertTrue(OrganisationModel.login(SERVICE, "installer@4711", "secret1", null));
		assertTrue(OrganisationModel.initializeOrganisation(organisationId, new InteractiveSplashHandler()));
		return OrganisationModel.getActiveOrganisation();
	}

	@Test
	public void loginLoadsTheUsersOrganisationWithTriggersLinked() {
		assertTrue(OrganisationModel.login(SERVICE, "installer@4711", "secret1", null));
		assertEquals(3, OrganisationModel.getAvailableOrganisations().organisation.size());
		assertTrue(OrganisationModel.initializeOrganisation(new InteractiveSplashHandler()));

		Organisation organisation = OrganisationModel.getActiveOrganisation();
		assertEquals("Riverside Court", organisation.display_name);
		assertEquals(3, organisation.getUnits().unit.size());
		Unit flat1 = organisation.getUnitByID(101);
		assertEquals("07700900002", flat1.getTelephoneNumber(2));
		assertEquals("BOB", flat1.getInitial(2));
		assertEquals("1234", flat1.getPin(1));
		assertSame(flat1, organisation.getRemote("1193046").getTrigger().getUnit());
		assertNull(organisation.getRemote("7000000").getTrigger());
		assertEquals(StatusEnum.LOADED, flat1.getStatus());
	}

	@Test
	public void aWrongPasswordIsRefusedWith401() {
		assertFalse(OrganisationModel.login(SERVICE, "installer@4711", "wrong-password", null));
		assertEquals(401, OrganisationModel.getLastException().getResponse().getStatus());
	}

	@Test
	public void saveSendsChangesNewTriggersAndDeletions() {
		Organisation organisation = load(10);
		organisation.getUnitByID(102).setDescription("Flat Two");
		organisation.getUnitByID(103).setTelephoneNumber(1, "07700900010");
		organisation.getRemote("65535").setStatus(StatusEnum.DELETED);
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
		Organisation organisation = load(30);
		assertEquals(0, organisation.getUnits().unit.size());
		save(organisation);
		assertEquals(StatusEnum.SAVED, organisation.getStatus());
	}

	/** Saves run on the display thread: this is it, so run its queue until the save is done */
	private static void save(Organisation organisation) {
		OrganisationModel.saveOrganisation(organisation, null, null);
		while (Display.getDefault().readAndDispatch()) {
		}
	}
}
