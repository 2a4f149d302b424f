/*
 * Drives the About screen the way a user reaches it. Setup opens the main activity, clicks its
 * About menu item and launches whatever activity that click started. The tests then press About's
 * call and email buttons and inspect the intents those presses start; for mail, the helper walks
 * through the option dialog and unwraps the chooser.
 */
package com.quavevik.accudial;

import static com.quavevik.accudial.AppTestSupport.chooseItem;
import static com.quavevik.accudial.AppTestSupport.follow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About, from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	private About about;

	@Before
	public void openAbout() {
		ConferenceMain main = ConferenceMainTest.open();
		shadowOf(main).clickMenuItem(R.id.about_menu);
		about = follow(main, About.class).get();
	}

	/**
	 * Presses the email button, picks the given dialog item and returns the send intent wrapped in
	 * the chooser. Null means the choice started nothing, which is what option 2 is expected to
	 * do. Every mail is checked to go to the single address held in the company email string.
	 */
	private Intent mailChosen(int option) {
		about.findViewById(R.id.aboutEmailButton).performClick();
		chooseItem(option);
		Intent chooser = shadowOf(about).getNextStartedActivity();
		if (chooser == null) {
			return null;
		}
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {about.getString(R.string.quavevik_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		return mail;
	}

	@Test
	public void showsTheVersionAndCallsTheCompany() {
		String sub = ((TextView) about.findViewById(R.id.aboutSub)).getText().toString();
		assertTrue(sub, sub.endsWith(" version : " + about.getString(R.string.version)));

		about.findViewById(R.id.aboutCallButton).performClick();

		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(about.getString(R.string.quavevik_phone), call.getDataString());
	}

	@Test
	public void emailsSalesOrTechnicalOrNothing() {
		Intent sales = mailChosen(0);
		assertFalse(sales.hasExtra(Intent.EXTRA_SUBJECT));

		Intent technical = mailChosen(1);
		assertEquals("AccuDial Problem", technical.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(technical.getStringExtra(Intent.EXTRA_TEXT).startsWith("Diagnostic information :version 1.3"));

		assertNull(mailChosen(2));
	}
}
