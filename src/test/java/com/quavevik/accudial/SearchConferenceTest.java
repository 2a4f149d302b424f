/*
 * Tests search from the main screen. Before each test, three conferences are stored and
 * ConferenceMain is set up. search() taps the search bar, keeps the intent main started for a
 * result, brings up SearchConference and types the query. After a menu choice or a cancel,
 * returnToMain gives main an empty RESULT_CANCELED and resumes it. Because that result carries no
 * data, what main then does (call, edit, show participants, delete or nothing) depends on what
 * SearchConference left in its static fields, such as conferencePopUpOptions.
 */
package com.quavevik.accudial;

import static com.quavevik.accudial.AppTestSupport.chooseItem;
import static com.quavevik.accudial.AppTestSupport.follow;
import static com.quavevik.accudial.AppTestSupport.press;
import static com.quavevik.accudial.AppTestSupport.storeConference;
import static com.quavevik.accudial.ConferenceMainTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen's search bar opens SearchConference, whose choice the main screen carries out. */
@RunWith(RobolectricTestRunner.class)
public class SearchConferenceTest {
	private ActivityController<ConferenceMain> app;
	private ConferenceMain main;
	/**
	 * Needed so receiveResult can match the answer to the request main made.
	 */
	private Intent searchIntent;
	private ActivityController<SearchConference> searchScreen;

	@Before
	public void openApp() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Stored in this order, with "Weekly sync" first; none has participants.
		storeConference(ctx, "Weekly sync", "8005551111", 0);
		storeConference(ctx, "Board", "8005552222", 0);
		storeConference(ctx, "Sync up", "8005553333", 0);
		app = Robolectric.buildActivity(ConferenceMain.class).setup();
		main = app.get();
	}

	private SearchConference search(String text) {
		main.findViewById(R.id.searchBar).performClick();
		app.pause();
		// peek reads the pending start-for-result without removing it from the queue.
		searchIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
		searchScreen = follow(main, SearchConference.class);
		SearchConference search = searchScreen.get();
		((EditText) search.findViewById(R.id.searchConferenceBar)).setText(text);
		return search;
	}

	private static List<String> listed(SearchConference search) {
		ListView list = search.findViewById(R.id.searchConferenceListView);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(((Conference) list.getItemAtPosition(i)).getConferenceName());
		}
		return names;
	}

	/** Taps a listed conference and picks a menu choice; the screen closes and main gets the answer. */
	private void choose(SearchConference search, int row, int choice) {
		ListView list = search.findViewById(R.id.searchConferenceListView);
		list.getAdapter().getView(row, null, list).performClick();
		chooseItem(choice);
		returnToMain(search);
	}

	private void returnToMain(SearchConference search) {
		assertTrue(search.isFinishing());
		// Main gets RESULT_CANCELED with no data whatever was chosen.
		shadowOf(main).receiveResult(searchIntent, Activity.RESULT_CANCELED, null);
		app.resume();
		// idle lets main carry out the choice before the test checks for a started call or a
		// dialog.
		AppTestSupport.idle();
	}

	@Test
	public void listsMatchingNamesAndTheMainScreenCallsTheChosenOne() {
		// Matching ignores case: "SYNC" finds "Sync up" and "Weekly sync" but not "Board", listed
		// in that order.
		SearchConference search = search("SYNC");
		assertEquals(List.of("Sync up", "Weekly sync"), listed(search));
		// A recreate, as on rotation, must keep the same results.
		search = searchScreen.recreate().get();
		assertEquals(List.of("Sync up", "Weekly sync"), listed(search));

		// Row 1 is "Weekly sync", and menu choice 0 calls it.
		choose(search, 1, 0);

		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dial string is the number 8005551111 followed by the code and suffix, each after a
		// comma; those two come from what storeConference saved.
		assertEquals("tel:8005551111,1234,#", call.getDataString());
	}

	@Test
	public void editParticipantsAndDeleteAreCarriedOutOnTheMainScreen() {
		// Menu choices 1, 2 and 3 open EditConference, ParticipantMain and a delete confirmation,
		// each for the chosen conference.
		choose(search("board"), 0, 1);
		follow(main, EditConference.class);
		assertEquals("Board", EditConference.currentConference.getConferenceName());

		choose(search("board"), 0, 2);
		follow(main, ParticipantMain.class);
		assertEquals("Board", ParticipantMain.currentConference.getConferenceName());

		choose(search("board"), 0, 3);
		// Confirming removes "Board" and leaves the other two.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(List.of("Sync up", "Weekly sync"), names(main));
	}

	@Test
	public void cancelAndBackReturnWithNothingDone() {
		SearchConference search = search("sync");
		// The cancel button and then the back key must each finish the search with main starting
		// nothing.
		search.findViewById(R.id.searchCancelTitleBarButton).performClick();
		returnToMain(search);
		assertNull(shadowOf(main).getNextStartedActivity());

		// Clearing the recorded dialogs lets the final check show that back opened none.
		ShadowAlertDialog.reset();
		search = search("sync");
		search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		returnToMain(search);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// After back, the static choice is CANCEL, so main has nothing to carry out.
		assertSame(SearchConference.ConferenceOptions.CANCEL, SearchConference.conferencePopUpOptions);
	}
}
