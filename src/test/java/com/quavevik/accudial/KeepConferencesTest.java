/*
 * Checks that conference data outlives the main screen: the first test fills
 * ConferenceMain.conferenceWarehouse, destroys that activity, builds a new one and compares every
 * field and date it reads back. The second test starts from an empty list, passes through About
 * and EditConference, then reopens the app. Both read the static warehouse after the second setup,
 * so what they see is what that setup loaded, not the objects created before it.
 */
package com.quavevik.accudial;

import static com.quavevik.accudial.AppTestSupport.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Leaving the main screen saves everything to SQLite; opening the app loads it back. */
@RunWith(RobolectricTestRunner.class)
public class KeepConferencesTest {

	@Test
	public void conferencesAndParticipantsComeBackWithTheirFieldsAndDates() {
		// The activity is set up before anything is added so the warehouse exists; its
		// pause/stop/destroy below is the step the class comment ties to saving.
		ActivityController<ConferenceMain> first = Robolectric.buildActivity(ConferenceMain.class).setup();
		// Three fixed, distinct millisecond values let a swapped date column fail an equals check
		// after the reload.
		Date date = new Date(1900000000000L);
		Date notified = new Date(1700000000000L);
		Date added = new Date(1690000000000L);
		Conference c = ConferenceMain.conferenceWarehouse.addNewConference();
		c.setConferenceName("Weekly sync");
		c.setConferenceNumber("(800) 555-1234");
		c.setConferenceCode("9876");
		c.setConferenceSuffix("#");
		c.setParticipantsCode("5432");
		c.setConferenceDate(date);
		// doesNotify is a field written directly, and it is read back the same way below.
		c.doesNotify = true;
		Participant ann = ConferenceMain.conferenceWarehouse.addNewParticipantToConference(c);
		ann.setContactName("Ann Lee");
		ann.setContactEmail("ann@example.com");
		ann.setLastNotification(notified);
		ann.setDateAdded(added);
		// The second participant gets only an email, so its unset last notification date must come
		// back as null.
		ConferenceMain.conferenceWarehouse.addNewParticipantToConference(c).setContactEmail("bob@example.com");
		first.pause().stop().destroy();

		// The controller is not kept because the test reads only the static warehouse this setup
		// refills.
		Robolectric.buildActivity(ConferenceMain.class).setup();

		List<Conference> loaded = ConferenceMain.conferenceWarehouse.getConferences();
		assertEquals(1, loaded.size());
		Conference back = loaded.get(0);
		assertEquals("Weekly sync", back.getConferenceName());
		assertEquals("(800) 555-1234", back.getConferenceNumber());
		assertEquals("9876", back.getConferenceCode());
		assertEquals("#", back.getConferenceSuffix());
		assertEquals("5432", back.getParticipantsCode());
		assertEquals(date, back.getConferenceDate());
		assertEquals(true, back.doesNotify);
		// A conference read back from storage must not carry the isNew flag it was created with.
		assertFalse(back.isNew);
		List<Participant> people = back.getParticipantArray();
		assertEquals(2, people.size());
		// The order of loaded participants is not asserted, so Ann is found by email and Bob is
		// whichever of the two is left.
		Participant annBack = people.get(0).getContactEmail().equals("ann@example.com") ? people.get(0) : people.get(1);
		// The stored contact name "Ann Lee" comes back as first name "Ann" and last name "Lee".
		assertEquals("Ann", annBack.getParticipantFName());
		assertEquals("Lee", annBack.getParticipantLName());
		assertEquals(notified, annBack.getLastNotificationDate());
		assertEquals(added, annBack.getDateAdded());
		Participant bobBack = people.get(0) == annBack ? people.get(1) : people.get(0);
		assertNull(bobBack.getLastNotificationDate());
	}

	@Test
	public void aConferenceAddedAfterTheListWasEmptyIsKept() {
		ActivityController<ConferenceMain> app = Robolectric.buildActivity(ConferenceMain.class).setup();
		ConferenceMain main = app.get();
		// Going to About and back first means the add below happens after a pause and resume with
		// an empty list.
		shadowOf(main).clickMenuItem(R.id.about_menu);
		app.pause();
		// About is torn down fully before main resumes, as when the user returns from it.
		follow(main, About.class).pause().stop().destroy();
		app.resume();

		main.findViewById(R.id.addButton).performClick();
		// Main is paused before EditConference comes up, as a real switch between screens would
		// do.
		app.pause();
		EditConference edit = follow(main, EditConference.class).get();
		((EditText) edit.findViewById(R.id.conferenceNameText)).setText("Standup");
		((EditText) edit.findViewById(R.id.conferenceNumberText)).setText("8005551234");
		// Only a name and number are set, so the reopened row shows N/A for the date and (0) for
		// the count.
		edit.findViewById(R.id.editConferenceSaveButton).performClick();
		app.resume();
		app.pause().stop().destroy();

		// A fresh main screen is opened, so the row it shows comes from what the destroy above
		// stored.
		ConferenceMain reopened = ConferenceMainTest.open();

		assertEquals(List.of("Standup | N/A | (0) Participants"), ConferenceMainTest.rows(reopened));
	}
}
