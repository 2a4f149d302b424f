/*
 * Tests inviting participants from the participant screen of a stored conference, opened through
 * the main list's row menu. The invite button shows a dialog whose items choose who is mailed. A
 * choice that finds recipients starts a chooser around a send intent, and each invited participant
 * gets a last notification date. A missing participants code, no participants, or no matching
 * participants each end in a dialog instead, with no activity started.
 */
package com.quavevik.accudial;

import static com.quavevik.accudial.AppTestSupport.chooseItem;
import static com.quavevik.accudial.AppTestSupport.dialog;
import static com.quavevik.accudial.AppTestSupport.openParticipants;
import static com.quavevik.accudial.AppTestSupport.storeConference;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ParticipantMain's Invite button mails the conference details to its participants. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

	/**
	 * Unwraps the send intent from the chooser the screen started last, and fails if the outer
	 * intent is not a chooser.
	 */
	private static Intent sentMail(ParticipantMain screen) {
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		return mail;
	}

	private static String dialogTitle() {
		return shadowOf(dialog()).getTitle().toString();
	}

	@Test
	public void invitingAllMailsEveryParticipantAndStampsThem() {
		// An eleven-digit number, which the body is expected to show in dotted form.
		storeConference(RuntimeEnvironment.getApplication(), "Weekly sync", "18005551234", 1900000000000L,
				"ann@example.com", "bob@example.com");
		ParticipantMain screen = openParticipants().get();

		screen.findViewById(R.id.participantMainInviteButton).performClick();
		chooseItem(0);

		Intent mail = sentMail(screen);
		String[] to = mail.getStringArrayExtra(Intent.EXTRA_EMAIL);
		// Sorted first, so the test does not depend on the order in which recipients are listed.
		Arrays.sort(to);
		assertArrayEquals(new String[] {"ann@example.com", "bob@example.com"}, to);
		assertEquals("Invitation to conference", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body, body.contains("Access Number: 1.800.555.1234"));
		// The Conference Code in the body is the participants code 4321 that storeConference
		// writes, not the dialing code 1234.
		assertTrue(body, body.contains("Conference Code: 4321"));
		for (Participant p : ParticipantMain.currentConference.getParticipantArray()) {
			assertNotNull(p.getLastNotificationDate());
		}
	}

	@Test
	public void invitingTheLastParticipantAddedMailsAndStampsOnlyThem() {
		storeConference(RuntimeEnvironment.getApplication(), "Weekly sync", "8005551234", 0,
				"ann@example.com", "bob@example.com");
		ParticipantMain screen = openParticipants().get();
		Conference c = ParticipantMain.currentConference;
		Participant last = c.getLastParticipantAdded();

		// Calls the warehouse directly with the last-participant option, so only that participant
		// is mailed and stamped, and one of the two stays unnotified.
		ParticipantMain.conferenceWarehouse.callEmailIntent(c,
				ConferenceWarehouse.INVITE_EMAIL_OPTIONS.INVITE_LAST_PARTICIPANT_ADDED, screen);

		assertArrayEquals(new String[] {last.getContactEmail()}, sentMail(screen).getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertNotNull(last.getLastNotificationDate());
		assertEquals(1, c.getUnnotifiedParticipantEmails().length);
	}

	@Test
	public void withoutAParticipantsCodeTheUserChoosesFirst() {
		storeConference(RuntimeEnvironment.getApplication(), "Weekly sync", "8005551234", 0, "ann@example.com");
		SQLiteDatabase db = new ConferenceDatabaseOpener(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.execSQL("UPDATE Conferences SET ParticipantsCode = NULL");
		db.close();
		ParticipantMain screen = openParticipants().get();

		screen.findViewById(R.id.participantMainInviteButton).performClick();
		// With the participants code cleared, the invite button asks first. Item 1 there starts
		// nothing, while item 0 goes on to the recipient choice, and the body then shows N/A for
		// the code.
		assertEquals("No Participant Code", dialogTitle());
		chooseItem(1);
		assertNull(shadowOf(screen).getNextStartedActivity());

		screen.findViewById(R.id.participantMainInviteButton).performClick();
		chooseItem(0);
		chooseItem(0);

		String body = sentMail(screen).getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body, body.contains("Conference Code: N/A"));
	}

	@Test
	public void warnsWhenThereIsNoOneToInvite() {
		storeConference(RuntimeEnvironment.getApplication(), "Empty", "8005551234", 0);
		ParticipantMain screen = openParticipants().get();

		screen.findViewById(R.id.participantMainInviteButton).performClick();
		// Item 0 invites everyone, but with no participants stored a Warning appears instead of
		// mail.
		chooseItem(0);

		assertEquals("Warning", dialogTitle());
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("none attached"));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void warnsWhenNoParticipantMatchesTheChoice() {
		storeConference(RuntimeEnvironment.getApplication(), "Weekly sync", "8005551234", 0, "ann@example.com");
		ParticipantMain screen = openParticipants().get();
		screen.findViewById(R.id.participantMainInviteButton).performClick();
		chooseItem(0);
		sentMail(screen);

		screen.findViewById(R.id.participantMainInviteButton).performClick();
		// The first invite already mailed the only participant, so item 2 finds no one and the
		// Warning reports that nobody matched.
		chooseItem(2);

		assertEquals("Warning", dialogTitle());
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("met the criteria"));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
