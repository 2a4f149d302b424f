package com.quavevik.accudial;

import static com.quavevik.accudial.AppTestSupport.storeConference;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

@RunWith(RobolectricTestRunner.class)
public class ConferenceMainTest {

	static ConferenceMain open() {
		return Robolectric.buildActivity(ConferenceMain.class).setup().get();
	}

	/** Each row of the main list as "name | date and time | participants". */
	static List<String> rows(ConferenceMain main) {
		ListView list = main.findViewById(R.id.conferenceListView);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.toptext)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.bottomtext)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.participantstext)).getText());
		}
		return rows;
	}

	static int noConferenceTextVisibility(ConferenceMain main) {
		return ((TextView) main.findViewById(R.id.noConferenceText)).getVisibility();
	}

	@Test
	public void listsTheStoredConferences() {
		long date = new GregorianCalendar(2030, 2, 5, 14, 30).getTimeInMillis();
		storeConference(RuntimeEnvironment.getApplication(), "Weekly sync", "8005551234", date,
				"ann@example.com", "bob@example.com");
		storeConference(RuntimeEnvironment.getApplication(), "Board", "8005559999", 0);

		ConferenceMain main = open();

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

	@Test
	public void exitClosesTheMainScreen() {
		ConferenceMain main = open();

		shadowOf(main).clickMenuItem(R.id.exit_menu);

		assertTrue(main.isFinishing());
	}
}
