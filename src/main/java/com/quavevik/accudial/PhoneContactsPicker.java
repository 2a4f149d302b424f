package com.quavevik.accudial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/*
 * The PhoneContactsPicker is the Activity and files relating to getting the users contacts out of their phones
 */

public class PhoneContactsPicker extends Activity implements View.OnClickListener, TextWatcher {
	private static final String DEBUGGING_TAG = "PhoneContactsPicker.java";
	private static final boolean IS_DEBUGGING_ENABLED = true;
	
//	************************************** MEMBER VARIABLES **************************************
	public static ConferenceWarehouse conferenceWarehouse = null;
	public static Conference currentConference = null;
	
	private ArrayList<Participant> backupParticipantArray;
	private ArrayList<Participant> displayedParticipantArray;
	private PhoneContactsAdapter listViewAdapter;
	private Cursor cursor;
	private Comparator<Participant> alphabeticalComparator;
	
//	************************************** MENU OVERRIDES **************************************
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.participant_menu, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = false;
		switch(item.getItemId()) {
			case R.id.add_contact_menu: {
				try {
//					open the insert screen for a new contact
					Intent addDirectly = new Intent(Intent.ACTION_INSERT);
					addDirectly.setType(ContactsContract.Contacts.CONTENT_TYPE);
					// The result for request code 10 is never read; the list is refreshed in
					// onResume instead.
					startActivityForResult(addDirectly, 10);
				} catch (Exception e) {
//					intent.ACTION_INSERT Failed
				}
//				set return value as true
				returnValue = true;
				break;
			}
		}
		return returnValue;
	}
	
//	************************************** INITIALIZE **************************************
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.contacts_picker);
		
//					*********************** SETUP MAIN VIEW ***********************
		Button btn;
//		setup the cancel button
		btn = (Button)findViewById(R.id.PhoneContactsPickerCancelButton);
		btn.setOnClickListener(this);
		
		EditText searchContactText;
		searchContactText = (EditText)findViewById(R.id.searchContactText);
//		add the editText listner so the search can be performed
		searchContactText.addTextChangedListener(this);
	}
	
	/**
	 * Returns every contact that has an email, one per raw contact id, or an empty list when no
	 * rows match or the query throws; the cursor is closed in every case.
	 */
	public ArrayList<Participant> getContactsArray() {
		HashMap<String, Participant> contactsByRawContactID = new HashMap<String, Participant>();
		ArrayList<Participant> tmpArray = new ArrayList<Participant>();
		try {
			cursor = getContactsCursor();
			while(cursor.moveToNext()) {
//				columnIndex = 1 = mimetype
				String tmpMimeType = cursor.getString(1);
				if(tmpMimeType != null) {
					// Rows of other mime types are skipped, so only the email and name rows fill a
					// participant.
					if(tmpMimeType.contains("vnd.android.cursor.item/email_v2") || tmpMimeType.contains("vnd.android.cursor.item/name")) {
//						columnIndex = 0 = raw_contact_id
//						columnIndex = 2 = data1
						String tmpRawContactID = cursor.getString(0);
						String tmpColumnValue = cursor.getString(2);
						
						if(tmpColumnValue != null) {
							// One Participant is kept per raw contact id; a name row and an email
							// row with the same id fill the same object, and a later row of the
							// same kind overwrites the earlier value.
							if(contactsByRawContactID.containsKey(tmpRawContactID) == true) {
								if(tmpMimeType.contains("vnd.android.cursor.item/email_v2") == true) {
									contactsByRawContactID.get(tmpRawContactID).setContactEmail(tmpColumnValue);
								} else if(tmpMimeType.contains("vnd.android.cursor.item/name") == true) {
									contactsByRawContactID.get(tmpRawContactID).setContactName(tmpColumnValue);
								}
							} else {
								Participant tmpParticipant = new Participant();
								tmpParticipant.setParticipantID(tmpRawContactID);
								if(tmpMimeType.contains("vnd.android.cursor.item/email_v2") == true) {
									tmpParticipant.setContactEmail(tmpColumnValue);
								} else if(tmpMimeType.contains("vnd.android.cursor.item/name") == true) {
									tmpParticipant.setContactName(tmpColumnValue);
								}
								contactsByRawContactID.put(tmpRawContactID, tmpParticipant);
							}
						} else {
							if(IS_DEBUGGING_ENABLED) {
								Log.e(DEBUGGING_TAG, "getContactsArray() rowValue Null");
							}
						}
					}
				}
			}
			
			if(contactsByRawContactID.isEmpty() == false) {
				// HashMap values come back in no set order, so the list is sorted after it is
				// built.
				tmpArray = new ArrayList(contactsByRawContactID.values());
				
//				remove all of the names that do not have an email
				if(tmpArray.isEmpty() == false) {
					// Walking from the end means remove(i) only shifts entries that were already
					// checked, so no participant is skipped.
					for(int i = tmpArray.size() - 1; i >= 0; i--) {
						if(tmpArray.get(i).getContactEmail().equals("") == true) {
							tmpArray.remove(i);
						}
					}
				}
			} else {
				Log.e(DEBUGGING_TAG, "hashmap is empty");
			}
		} catch (Exception e) {
			if(IS_DEBUGGING_ENABLED) {
				Log.e(DEBUGGING_TAG, "populateContactArray() Exception", e);
			}
		} finally {
			if(cursor != null) {
				// managedQuery made the activity the cursor's keeper; it is handed back before the
				// close, or a restart of the activity would requery the closed cursor.
				stopManagingCursor(cursor);
				cursor.close();
			}
		}
		return tmpArray;
	}
	
//	***************************************** TEXT WATCHER *****************************************
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

//	allows the PhoneContactsPickerActivity to search for a group of contacts based off of what the user typed
//	a contact is shown if its name or its email matches the search text
	@Override
	public void afterTextChanged(Editable s) {
//		text restored before onResume has no list yet; onResume applies it
		if(displayedParticipantArray == null) {
			return;
		}
//		clear the displayed list before refilling it
		displayedParticipantArray.clear();
		String searchText = s.toString();
		
		try {
			for(Participant tmpParticipant : backupParticipantArray) {
				if(tmpParticipant.searchName(searchText) == true) {
					displayedParticipantArray.add(tmpParticipant);
				} else if(tmpParticipant.searchEmail(searchText) == true) {
					displayedParticipantArray.add(tmpParticipant);
				}
			}
		
//			sort the list alphabetically since it could be out of order from the search
			alphaSort();
		} catch (NullPointerException npe) {
			if(IS_DEBUGGING_ENABLED) {
				Log.e(DEBUGGING_TAG, "afterTextChanged NullPointerException", npe);
			}
		} catch(Exception e) {
			if(IS_DEBUGGING_ENABLED) {
				Log.e(DEBUGGING_TAG, "afterTextChanged() Exception", e);
			}
		}
		
//		notify the adapter the data has changed
		listViewAdapter.notifyDataSetChanged();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	
//	************************************** DISPLAY **************************************
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
//			if the user hits the cancel button then just finish the activity
			case R.id.PhoneContactsPickerCancelButton: {
				finish();
				break;
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The contacts are read again on every resume, so a contact saved from the insert screen
		// shows up on return without the result code being read.
		backupParticipantArray = getContactsArray();
		
		// The copy lets a search clear the displayed list without emptying backupParticipantArray;
		// both lists still share the same Participant objects.
		displayedParticipantArray = (ArrayList<Participant>)backupParticipantArray.clone();
		
		ListView lv;
		lv = (ListView)findViewById(R.id.phoneContactsListView);

		lv.setDivider(null);
		// With no divider drawable, this height only leaves a 4 pixel gap between rows.
		lv.setDividerHeight(4);
		
		if(displayedParticipantArray != null) {
			// The adapter keeps this same list object, so searches must clear and refill
			// displayedParticipantArray in place; assigning a new list would leave the adapter
			// showing the old one.
			listViewAdapter = new PhoneContactsAdapter(this, R.layout.two_line_listview_item, displayedParticipantArray);
			lv.setAdapter(listViewAdapter);
		
			checkNoParticipants();
			
			alphaSort();
			
//			keep the list to the search text that is still shown
			afterTextChanged(((EditText)findViewById(R.id.searchContactText)).getText());
		}
	}
	
	public void alphaSort() {
		if((displayedParticipantArray != null) && (displayedParticipantArray.size() > 0)) {
			if(alphabeticalComparator == null) {
				// The comparator is built on the first sort and then reused for later sorts.
				alphabeticalComparator = new Comparator<Participant>() {
					@Override
					public int compare(Participant firstParticipant, Participant secondParticipant) {
//						blank names are placed last, otherwise the names are compared ignoring case
						int comparison;
						// Blank names sort after all named ones, and two blank names compare
						// equal; for example "bob", "" and "Alice" sort to Alice, bob, then the
						// blank name.
						if(firstParticipant.getContactName().equals("") && secondParticipant.getContactName().equals("")) {
							comparison = 0;
						} else if(firstParticipant.getContactName().equals("")) {
							comparison = 1;
						} else if(secondParticipant.getContactName().equals("")) {
							comparison = -1;
						} else {
							comparison = firstParticipant.getContactName().compareToIgnoreCase(secondParticipant.getContactName());
						}
						return comparison;
					}
				};
			}
			
//			sort based off of the comparator specified above
			Collections.sort(displayedParticipantArray, alphabeticalComparator);
			
			listViewAdapter.notifyDataSetChanged();
		}
	}
	
	private void alert(String title, String message) {
		new AlertDialog.Builder(this)
			.setMessage(message)
			.setTitle(title)
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
			.show();
	}

//	****************************** CHECK NO PARTICIPANTS ******************************
//	shows or hides the no participants text
	private void checkNoParticipants() {
		TextView noParticipantsText;
		noParticipantsText = (TextView)findViewById(R.id.noParticipantsText);
		if(displayedParticipantArray.isEmpty() == false) {
			noParticipantsText.setVisibility(View.GONE);
		} else {
			noParticipantsText.setVisibility(View.VISIBLE);
		}
	}
	
//	************************************** HELPER METHODS **************************************
	private Cursor getContactsCursor() {
		Uri uri = ContactsContract.Data.CONTENT_URI;
		
		String[] projection = new String[] {
				ContactsContract.Data.RAW_CONTACT_ID,
				ContactsContract.Data.MIMETYPE,
				ContactsContract.Data.DATA1,
		};

//		rows of every mime type are returned, the caller keeps only the email and name rows
		@SuppressWarnings("deprecation")
		Cursor contactsCursor = managedQuery(uri, projection, null, null, null); 
		return contactsCursor;
	}
	
//	******************************** INNER CLASS ********************************
//	************************************************* ADAPTER *************************************************
	private class PhoneContactsAdapter extends ArrayAdapter<Participant> {
		private ArrayList<Participant> items;
		
//		change the super class to point to the ArrayList passed in
		public PhoneContactsAdapter(Context context, int textViewResourceId, ArrayList<Participant> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.two_line_listview_item, null);
			}
			Participant tmpContact = items.get(position);
			if (tmpContact != null) {
				TextView title = (TextView) v.findViewById(R.id.toptext);
				TextView subtext = (TextView) v.findViewById(R.id.bottomtext);
				if (title != null) {
					title.setText(tmpContact.getContactName());
				}
				if (subtext != null) {
					// Concatenating with an empty string turns a null email into the text "null",
					// which the next check replaces with "No Email Available".
					subtext.setText(""+tmpContact.getContactEmail());
					if(subtext.getText().equals("null") == true) {
						subtext.setText("No Email Available");
					}
				}
				// A new listener is set on each bind because a recycled row view must point at the
				// participant now shown in it.
				v.setOnClickListener(new PhoneContactsListener(tmpContact));
			}
			return v;
		}
	}
	
//	**************************************** PHONE CONTACTS LISTENER ****************************************
	private class PhoneContactsListener implements View.OnClickListener {
//		************************************* member variables *************************************
		public Participant currentParticipant = null;
		
//		************************************* constructor *************************************
		public PhoneContactsListener(Participant participant) {
			currentParticipant = participant;
		}
		
//		************************************** invite listener **************************************
		@Override
		public void onClick(View v) {
			// currentConference and conferenceWarehouse must be set before a row is clicked; a
			// contact whose email is already in the conference is never added.
			if(currentConference.doesContainParticipantEmail(currentParticipant.getContactEmail())) {
				alert("Warning", "Could not add the contact to the conference because the email is already tied to another contact in this conference");
			} else {
				conferenceWarehouse.addParticipantToConference(currentParticipant, currentConference);
				currentParticipant.isNew = false;
				finish();
			}
		}
	}
}
