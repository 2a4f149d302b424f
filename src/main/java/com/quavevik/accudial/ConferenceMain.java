package com.quavevik.accudial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavevik.bannertext.BannerText;
import com.quavevik.bannertext.BannerTextParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Main screen listing every conference. Other screens get the shared warehouse and the selected
 * conference through their static fields, which are set here just before each startActivity call.
 */
public class ConferenceMain extends Activity implements View.OnClickListener {
	
	// class constants
	private static final String DEBUGGING_TAG = "ConferenceMain.java";
	private static final boolean IS_DEBUGGING_ENABLED = true;
	
	// activity result constants
	private static final int SEARCH_INTENT_ACTIVITY_RESULT_FLAG = 1;
	
	// stores all the conferences loaded or being created (only instance) 
	public static final ConferenceWarehouse conferenceWarehouse = new ConferenceWarehouse();
	
	// Intent to call the EditConferences activity
	Intent editIntent;
	
	// currently selected/active conference
	Conference currentConference;
	
	// adapter for the conference ListView (only instance)
	ConferenceAdapter listViewAdapter;
	
	// stateful variable to determine how to sort when sort button pressed
	private boolean alphaSortDirection;
	private boolean dateSortDirection;
	
	// only instance of comparators for sorting conferences correctly
	Comparator<Conference> alphabeticalComparator;
	Comparator<Conference> reverseAlphabeticalComparator;
	Comparator<Conference> dateComparator;
	Comparator<Conference> reverseDateComparator;
	
	// stores the currently displayed conferences
	private static ArrayList<Conference> displayedConferences;
		 
	/**
	* Display If Conference List is Empty
	* - displays a message stating that there are
	* no conferences to display
	**/ 
	private void displayConferenceStatus() {
		TextView noConferenceText = (TextView) findViewById(R.id.noConferenceText);
		
		// displayedConferences is filled by refreshListView, which onResume runs before any click
		// can reach this method.
		if ( displayedConferences.isEmpty() ) {
			noConferenceText.setVisibility(TextView.VISIBLE);
		} else { 
			noConferenceText.setVisibility(TextView.GONE);
		}
		
	} // End of displayConferenceStatus();
	
	/******************************************
	* Call About Activity
	* - this function calls the about activity
	******************************************/
	private void callAbout() {
		Intent aboutActivity = new Intent(this, About.class);
		startActivity(aboutActivity);
		
	} // End of callAbout()
	
	private void callSearchConference() {
		Intent in = new Intent(this, SearchConference.class);
		// SearchConference reads the warehouse from this static field, not from the intent, so it
		// must be set before the activity starts. Its answer comes back in onActivityResult under
		// SEARCH_INTENT_ACTIVITY_RESULT_FLAG.
		SearchConference.conferenceWarehouse = conferenceWarehouse;
		startActivityForResult(in, SEARCH_INTENT_ACTIVITY_RESULT_FLAG);
		
	} // End of callSearchConference
	
	/**
	* Protected Method: callEditIntent
	* This method is for calling a subIntent for editing the conference currently
	* stored in the parameter passed in
	* 
	* Parameters:
	* (1) Conference c
	**/ 
	protected void callEditIntent(Conference c) {
		// calls the EditConference class
		editIntent = new Intent(this, EditConference.class);
		// EditConference reads both values from its static fields when it starts, so they must be
		// set before startActivity.
		EditConference.currentConference = c;
		EditConference.conferenceWarehouse = conferenceWarehouse;
		startActivity(editIntent);
	} // End of callEditIntent()
	 
	/**
	* Private Method: addNewConferenceButtonHandler()
	* this is called when the user presses the add button, then adds a new
	* conference to the list and then changes the view its editing that conference
	**/ 
	private void addNewConferenceButtonHandler() {
		// The new conference goes into the warehouse first, so the list shows it after onResume
		// refreshes on return from editing.
		Conference newConference = conferenceWarehouse.addNewConference();
		editIntent = new Intent(this, EditConference.class);
		EditConference.currentConference = newConference;
		EditConference.conferenceWarehouse = conferenceWarehouse;
		startActivity(editIntent);
	} // end of addNewConferenceButtonHandler
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		
		return true;
	} // end of onCreateOptionsMenu(Menu menu)
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.about_menu:
			callAbout();
			return true;
		// Exit closes the activity and then falls through to return false, the same as any
		// unhandled item.
		case R.id.exit_menu:
			finish();
		}
		
		return false;
	} // End of onOptionsItemSelected(MenuItem item) 
	
	/**
	* Public Method:  onClick(View v)
	* this is the master Click handling function that handles all clicking
	* events for the entire Class
	* 
	* Parameters:
	* (1) v: the reference to the View that was clicked to cause the event
	**/
	public void onClick(View v) {
		switch ( v.getId() ) {
		case R.id.mainBannerTextView:
			hideBannerText();
			break;
		case R.id.mainHiddenBannerTextView:
			showBannerText();
			break;
		case R.id.abcButton:
			alphaSort();
			break;
		case R.id.dateButton:
			dateSort();
			break;
		case R.id.searchBar:
			callSearchConference();
			break;
		case R.id.addButton:
			addNewConferenceButtonHandler();
			break;
		} // end Switch
		
		// Runs after every click, so the empty-list notice follows any sort, add or banner change.
		displayConferenceStatus();
		
	} // End onClick function
	
	/**
	* Private Method: hideBannerText()
	* This hides the banner textview and shows that hidden textview
	* to reverse its action
	**/
	private void hideBannerText() {
		// for hiding the visible banner text
		TextView txtView = (TextView) findViewById(R.id.mainBannerTextView);
		txtView.setVisibility(TextView.GONE);
		
		// for showing the hidden banner text
		TextView hiddenTxt = (TextView) findViewById(R.id.mainHiddenBannerTextView);
		hiddenTxt.setVisibility(TextView.VISIBLE);
	} // en of hideBannerText()
	
	/**
	* Private Method: showBannerText
	* This reverses the effect of hideBannerText and shows
	* the Display Text of the Banner text view
	**/
	private void showBannerText() {
		// for showing the visible banner text
		TextView txtView = (TextView) findViewById(R.id.mainBannerTextView);
		// Null checks matter here because the background banner loader calls this method too.
		if (txtView != null) {
			txtView.setVisibility(TextView.VISIBLE);
		}
		
		// for hiding the hidden banner text
		TextView hiddenTxt = (TextView) findViewById(R.id.mainHiddenBannerTextView);
		if ( hiddenTxt != null ) {
			hiddenTxt.setVisibility(TextView.GONE); 
		}
	} // End of showBannerText()
	
	/**
	* Public Method: loadRecords
	* This method loads data into the application to be displayed
	**/
	public void loadRecords() {
		try {
			boolean didLoad = conferenceWarehouse.loadData(this);
			
			// The list is only replaced when the warehouse reports a load. On false or on an
			// exception the old list stays, and onResume rebuilds it anyway.
			if ( didLoad ) {
				displayedConferences = conferenceWarehouse.getConferences();
				refreshListView();
			}
		} catch(IOException ioe) {
			Log.e(DEBUGGING_TAG, "loadRecords() IOException", ioe);
		} catch(Exception e) {
			Log.e(DEBUGGING_TAG, "Load() Exception", e);
		}
		
	} // End of loadRecords
	
	/**
	* Public Method: saveRecords()
	* This function saves the conference records through the warehouse
	**/
	public void saveRecords() {
		try {
			conferenceWarehouse.saveData(this);
		} catch (Exception e) {
			Log.e(DEBUGGING_TAG, "SaveRecords() Exception", e);
		}
	} // end of saveRecords()
	
	/**
	* This method sorts and refreshes the list of conferences
	* alphabetically when the user clicks on the abc button,
	* alternating the sort direction each time it's clicked
	**/
	public void alphaSort() {
		
		// True means ascending on this press. The flag flips at the end, so each press reverses
		// the last order. Each comparator is built once, then reused.
		if (alphaSortDirection) {
			if ( alphabeticalComparator == null ) {
				alphabeticalComparator = new Comparator<Conference>() {
					// Compares the alphabetical value of 2 conferences and returns 
					// a value as per the contract of comparator
					public int compare(Conference con1, Conference con2) {
						int returnVal = 0;
						
						// if they both aren't named, return 0
						if ( con1.getConferenceName().equals("") 
								&& con2.getConferenceName().equals("") ) {
							returnVal = 0;
						} // check for equality
						// check for empty objects, always unnamed objects found last
						else if ( con1.getConferenceName().equals("") ) {
							returnVal = 1;
						} // check for con1 empty
						else if ( con2.getConferenceName().equals("")) {
							returnVal = -1;
						} // check for con2 empty
						else {
							returnVal = con1.getConferenceName().compareToIgnoreCase(con2.getConferenceName());
						}
						
						return returnVal;
					} // End of Compare(Object obj1, Object obj2) {
				}; // End of comparator implementation
			} // End check for nulled comparator
			
			Collections.sort(displayedConferences, alphabeticalComparator);
			listViewAdapter.notifyDataSetChanged();
		} else {
			if ( reverseAlphabeticalComparator == null ) {
				reverseAlphabeticalComparator = new Comparator<Conference>() {
					// Compares the alphabetical value of 2 conferences and returns 
					// a value as per the contract of comparator
					public int compare(Conference con1, Conference con2) {
						int returnVal = 0;
						
						// if they both aren't named, return 0
						if ( con1.getConferenceName().equals("") 
								&& con2.getConferenceName().equals("") ) {
							returnVal = 0;
						} // check for equality
						// check for empty objects, unnamed objects found last in reverse order too
						else if ( con1.getConferenceName().equals("") ) {
							returnVal = 1;
						} // check for con1 empty
						else if ( con2.getConferenceName().equals("")) {
							returnVal = -1;
						} // check for con2 empty
						else {
							returnVal = con1.getConferenceName().compareToIgnoreCase(con2.getConferenceName());
							returnVal *= -1;
						}
						
						return returnVal;
					} // End of Compare(Object obj1, Object obj2) {
				}; // End of implementation of comparator
			} // End check for null reverseAlphabeticalCompartor
			
			Collections.sort(displayedConferences, reverseAlphabeticalComparator);
			listViewAdapter.notifyDataSetChanged();
		} // End check for abc sort direction 
		
		// now we've fully sorted, update our attribute
		alphaSortDirection = !alphaSortDirection;
			
	} // End of alphaSort()
	
	 /**
     * sort the conferences by date and time, through a reverse sorted
     * and regular sorted comparator process that is alternated to
     * continually change the sort order each time the button is clicked
     */
	public void dateSort() {
		// Same alternating scheme as alphaSort, using dateSortDirection.
		if ( dateSortDirection ) {
			if ( dateComparator == null ) {
				dateComparator = new Comparator<Conference>() {
					@Override
					public int compare(Conference object1, Conference object2) {
						int returnVal;
						// A null or empty date sorts after every dated conference. Two null dates
						// compare equal.
						if ( (object1.getConferenceDate() == null) 
								&& (object2.getConferenceDate() == null )) {
							returnVal = 0;
						} // check for both conferences null
						else if ( (object1.getConferenceDate() == null) 
								|| (object1.getConferenceDate().equals(""))) {
							returnVal = 1;
						} // check for object 1 being null
						else if ( (object2.getConferenceDate() == null) 
								|| (object2.getConferenceDate().equals("")) ) {
							returnVal = -1;
						} // check for object 2 being null
						else {
							// else I'm going to sort them by their dates
							returnVal = object1.getConferenceDate().compareTo(object2.getConferenceDate());
						}
						return returnVal;
					} // End of comparison
					
				};
			} // end check for null date comparator
			
			// I have set up the date comparator, so now I'm going to sort this
			// by our comparator
			Collections.sort(displayedConferences, dateComparator);
			listViewAdapter.notifyDataSetChanged();
		} else {
			if ( reverseDateComparator == null ) {
				reverseDateComparator = new Comparator<Conference>() {
					@Override
					public int compare(Conference object1, Conference object2) {
						int returnVal = 0;
						
						// check for both conferences being null
						if ( (object1.getConferenceDate() == null)
								&& (object2.getConferenceDate() == null)) {
							returnVal = 0;
						} // end both objects being null
						else if ( (object1.getConferenceDate() == null) 
								|| ( object1.getConferenceDate().equals("")) ) {
							// As in dateComparator, conferences without a date come last, after
							// the dates in descending order.
							returnVal = 1;
						}
						else if ( (object2.getConferenceDate() == null) 
								|| (object2.getConferenceDate().equals("") ) ) { 
							returnVal = -1;
						}
						else {
							// else, I can sort them by their dates
							returnVal = object1.getConferenceDate().compareTo(object2.getConferenceDate());
							returnVal *= -1;
						} // end date comparison
						
						return returnVal;
					} // End of comparison method
				}; // End of date implementation of comparator
			} // End check for nulled reverse date comparator
			
			// perform the sort now we have a comparator
			Collections.sort(displayedConferences, reverseDateComparator);
			listViewAdapter.notifyDataSetChanged();
		} // end check for sort direction
		
		// update direction
		dateSortDirection = !dateSortDirection;
	} // end of dateSort() 
	
	/**
	* Private Method: confirmDelete()
	* this method confirms the user wishes to delete the current conference and
	* if they do deletes it and removes it from the display, otherwise it does nothing
	**/
	private void confirmDelete() {
		// show a conformation dialog before proceeding to delete this conference
		new AlertDialog.Builder(this)
    		.setMessage(R.string.deleteConfirmLabel)
    		.setTitle(R.string.deleteConfirmTitle)
    		.setCancelable(false)
    		.setPositiveButton(android.R.string.ok,
    				new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int whichButton) {
    						// Delete the conference, and the reminder alarm it may have
    						EditConference.cancelNotification(ConferenceMain.this, currentConference);
    						conferenceWarehouse.deleteConference(currentConference);
    						listViewAdapter.remove(currentConference);
    					}
    				}
    		)
    		.setNeutralButton(android.R.string.cancel, 
    			new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int whichButton) {
    					// do nothing
    				}
    			}
    		)
    		.show();
	} // End of confirmDelete()
	
	/**
	* Private method: CallConferenceMenu(Conference)
	* this method calls a modal dialog to ask the user what they want to
	* do with this particular conference, whichever one they clicked is passed
	* into this function in order to accurately display the possible menu of
	* choices
	* 
	* Parameters:
	* (1) Conference c: the conference that was just clicked in the list view
	**/	
	private void callConferenceMenu(Conference c) {
		 
		currentConference = c;
		// The conference is kept in a field because confirmDelete reads it from there, not from a
		// parameter.
		new AlertDialog.Builder(this)
			.setTitle( R.string.whatToDo )
			.setItems( R.array.conference_options,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int which) {
							// These indexes follow the order of R.array.conference_options: call,
							// edit, participants, delete. Reordering that array means changing
							// these cases.
							switch( which ) {
								case 0:
									callConference(currentConference);
									break;
								case 1:
									callEditIntent(currentConference);
									break;
								case 2:
									callParticipantIntent(currentConference);
									break;
								case 3:
									confirmDelete();
									break;
							}
						} // end of onClick
					} 
			) // end of items call
			.show();
	} // end of callConferenceMenu()
	
	/***************************************
	* CallConference()
	* this method calls the passed in conference
	* 
	* Parameters:
	* (1) Conference c: the conference to call
	***************************************/
	private void callConference(Conference c) {

		c.call(this);
	} // End of callConference()
		
	/**
	* Private Method: refreshListView()
	* This method repopulates the display of the listview
	**/
	private void refreshListView() {
		// calls the Conference display to refresh ListView
		ListView lv = (ListView) findViewById(R.id.conferenceListView);
		// The list is rebuilt from the warehouse on every call, so changes made by other screens
		// show up here.
		displayedConferences = conferenceWarehouse.getConferences();
		listViewAdapter = new ConferenceAdapter(this, R.layout.three_line_listview_item, displayedConferences);
		lv.setAdapter(listViewAdapter);
		
		// Forcing the flag to true makes alphaSort sort ascending. It then leaves the flag false,
		// so the next abc press sorts descending.
		alphaSortDirection = true;
		alphaSort(); // initiated to ascending sort
		listViewAdapter.notifyDataSetChanged(); 
	} // end of refreshListView
	
	/**
	* Public Method: CallParticipantIntent(Conference)
	* this method calls the ParticipantMain activity in order to allow the user to work
	* with the participants of the currently selected conference
	* 
	* Parameters:
	* (1) Conference c: this is the currently selected conference object that will be chosen to work
	* with in the ParticipantMain activity
	**/
	public void callParticipantIntent(Conference c) {
		Intent participantActivity = new Intent(this, ParticipantMain.class);
		ParticipantMain.currentConference = c;
		ParticipantMain.conferenceWarehouse = conferenceWarehouse;
		startActivity(participantActivity);
	} // End of callParticipantIntent()
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        switch ( requestCode )  {
        	case SEARCH_INTENT_ACTIVITY_RESULT_FLAG:
        		// SearchConference reports the chosen action and conference through static fields.
        		// resultCode and data are not read.
        		switch ( SearchConference.conferencePopUpOptions ) {
        			case PARTICIPANTS:
        				callParticipantIntent(SearchConference.currentConference);
        				break;
        			case CALL:
        				SearchConference.currentConference.call(this);
        				break;
        			case EDIT:
        				callEditIntent(SearchConference.currentConference);
        				break;
        			case DELETE:
        				// Copied into currentConference because confirmDelete reads that field.
        				currentConference = SearchConference.currentConference;
        				confirmDelete();
        				break;
        		}
        		break;
        } // End of requestCode switch
    } // End of onActivityResult

	/**
	* Public Method: OnCreate(Bundle)
	* this is the master on creation handler that calls the necessary functions to get
	* the entire view ready and prepared for user interaction on the screen, also calls
	* and correctly orients all the event handlers to be ready
	* 
	* Parameters:
	* (1) Bundle savedInstanceState: this is the data from the Activity that is called when
	* previously destroyed and restored
	**/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	// Must run before any findViewById, which returns null until the layout is set.
    	setContentView(R.layout.main);
    	
    	// add events handlers for the buttons
    	View abcButton = findViewById(R.id.abcButton);
    	abcButton.setOnClickListener(this);
    	
    	View dateButton = findViewById(R.id.dateButton);
    	dateButton.setOnClickListener(this);
    	
    	View addButton = findViewById(R.id.addButton);
    	addButton.setOnClickListener(this);
    	
    	EditText searchBar = (EditText) findViewById(R.id.searchBar);
    	searchBar.setOnClickListener(this);
    	
    	// set the font for the title bar
    	Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/PeinaudMedium.otf");
        TextView titleBar = (TextView) findViewById(R.id.mainTitleBar);
        titleBar.setTypeface(tf);

        // add event handlers for banner text to do it's context sensitive actions
        TextView bannerTextView = (TextView) findViewById(R.id.mainBannerTextView);
        bannerTextView.setOnClickListener(this);
        
        // need hidden view event handler for context actions
        TextView hiddenBannerTextView = (TextView) findViewById(R.id.mainHiddenBannerTextView);
        hiddenBannerTextView.setOnClickListener(this);
        
    	// loads the conferences
    	loadRecords();
    	
    	// sets the listview divider to none
    	ListView lv = (ListView) findViewById(R.id.conferenceListView);
    	// setDivider(null) also resets the divider height to zero, so the height must be set after
    	// it. This keeps a 6 px gap between rows.
    	lv.setDivider(null);
    	lv.setDividerHeight(6);
    	
    	// The banner is fetched over the network, so the work runs off the UI thread.
    	BannerTextLoader loader = new BannerTextLoader();
    	loader.execute();
	} // End of onCreate handler
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Saved on every pause, because the process may be killed at any point after onPause.
		saveRecords();
	} // End of onPause()
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Rebuilds the list each time the screen returns, so edits, additions and deletions made
		// by other screens are shown.
		refreshListView();
	} // End of onResume()
	
	/**
	* This is a private subclass that handles the execution of
	* loading the XML data about a banner text message
	**/ 
	private class BannerTextLoader extends AsyncTask<Void, Void, BannerText> {
		// for debugging purposes
		private static final String DEBUGGING_TAG = "BannerTextLoader.java";
		private static final boolean IS_DEBUGGING_ENABLED = true;
		
		@Override
		protected BannerText doInBackground(Void... params) {
			BannerText bannerText = null;
			try {
				// url to the banner file on the webpage
				URL bannerUrl = new URL ("http://www.bridgeline.example/appnews.xml");
				
				// xml parsing set up
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// never resolve external entities from the downloaded xml
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				
				// set up the parser to parse the xml
				BannerTextParser btp = new BannerTextParser();
				xr.setContentHandler(btp);
				// parse the xml by feeding it in a stream, closed again when parsing ends
				InputStream bannerStream = bannerUrl.openStream();
				try {
					xr.parse(new InputSource(bannerStream));
				} finally {
					bannerStream.close();
				}
				
				// The parser fills bannerText and bannerID while parse runs, so these are read
				// only after parse returns.
				bannerText = new BannerText(btp.bannerText, btp.bannerID);		
			} catch(MalformedURLException mue) {
				Log.e(DEBUGGING_TAG, "loadData() MalformedURLException", mue);
			} catch(UnknownHostException uhe) {
				Log.e(DEBUGGING_TAG, "loadData() UnknownHoseException", uhe);
			} catch (Exception e) {
				Log.e(DEBUGGING_TAG, "loadData() Exception", e);
			}
			
			// Null on any failure. onPostExecute treats null as no news and collapses the banner.
			return bannerText;
		} // end of doInBackground

		@Override
		protected void onPostExecute(BannerText result) {
			super.onPostExecute(result);

			try {
				// Runs on the UI thread after the download. The view can be missing if the screen
				// is gone, so it is checked before use.
				TextView txtView = (TextView) findViewById(R.id.mainBannerTextView);
				if ( txtView != null ) {
					if ( result != null ) {
						txtView.setText("- " + result.message); 
						txtView.setGravity(Gravity.CENTER);
				    	ConferenceMain.this.showBannerText();
					} else {
						// The text is still set, because a click on the hidden view can show the
						// banner again.
						txtView.setText("- hide news");
						txtView.setGravity(Gravity.LEFT);
						ConferenceMain.this.hideBannerText();
					}
				} else {
					Log.e(DEBUGGING_TAG, "onPostExecute() cannot find textview or BannerText");
				}
			} // end try
			catch ( NullPointerException npe ) {
				Log.e(DEBUGGING_TAG, "onPostExecute() NullPointerException", npe);
			}
			catch (Exception e) {
				Log.e(DEBUGGING_TAG, "onPostExectue() Exception", e);
			}
		}	
	}
	
	/**
	* This is a private subclass for handling adding 
	* conferences to the listview via the adaptor it
	* uses getView for adding content
	**/ 
	private class ConferenceAdapter extends ArrayAdapter<Conference> {
		
		// our private object that stores the list of conferences
		private ArrayList<Conference> conferences;
		
		public ConferenceAdapter(Context context, int textViewResourceId, ArrayList<Conference> items) {
			super(context, textViewResourceId, items);
			this.conferences = items;
		} // end of default constructor 
		
		// call status check
		@Override
		public void notifyDataSetChanged() {
			// Overridden so that every data change also updates the empty-list notice.
			super.notifyDataSetChanged();
			displayConferenceStatus();
		}; // end of method override
		
		/**
		* Function: getView()
		* as specified by the contract of the base class,
		* getView will be called for each row to build items for
		* display in the listview
		* 
		* Parameters:
		* (1) position: the current row numbered that data
		* is to be returned for
		* (2) convertView: the reference to the view conversion
		* (3) parent: the parent ViewGroup that holds the listview
		* where this data is to be shown
		* 
		* Return:
		* - View: a reference to the view object that represents
		* the data for this row
		**/ 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			
			// if we need a view for this row
			if ( v == null ) {
				// A new row is only inflated when there is no recycled view to reuse.
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.three_line_listview_item, null);
			}
			
			// get the current conference that we are building the view for
			Conference tmpConference = conferences.get(position);
			
			if ( tmpConference != null) {
				
				 // want reference to each of our TextViews
				 TextView topText = (TextView) v.findViewById(R.id.toptext);
				 TextView bottomText = (TextView) v.findViewById(R.id.bottomtext);
				 TextView participantsText = (TextView) v.findViewById(R.id.participantstext);
				
				 // conference name
				 if ( topText != null ) {
					 // String concatenation turns a null name into the text "null" rather than
					 // throwing.
					 topText.setText("" + tmpConference.getConferenceName());
				 }
				 
				 // conference date and time
				 if ( bottomText != null ) {
					 bottomText.setText("" + tmpConference.getConferenceDateTimeString());
				 }
				 
				 // conference, number of participants
				 if ( participantsText != null ) {
					 if ( tmpConference.getParticipantText() != null ) {
						 participantsText.setText(tmpConference.getParticipantText());
					 } else {
						 // Shown when the conference has no participant text.
						 participantsText.setText("(0) Participants"); 
					 }
				 } 
			}
			
			// set the onclickListener
			v.setOnClickListener(new ConferenceListener(tmpConference));
			
			return v;
		}
	}
	
	/**
	* This is a custom implementation of the ClickListener for 
	* the listView of the main application, it opens the
	* conference options menu for the clicked conference
	**/ 
	private class ConferenceListener implements View.OnClickListener {

		Conference conference; // the conference for this ClickListener
		
		// default constructor
		public ConferenceListener(Conference conference) {
			this.conference = conference;
		}
		
		public void onClick(View v) {
			callConferenceMenu(conference);
		} // end of OnClcik(View v) {
		
	} // end of ConferenceListener implementation
} // End of ConferenceMain class
