/*
 * Exercises single Conference objects with no activity: how the number is formatted, that an empty
 * number gives no call, and how the name search matches.
 */
package com.quavevik.accudial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that calls, invites and the search rest on. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceRulesTest {

	private static Conference withNumber(String number) {
		Conference c = new Conference();
		c.setConferenceNumber(number);
		return c;
	}

	@Test
	public void theNumberIsDottedOnlyForTenAndElevenDigits() {
		assertEquals("800.555.1234", withNumber("(800) 555-1234").getConferenceNumberDotFormat());
		assertEquals("1.800.555.1234", withNumber("1-800-555-1234").getConferenceNumberDotFormat());
		assertEquals("5551234", withNumber("555-1234").getConferenceNumberDotFormat());
	}

	@Test
	public void aConferenceWithoutANumberHasNoCallAndDialsNothing() {
		Application app = RuntimeEnvironment.getApplication();
		Conference c = withNumber("");
		c.setConferenceCode("1234");

		assertNull(c.getCallString());
		c.call(app);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void theSearchMatchesLiteralTextAnywhereInTheNameIgnoringCase() {
		Conference c = new Conference();
		c.setConferenceName("Q3 Budget Review");

		assertTrue(c.searchName("budget"));
		assertTrue(c.searchName(""));
		// The dot is matched as a plain character, not a regular-expression wildcard. So Q. fails
		// against Q3 but matches once the name contains Q. itself, and an empty query matches any
		// name.
		assertFalse(c.searchName("Q."));
		c.setConferenceName("Q. review");
		assertTrue(c.searchName("q."));
	}
}
