/*
 * Tests the contact picker that ParticipantMain's Add button opens. Before each test, an in-memory
 * ContactsProviderStandIn is registered for the contacts authority and filled with data rows for
 * three raw contacts, a conference with one participant is stored, and the picker is opened from
 * the participant list. The tests check which contacts are listed and in what order, how search
 * filters them, that a tap adds a participant to ParticipantMain.currentConference unless its
 * email is already there, and the menu and cancel actions.
 */
package com.quavevik.accudial;

import static com.quavevik.accudial.AppTestSupport.dialog;
import static com.quavevik.accudial.AppTestSupport.follow;
import static com.quavevik.accudial.AppTestSupport.openParticipants;
import static com.quavevik.accudial.AppTestSupport.storeConference;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.ContactsProviderStandIn;

/** ParticipantMain's Add button picks participants from the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
public class PhoneContactsPickerTest {
	/**
	 * Kept so the Add button can be pressed again to open a second picker.
	 */
	private ParticipantMain participants;
	/**
	 * Kept so a test can recreate the picker as a rotation would.
	 */
	private ActivityController<PhoneContactsPicker> pickerScreen;
	private PhoneContactsPicker picker;

	/**
	 * Writes one Data row: rows sharing a raw contact id form one contact, and the mime type says
	 * whether DATA1 holds a name, email or phone number.
	 */
	private static void contactRow(int rawContactId, String mimeType, String value) {
		ContentValues row = new ContentValues();
		row.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		row.put(ContactsContract.Data.MIMETYPE, mimeType);
		row.put(ContactsContract.Data.DATA1, value);
		RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row);
	}

	@Before
	public void openPicker() {
		// The provider must be registered before the inserts, because they go through the content
		// resolver to it.
		Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
		contactRow(1, StructuredName.CONTENT_ITEM_TYPE, "Zoe Park");
		contactRow(1, Email.CONTENT_ITEM_TYPE, "zoe@example.com");
		// Contact 2's email row comes before its name row, so the picker cannot rely on row order
		// within a contact.
		contactRow(2, Email.CONTENT_ITEM_TYPE, "ann@work.example");
		contactRow(2, StructuredName.CONTENT_ITEM_TYPE, "Ann Marie Lee");
		// Contact 3 has a phone but no email, and the expected list leaves it out.
		contactRow(3, StructuredName.CONTENT_ITEM_TYPE, "No Mail");
		contactRow(3, Phone.CONTENT_ITEM_TYPE, "5550100");
		// The conference already holds bob, so one add brings the count to 2.
		storeConference(RuntimeEnvironment.getApplication(), "Weekly sync", "8005551234", 0, "bob@example.com");
		participants = openParticipants().get();
		participants.findViewById(R.id.participantMainAddButton).performClick();
		pickerScreen = follow(participants, PhoneContactsPicker.class);
		picker = pickerScreen.get();
	}

	private List<String> listed() {
		ListView list = picker.findViewById(R.id.phoneContactsListView);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			TextView email = list.getAdapter().getView(i, null, list).findViewById(R.id.bottomtext);
			// Each entry joins the item's contact name with the email shown in the row's bottom
			// text.
			rows.add(((Participant) list.getItemAtPosition(i)).getContactName() + " " + email.getText());
		}
		return rows;
	}

	@Test
	public void listsContactsWithAnEmailByName() {
		// Contacts are sorted by name: Ann comes before Zoe even though Zoe was inserted first.
		assertEquals(List.of("Ann Marie Lee ann@work.example", "Zoe Park zoe@example.com"), listed());
	}

	@Test
	public void searchFiltersByNameAndByEmail() {
		EditText search = picker.findViewById(R.id.searchContactText);

		// Matching ignores case and accepts part of the name, space included ("zoe p"), or part of
		// the email ("WORK.example").
		search.setText("zoe p");
		assertEquals(List.of("Zoe Park zoe@example.com"), listed());

		search.setText("WORK.example");
		assertEquals(List.of("Ann Marie Lee ann@work.example"), listed());
	}

	@Test
	public void aRotationWhileSearchingKeepsTheFilteredList() {
		((EditText) picker.findViewById(R.id.searchContactText)).setText("zoe");

		// recreate rebuilds the activity as a configuration change does, and the filtered list
		// must still be shown.
		picker = pickerScreen.recreate().get();
		assertEquals(List.of("Zoe Park zoe@example.com"), listed());
	}

	@Test
	public void aTapAddsTheContactAndClosesThePicker() {
		ListView list = picker.findViewById(R.id.phoneContactsListView);
		// Index 1 is Zoe in the name-sorted list.
		list.getAdapter().getView(1, null, list).performClick();

		assertTrue(picker.isFinishing());
		assertTrue(ParticipantMain.currentConference.doesContainParticipantEmail("zoe@example.com"));
		// bob plus Zoe makes 2.
		assertEquals(2, ParticipantMain.currentConference.getParticipantArray().size());
	}

	@Test
	public void aContactWhoseEmailIsAlreadyInIsNotAddedAgain() {
		ListView list = picker.findViewById(R.id.phoneContactsListView);
		list.getAdapter().getView(1, null, list).performClick();
		// A second picker is opened so Zoe can be tapped a second time.
		participants.findViewById(R.id.participantMainAddButton).performClick();
		picker = follow(participants, PhoneContactsPicker.class).get();

		list = picker.findViewById(R.id.phoneContactsListView);
		list.getAdapter().getView(1, null, list).performClick();

		// The repeat tap shows a Warning dialog, the picker stays open and the count stays at 2.
		assertEquals("Warning", shadowOf(dialog()).getTitle().toString());
		assertFalse(picker.isFinishing());
		assertEquals(2, ParticipantMain.currentConference.getParticipantArray().size());
	}

	@Test
	public void theMenuOpensTheContactsEditorAndCancelCloses() {
		// The menu starts an ACTION_INSERT for the contacts type, which opens the phone's contact
		// editor.
		shadowOf(picker).clickMenuItem(R.id.add_contact_menu);
		Intent insert = shadowOf(picker).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_TYPE, insert.getType());

		picker.findViewById(R.id.PhoneContactsPickerCancelButton).performClick();
		assertTrue(picker.isFinishing());
	}
}
