/*
 * Runs the edit screen from inside a live main activity whose database starts with one stored
 * conference named Board. Both ways in, the add button and row menu item 1, pause the main
 * activity before following the intent. Tests call resume after saving, cancelling or deleting,
 * and check the main list only after that. Fields are filled by view id, picker and alert dialogs
 * are driven through the latest-dialog shadows, and the alarm manager shadow shows which reminders
 * a save or delete leaves scheduled.
 */
package com.quavevik.accudial;

import static com.quavevik.accudial.AppTestSupport.chooseItem;
import static com.quavevik.accudial.AppTestSupport.dialog;
import static com.quavevik.accudial.AppTestSupport.follow;
import static com.quavevik.accudial.AppTestSupport.press;
import static com.quavevik.accudial.AppTestSupport.storeConference;
import static com.quavevik.accudial.AppTestSupport.tapRow;
import static com.quavevik.accudial.ConferenceMainTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** EditConference, opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class EditConferenceTest {
	/**
	 * Kept so tests can pause and resume the main activity around each visit to the editor.
	 */
	private ActivityController<ConferenceMain> app;
	private ConferenceMain main;

	@Before
	public void openApp() {
		storeConference(RuntimeEnvironment.getApplication(), "Board", "8005559999", 0);
		app = Robolectric.buildActivity(ConferenceMain.class).setup();
		main = app.get();
	}

	private EditConference addNew() {
		main.findViewById(R.id.addButton).performClick();
		// Pausing stands for the main screen going to the background while the editor runs. The
		// matching resume comes only after the editor finishes.
		app.pause();
		return follow(main, EditConference.class).get();
	}

	private EditConference editFirst() {
		tapRow(main, 0);
		// Row menu item 1 opens the editor on the tapped conference.
		chooseItem(1);
		app.pause();
		return follow(main, EditConference.class).get();
	}

	private static EditText field(EditConference edit, int id) {
		return edit.findViewById(id);
	}

	private static String alertTitle() {
		return shadowOf(dialog()).getTitle().toString();
	}

	private static void back(EditConference edit) {
		// Calls onKeyDown directly to send the back key. The tests expect this to open a
		// save-or-discard dialog rather than close the screen.
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Picks a date, then a time, in the date field's picker dialogs. */
	private static void pickDate(EditConference edit, int year, int month, int day, int hour, int minute) {
		// The date field opens a date picker. Its select button moves to a time picker in the same
		// dialog, and that picker's select button fills the field.
		field(edit, R.id.conferenceDateText).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.dateTimePickerDate)).updateDate(year, month, day);
		picker.findViewById(R.id.dateTimePickerSelectButton).performClick();
		TimePicker time = picker.findViewById(R.id.timePickerTime);
		time.setHour(hour);
		time.setMinute(minute);
		picker.findViewById(R.id.timePickerSelectButton).performClick();
		AppTestSupport.idle();
	}

	@Test
	public void addingAConferenceListsItAfterSave() {
		EditConference edit = addNew();
		field(edit, R.id.conferenceNameText).setText("Standup");
		field(edit, R.id.conferenceNumberText).setText("8005551234");
		field(edit, R.id.conferenceCodeText).setText("777");
		field(edit, R.id.conferenceSuffixText).setText("#");
		field(edit, R.id.conferenceParticipantsCodeText).setText("888");

		edit.findViewById(R.id.editConferenceSaveButton).performClick();
		app.resume();

		assertTrue(edit.isFinishing());
		assertEquals(List.of("Board | N/A | (0) Participants", "Standup | N/A | (0) Participants"), rows(main));
		Conference added = ConferenceMain.conferenceWarehouse.getConferences().stream()
				.filter(c -> c.getConferenceName().equals("Standup")).findFirst().get();
		// The number was typed as bare digits but comes back grouped with parentheses and a dash,
		// so saving reformats it. The code 777 and suffix # follow after commas.
		assertEquals("tel:(800) 555-1234,777,#", added.getCallString());
		assertEquals("888", added.getParticipantsCode());
	}

	@Test
	public void saveNeedsANameAndANumber() {
		EditConference edit = addNew();

		// With every field empty the name check fires first. Once a name is set the number check
		// fires, and the screen stays open.
		edit.findViewById(R.id.editConferenceSaveButton).performClick();
		assertEquals(edit.getString(R.string.noNameTitle), alertTitle());

		field(edit, R.id.conferenceNameText).setText("Standup");
		edit.findViewById(R.id.editConferenceSaveButton).performClick();
		assertEquals(edit.getString(R.string.noPhoneTitle), alertTitle());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void editingShowsTheValuesAndSavesTheChanges() {
		// as loaded from a row whose AddToCalendar is 1
		ConferenceMain.conferenceWarehouse.getConferences().get(0).addToCalendar = true;
		EditConference edit = editFirst();
		assertEquals("Board", field(edit, R.id.conferenceNameText).getText().toString());
		assertEquals("1234", field(edit, R.id.conferenceCodeText).getText().toString());
		assertEquals("#", field(edit, R.id.conferenceSuffixText).getText().toString());
		assertEquals("4321", field(edit, R.id.conferenceParticipantsCodeText).getText().toString());

		field(edit, R.id.conferenceNameText).setText("Board meeting");
		edit.findViewById(R.id.editConferenceSaveButton).performClick();
		app.resume();

		// The new name replaces the old row instead of adding a second one.
		assertEquals(List.of("Board meeting | N/A | (0) Participants"), rows(main));
	}

	@Test
	public void cancelDropsANewConferenceAndKeepsAnExistingOne() {
		EditConference edit = addNew();
		field(edit, R.id.conferenceNameText).setText("Dropped");
		edit.findViewById(R.id.editConferenceCancelButton).performClick();
		app.resume();
		assertEquals(List.of("Board | N/A | (0) Participants"), rows(main));

		// Cancel on a new conference adds nothing, and cancel on an existing one keeps its old
		// name.
		edit = editFirst();
		field(edit, R.id.conferenceNameText).setText("Renamed");
		edit.findViewById(R.id.editConferenceCancelButton).performClick();
		app.resume();
		assertEquals(List.of("Board | N/A | (0) Participants"), rows(main));
	}

	@Test
	public void backAsksFirstThenSavesWithTheSameChecks() {
		EditConference edit = editFirst();
		field(edit, R.id.conferenceNameText).setText("");
		back(edit);
		// The positive button on the back dialog saves, so it runs the same empty-name check as
		// Save and leaves the screen open.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(edit.getString(R.string.noNameTitle), alertTitle());
		assertFalse(edit.isFinishing());

		field(edit, R.id.conferenceNameText).setText("Renamed");
		back(edit);
		press(AlertDialog.BUTTON_POSITIVE);
		app.resume();

		assertTrue(edit.isFinishing());
		assertEquals(List.of("Renamed | N/A | (0) Participants"), rows(main));

		edit = addNew();
		back(edit);
		// The neutral button discards, so backing out of an untouched new conference adds no row.
		press(AlertDialog.BUTTON_NEUTRAL);
		app.resume();
		assertEquals(List.of("Renamed | N/A | (0) Participants"), rows(main));
	}

	@Test
	public void deleteFromTheEditScreenRemovesTheConference() {
		EditConference edit = editFirst();

		edit.findViewById(R.id.editConferenceDeleteButton).performClick();
		// Confirming the delete finishes the editor. A fresh main activity, built after the old
		// one is destroyed, confirms the row left the database.
		press(AlertDialog.BUTTON_POSITIVE);
		app.resume();

		assertTrue(edit.isFinishing());
		assertTrue(rows(main).isEmpty());
		app.pause().stop().destroy();
		assertTrue(rows(ConferenceMainTest.open()).isEmpty());
	}

	@Test
	public void thePickersSetTheDateAndTimeAndDeleteClearsThem() {
		EditConference edit = addNew();

		// Zero-based month 5 is shown as June, and hour 9 gets an AM suffix with no leading zero.
		// The picker's delete button then empties the field.
		pickDate(edit, 2035, 5, 1, 9, 15);
		assertEquals("June 01, 2035 9:15AM", field(edit, R.id.conferenceDateText).getText().toString());

		field(edit, R.id.conferenceDateText).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dateTimePickerDeleteButton).performClick();
		assertEquals("", field(edit, R.id.conferenceDateText).getText().toString());
	}

	@Test
	public void aPastDateWarnsAndIsCleared() {
		EditConference edit = addNew();

		// A date already in the past brings up a warning dialog, and the field is emptied rather
		// than kept.
		pickDate(edit, 2001, 0, 1, 10, 0);

		assertTrue(shadowOf(dialog()).getMessage().toString().contains("already passed"));
		assertEquals("", field(edit, R.id.conferenceDateText).getText().toString());
	}

	@Test
	public void aReminderNeedsAFutureDateAndSaveSetsItsAlarm() {
		EditConference edit = addNew();
		CheckBox notify = edit.findViewById(R.id.editNotifyCheckBox);
		// Checking the reminder with no date set shows a Warning and unchecks the box again. Once
		// a future date is picked, the box stays checked.
		notify.setChecked(true);
		assertEquals("Warning", alertTitle());
		assertFalse(notify.isChecked());

		field(edit, R.id.conferenceNameText).setText("Launch");
		field(edit, R.id.conferenceNumberText).setText("8005551234");
		pickDate(edit, 2035, 5, 1, 9, 15);
		notify.setChecked(true);
		assertTrue(notify.isChecked());
		edit.findViewById(R.id.editConferenceSaveButton).performClick();

		AlarmManager alarms = (AlarmManager) edit.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// The alarm fires at the picked date and time. Its pending intent opens
		// ConferenceNotificationActivity with the conference name as an extra.
		assertEquals(new GregorianCalendar(2035, 5, 1, 9, 15).getTimeInMillis(), alarm.getTriggerAtMs());
		Intent reminder = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(ConferenceNotificationActivity.class.getName(), reminder.getComponent().getClassName());
		assertEquals("Launch", reminder.getStringExtra("conference_name"));
	}

	/** Sets the reminder box, saves, and returns how many alarms are then set. */
	private int alarmsAfterSaving(EditConference edit, boolean remind) {
		((CheckBox) edit.findViewById(R.id.editNotifyCheckBox)).setChecked(remind);
		edit.findViewById(R.id.editConferenceSaveButton).performClick();
		app.resume();
		return shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
	}

	@Test
	public void uncheckingTheReminderOrDeletingTheConferenceCancelsItsAlarm() {
		EditConference edit = editFirst();
		pickDate(edit, 2035, 5, 1, 9, 15);
		// Each save with the box checked leaves one alarm for the conference, not one per save,
		// and saving unchecked cancels it. Deleting through the row menu or through the editor's
		// delete button also clears it.
		assertEquals(1, alarmsAfterSaving(edit, true));
		assertEquals(0, alarmsAfterSaving(editFirst(), false));
		assertEquals(1, alarmsAfterSaving(editFirst(), true));
		tapRow(main, 0);
		chooseItem(3);
		press(AlertDialog.BUTTON_POSITIVE);
		AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

		edit = addNew();
		field(edit, R.id.conferenceNameText).setText("Launch");
		field(edit, R.id.conferenceNumberText).setText("8005551234");
		pickDate(edit, 2035, 5, 1, 9, 15);
		assertEquals(1, alarmsAfterSaving(edit, true));
		edit = editFirst();
		edit.findViewById(R.id.editConferenceDeleteButton).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	@Test
	public void helpShowsTheEightLinesThenHidesThem() {
		EditConference edit = addNew();
		int[] help = {R.id.editConferenceHelpNameText, R.id.editConferenceHelpNumberText,
				R.id.editConferenceHelpCodeText, R.id.editConferenceHelpSuffixText,
				R.id.editConferenceHelpDateText, R.id.editConferenceHelpParticipantsText,
				R.id.editConferenceHelpParticipantsCodeText, R.id.editConferenceHelpDoesNotifyText};
		// The eight help lines start hidden, and each press of the help button flips them all:
		// shown after the first press, hidden after the second.
		for (int visibility : new int[] {View.GONE, View.VISIBLE, View.GONE}) {
			for (int id : help) {
				assertEquals(visibility, edit.findViewById(id).getVisibility());
			}
			edit.findViewById(R.id.editConferenceHelpButton).performClick();
		}
	}
}
