package com.quavevik.accudial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Steps a user takes, driven through Robolectric. */
final class AppTestSupport {
	private AppTestSupport() {
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Launches the activity that from started last, as the system would. */
	static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	static AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", dialog);
		return dialog;
	}

	static void chooseItem(int index) {
		shadowOf(dialog()).clickOnItem(index);
		idle();
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	/** Each row of a list of three-line items as "top | bottom | third line". */
	static List<String> threeLineRows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.toptext)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.bottomtext)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.participantstext)).getText());
		}
		return rows;
	}

	/** Taps row index of the main list, which opens that conference's menu. */
	static void tapRow(ConferenceMain main, int index) {
		ListView list = main.findViewById(R.id.conferenceListView);
		list.getAdapter().getView(index, null, list).performClick();
		idle();
	}

	/** Opens the app and the participants screen of the first conference, through its row menu. */
	static ActivityController<ParticipantMain> openParticipants() {
		ConferenceMain main = Robolectric.buildActivity(ConferenceMain.class).setup().get();
		tapRow(main, 0);
		chooseItem(2);
		return follow(main, ParticipantMain.class);
	}

	/** Writes a conference row, and a row for each participant email, as AccuDial.sqlite holds them. */
	static void storeConference(Context ctx, String name, String number, long date, String... emails) {
		SQLiteDatabase db = new ConferenceDatabaseOpener(ctx).getWritableDatabase();
		ContentValues row = new ContentValues();
		row.put("Name", name);
		row.put("Number", number);
		row.put("Code", "1234");
		row.put("Suffix", "#");
		row.put("ParticipantsCode", "4321");
		row.put("ConferenceDate", date);
		row.put("DoesNotify", 0);
		row.put("AddToCalendar", 0);
		long id = db.insert(ConferenceDatabaseOpener.CONFERENCE_TABLE_NAME, null, row);
		for (String email : emails) {
			row.clear();
			row.put("Conference_ID", id);
			row.put("Email", email);
			row.put("FName", email.substring(0, email.indexOf('@')));
			row.put("LName", "");
			db.insert(ConferenceDatabaseOpener.PARTICIPANT_TABLE_NAME, null, row);
		}
		db.close();
	}

	/** The banner's text once the background load has posted its result. */
	static String waitForBanner(ConferenceMain main) throws InterruptedException {
		TextView banner = main.findViewById(R.id.mainBannerTextView);
		long end = System.nanoTime() + 20_000_000_000L;
		while (banner.getText().length() == 0 && System.nanoTime() < end) {
			Thread.sleep(50);
			idle();
		}
		return banner.getText().toString();
	}
}
