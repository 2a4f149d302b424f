/*
 * Checks the main conference list against rows written straight into the database before the
 * activity is built, so each test sees only the conferences it stored. Helpers read the list back
 * either as rendered three-line rows or as the names of the Conference items behind them. The
 * tests tap rows, pick row-menu items, press sort buttons or use the options menu, then compare
 * the list, the started intent or the stored data.
 */
package com.quavevik.accudial;

import static com.quavevik.accudial.AppTestSupport.chooseItem;
import static com.quavevik.accudial.AppTestSupport.press;
import static com.quavevik.accudial.AppTestSupport.storeConference;
import static com.quavevik.accudial.AppTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ConferenceMainTest {

	static ConferenceMain open() {
		return Robolectric.buildActivity(ConferenceMain.class).setup().get();
	}

	/** Each row of the main list as "name | date and time | participants". */
	static List<String> rows(ConferenceMain main) {
		return AppTestSupport.threeLineRows(main.findViewById(R.id.conferenceListView));
	}

	static int noConferenceTextVisibility(ConferenceMain main) {
		return ((TextView) main.findViewById(R.id.noConferenceText)).getVisibility();
	}

	@Test
	public void listsTheStoredConferences() {
		// GregorianCalendar months count from zero, so 2 is the third month and is shown as March;
		// a stored date of 0 is listed as N/A.
		long date = new GregorianCalendar(2030, 2, 5, 14, 30).getTimeInMillis();
		storeConference(RuntimeEnvironment.getApplication(), "Weekly sync", "8005551234", date,
				"ann@example.com", "bob@example.com");
		storeConference(RuntimeEnvironment.getApplication(), "Board", "8005559999", 0);

		ConferenceMain main = open();

		// The expected order follows the names, as the sort test also shows, and not the order of
		// storing. Each participant count equals the number of emails passed to storeConference.
		assertEquals(List.of("Board | N/A | (0) Participants",
				"Weekly sync | March 05, 2030 2:30PM | (2) Participants"), rows(main));
		assertEquals(View.GONE, noConferenceTextVisibility(main));
	}

	@Test
	public void showsTheNoConferenceTextWhenNoneAreStored() {
		ConferenceMain main = open();

		assertTrue(rows(main).isEmpty());
		assertEquals(View.VISIBLE, noConferenceTextVisibility(main));
	}

	static List<String> names(ConferenceMain main) {
		ListView list = main.findViewById(R.id.conferenceListView);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(((Conference) list.getItemAtPosition(i)).getConferenceName());
		}
		return names;
	}

	@Test
	public void sortButtonsReverseTheOrderOnEachPressKeepingBlanksLast() {
		Context ctx = RuntimeEnvironment.getApplication();
		storeConference(ctx, "beta", "1", new GregorianCalendar(2031, 0, 1).getTimeInMillis());
		storeConference(ctx, "", "2", new GregorianCalendar(2032, 0, 1).getTimeInMillis());
		storeConference(ctx, "Alpha", "3", new GregorianCalendar(2030, 0, 1).getTimeInMillis());
		storeConference(ctx, "Gamma", "4", 0);
		ConferenceMain main = open();
		assertEquals(List.of("Alpha", "beta", "Gamma", ""), names(main));

		// At first the names sort ignoring case, with the blank name last. The name button flips
		// that order on each press, and the blank still stays last.
		main.findViewById(R.id.abcButton).performClick();
		assertEquals(List.of("Gamma", "beta", "Alpha", ""), names(main));
		main.findViewById(R.id.abcButton).performClick();
		assertEquals(List.of("Alpha", "beta", "Gamma", ""), names(main));

		// The first press of the date button puts the latest date first, so the blank-named entry
		// leads. The second press puts the oldest first. The undated conference stays last both
		// times.
		main.findViewById(R.id.dateButton).performClick();
		assertEquals(List.of("", "beta", "Alpha", "Gamma"), names(main));
		main.findViewById(R.id.dateButton).performClick();
		assertEquals(List.of("Alpha", "beta", "", "Gamma"), names(main));
	}

	@Test
	public void callDialsNumberCodeAndSuffix() {
		storeConference(RuntimeEnvironment.getApplication(), "Board", "8005559999", 0);
		ConferenceMain main = open();

		tapRow(main, 0);
		// Row menu item 0 is the call. The expected URI joins the number, the code 1234 and the
		// suffix # with commas; storeConference writes that code and suffix for every conference.
		chooseItem(0);

		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:8005559999,1234,#", call.getDataString());
	}

	@Test
	public void deleteAsksThenRemovesTheConferenceFromListAndStorage() {
		Context ctx = RuntimeEnvironment.getApplication();
		storeConference(ctx, "Board", "8005559999", 0);
		storeConference(ctx, "Sync", "8005551234", 0);
		ActivityController<ConferenceMain> app = Robolectric.buildActivity(ConferenceMain.class).setup();

		tapRow(app.get(), 0);
		// Row menu item 3 asks before deleting. The neutral button keeps both rows, and the
		// positive button removes the tapped one.
		chooseItem(3);
		press(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(List.of("Board", "Sync"), names(app.get()));

		tapRow(app.get(), 0);
		chooseItem(3);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(List.of("Sync"), names(app.get()));
		// Destroying this activity and reading a fresh one shows that the delete reached the
		// database, not only the in-memory list.
		app.pause().stop().destroy();

		assertEquals(List.of("Sync"), names(open()));
	}

	@Test
	public void exitClosesTheMainScreen() {
		ConferenceMain main = open();

		shadowOf(main).clickMenuItem(R.id.exit_menu);

		assertTrue(main.isFinishing());
	}
}
