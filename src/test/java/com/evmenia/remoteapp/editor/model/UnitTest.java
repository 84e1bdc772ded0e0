/*
 * Checks the static PIN and phone-number validators and how a Unit stores values through the
 * triggers attached to its slots. Each trigger's order is set to the same number as the slot it is
 * attached to.
 */
package com.evmenia.remoteapp.editor.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class UnitTest {

	@Test
	public void pinMustBeANumberFrom0To9999() {
		assertTrue(Unit.isValidPin("0"));
		assertTrue(Unit.isValidPin("9999"));
		assertFalse(Unit.isValidPin("10000"));
		assertFalse(Unit.isValidPin("-1"));
		assertFalse(Unit.isValidPin("12a"));
		// Empty and null are refused rather than read as zero.
		assertFalse(Unit.isValidPin(""));
		assertFalse(Unit.isValidPin(null));
	}

	@Test
	public void phoneNumberMustBePositiveDigitsWithAnOptionalPlus() {
		assertTrue(Unit.isValidTelephoneNumber("07700900123"));
		// Spaces around the number are accepted, but a space inside it is not.
		assertTrue(Unit.isValidTelephoneNumber(" +447700900123 "));
		// All zeros is refused, as it is not a positive number.
		assertFalse(Unit.isValidTelephoneNumber("000"));
		assertFalse(Unit.isValidTelephoneNumber("0770 090"));
		assertFalse(Unit.isValidTelephoneNumber(""));
	}

	@Test
	public void pinIsPaddedAndARefusedPinChangesNothing() {
		Unit unit = new Unit(1, 101, "Flat 1");
		Trigger pin = new Trigger(Trigger.PIN_TYPE_OF);
		pin.setTrigger_order(1);
		unit.setPinTrigger(1, pin);

		unit.setPinNumber(1, "42");
		assertEquals("0042", unit.getPin(1));
		try {
			// A PIN over 9999 throws, and the previously stored 0042 must still read back
			// afterwards.
			unit.setPinNumber(1, "12345");
			fail("a PIN over 9999 is refused");
		} catch (IllegalArgumentException expected) {
			assertEquals("0042", unit.getPin(1));
		}
	}

	@Test
	public void initialIsCutToThreeLettersAndARemovedNumberReadsBlank() {
		Unit unit = new Unit(1, 101, "Flat 1");
		Trigger phone = new Trigger(Trigger.PHONE_TYPE_OF);
		phone.setTrigger_order(2);
		// The trigger starts LOADED, as if read from the service, so removal can be seen turning
		// it DELETED.
		phone.setStatus(StatusEnum.LOADED);
		unit.setTelephoneTrigger(2, phone);

		unit.setInitial(2, "ABCD");
		unit.setTelephoneNumber(2, "07700900123");
		assertEquals("ABC", unit.getInitial(2));
		assertEquals("07700900123", unit.getTelephoneNumber(2));

		unit.removeTelephoneNumber(2);
		assertEquals(StatusEnum.DELETED, phone.getStatus());
		assertEquals(Unit.NO_VALUE, unit.getTelephoneNumber(2));
		assertEquals(Unit.NO_VALUE, unit.getInitial(2));
	}
}
