/*
 * Exercises ParticipantMain and EditParticipant against one stored conference with two
 * participants, opened fresh before each test. Helpers read text views, tap a list row and pick a
 * numbered item from the menu it opens, and reach the edit screen through the create button.
 * Checks on the data go through the static ParticipantMain.currentConference, so changes from
 * EditParticipant show there at once. The on-screen count changes only after screen.resume().
 */
package com.quavevik.accudial;

import static com.quavevik.accudial.AppTestSupport.chooseItem;
import static com.quavevik.accudial.AppTestSupport.dialog;
import static com.quavevik.accudial.AppTestSupport.follow;
import static com.quavevik.accudial.AppTestSupport.openParticipants;
import static com.quavevik.accudial.AppTestSupport.press;
import static com.quavevik.accudial.AppTestSupport.storeConference;
import static com.quavevik.accudial.AppTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** ParticipantMain and EditParticipant. */
@RunWith(RobolectricTestRunner.class)
public class ParticipantsTest {
	/**
	 * Kept so tests can pause the list before an edit screen and resume it afterwards.
	 */
	private ActivityController<ParticipantMain> screen;

	@Before
	public void openParticipantsOfAConference() {
		// The 0 and the two emails are the stored values, so after setup the list holds exactly
		// ann and bob.
		storeConference(RuntimeEnvironment.getApplication(), "Weekly sync", "8005551234", 0,
				"ann@example.com", "bob@example.com");
		screen = openParticipants();
	}

	private String text(int id) {
		return ((TextView) screen.get().findViewById(id)).getText().toString();
	}

	private List<String> listed() {
		return AppTestSupport.threeLineRows(screen.get().findViewById(R.id.participantListView));
	}

	private void tapParticipant(int index, int choice) {
		ListView list = screen.get().findViewById(R.id.participantListView);
		// The row view is built from the adapter and clicked directly, which opens its menu;
		// chooseItem then picks by index.
		list.getAdapter().getView(index, null, list).performClick();
		chooseItem(choice);
	}

	private EditParticipant create() {
		screen.get().findViewById(R.id.participantMainCreateButton).performClick();
		// The list is paused before the edit screen is followed, as when a user leaves it.
		screen.pause();
		return follow(screen.get(), EditParticipant.class).get();
	}

	private static void type(EditParticipant edit, String first, String last, String email) {
		((EditText) edit.findViewById(R.id.editParticipantFNameText)).setText(first);
		((EditText) edit.findViewById(R.id.editParticipantLNameText)).setText(last);
		((EditText) edit.findViewById(R.id.editParticipantEmailText)).setText(email);
	}

	/**
	 * A save with bad input shows an alert instead of finishing; its message tells which rule
	 * failed.
	 */
	private static String warning(EditParticipant edit) {
		edit.findViewById(R.id.editParticipantSaveButton).performClick();
		return shadowOf(dialog()).getMessage().toString();
	}

	private int count() {
		// Counts through the conference object, so a delete shows up before the list screen
		// redraws.
		return ParticipantMain.currentConference.getParticipantArray().size();
	}

	@Test
	public void showsTheConferenceItsCountAndItsParticipants() {
		assertEquals("Weekly sync", text(R.id.participantMainConferenceNameText));
		assertEquals("2", text(R.id.participantMainParticipantCountText));
		List<String> rows = listed();
		// Row order is not part of the check, so the rows are sorted first.
		rows.sort(null);
		// These participants were stored with an email only; the name part reads "ann" with an
		// empty last name, hence the double space, and "No Date" until a notification is sent.
		assertEquals(List.of("ann  | ann@example.com | Last Notified : No Date",
				"bob  | bob@example.com | Last Notified : No Date"), rows);
		assertEquals(View.GONE, screen.get().findViewById(R.id.participantMainNoParticipantsText).getVisibility());
	}

	@Test
	public void theEditScreensParticipantsFieldOpensTheSameList() {
		// Row 0 is the only stored conference, and menu choice 1 opens EditConference for it.
		ConferenceMain main = Robolectric.buildActivity(ConferenceMain.class).setup().get();
		tapRow(main, 0);
		chooseItem(1);
		EditConference edit = follow(main, EditConference.class).get();

		// The edit screen's participants field opens ParticipantMain for the same conference, with
		// the same name and count.
		edit.findViewById(R.id.conferenceParticipantsText).performClick();
		ParticipantMain fromEdit = follow(edit, ParticipantMain.class).get();

		assertEquals("Weekly sync", ((TextView) fromEdit.findViewById(R.id.participantMainConferenceNameText)).getText().toString());
		assertEquals("2", ((TextView) fromEdit.findViewById(R.id.participantMainParticipantCountText)).getText().toString());
	}

	@Test
	public void aCreatedParticipantIsSavedAndOfferedTheConferenceDetails() {
		EditParticipant edit = create();
		type(edit, "Cara", "Diaz", "cara@example.com");

		edit.findViewById(R.id.editParticipantSaveButton).performClick();
		// Saving a new participant asks "Notify?" first; the positive answer finishes the screen
		// and starts the mail.
		assertEquals("Notify?", shadowOf(dialog()).getTitle().toString());
		press(AlertDialog.BUTTON_POSITIVE);

		assertTrue(edit.isFinishing());
		// The mail intent travels as the EXTRA_INTENT of the started intent; its three addresses
		// match the conference's count of 3 after the save.
		Intent mail = shadowOf(edit).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(3, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
		// Only after resume does the list's count move from 2 to 3.
		screen.resume();
		assertEquals("3", text(R.id.participantMainParticipantCountText));
		assertTrue(listed().stream().anyMatch(row -> row.startsWith("Cara Diaz | cara@example.com | ")));
	}

	@Test
	public void saveWarnsWithoutNameOrEmailOrForADuplicateAndCancelDropsIt() {
		EditParticipant edit = create();

		// The checks come in order: no name, then a name with no email, then an email already in
		// the conference.
		assertTrue(warning(edit).contains("A name is required"));
		type(edit, "Cara", "", "");
		assertTrue(warning(edit).contains("An email is required"));
		type(edit, "Cara", "", "ann@example.com");
		assertTrue(warning(edit).contains("same email"));
		// None of the three warnings closes the screen.
		assertFalse(edit.isFinishing());
		// The rejected duplicate was not written: the last added participant still has an empty
		// email.
		assertEquals("", ParticipantMain.currentConference.getLastParticipantAdded().getContactEmail());

		edit.findViewById(R.id.editParticipantCancelButton).performClick();
		assertTrue(edit.isFinishing());
		// Cancel leaves the conference with only its original two participants.
		assertEquals(2, count());
	}

	@Test
	public void aRowsMenuEditsOrDeletesAfterConfirming() {
		// Menu choice 0 on a row opens EditParticipant for that participant.
		tapParticipant(0, 0);
		EditParticipant edit = follow(screen.get(), EditParticipant.class).get();
		EditText email = edit.findViewById(R.id.editParticipantEmailText);
		String old = email.getText().toString();
		email.setText("new@example.com");
		edit.findViewById(R.id.editParticipantSaveButton).performClick();
		// The negative answer to the dialog still finishes the screen, and the new email replaces
		// the old one.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(edit.isFinishing());
		assertTrue(ParticipantMain.currentConference.doesContainParticipantEmail("new@example.com"));
		assertFalse(ParticipantMain.currentConference.doesContainParticipantEmail(old));
		screen.resume();

		// Menu choice 1 asks for confirmation; the neutral button backs out with both kept, the
		// positive one removes one.
		tapParticipant(0, 1);
		press(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(2, count());
		tapParticipant(0, 1);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, count());
		assertEquals("1", text(R.id.participantMainParticipantCountText));
	}

	@Test
	public void theEditScreensDeleteRemovesTheParticipant() {
		// The edit screen's delete also asks first, then finishes with one participant left.
		tapParticipant(0, 0);
		EditParticipant edit = follow(screen.get(), EditParticipant.class).get();

		edit.findViewById(R.id.editParticipantDeleteButton).performClick();
		press(AlertDialog.BUTTON_POSITIVE);

		assertTrue(edit.isFinishing());
		assertEquals(1, count());
	}
}
