/*
 * Shows the warehouse's conferences in an alphabetically sorted list that narrows as the user
 * types a name, and records which action the user picks for a tapped conference. onResume loads
 * the list from the static conferenceWarehouse, builds the adapter, then reapplies the current
 * search text through afterTextChanged, which refilters, sorts and refreshes. Tapping a row opens
 * a menu; the choice goes into the static conferencePopUpOptions with the row in
 * currentConference, and the activity finishes for every choice except CANCEL. The cancel button
 * and back key store CANCEL and finish. conferenceWarehouse must be assigned before the activity
 * resumes.
 */
package com.quavevik.accudial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import java.util.Iterator;

/*
 * Lists conferences filtered by name and lets the user pick an action for one.
 * Each item shows:
 * name
 * date time
 * participants
 * */

public class SearchConference extends Activity implements TextWatcher, View.OnClickListener{
	
	/*
	 * control over debugging behavior
	 */
	private static final boolean IS_DEBUGGING_ENABLED = true;
	private static final String DEBUGGING_TAG = "SearchConference.java";
	
	/**
	 * Result of this screen, kept static so it outlives the finished activity; starts as NULL and
	 * is overwritten by cancel() or the menu choice just before finish().
	 */
	public static ConferenceOptions conferencePopUpOptions = ConferenceOptions.NULL;	
	public static enum ConferenceOptions {PARTICIPANTS, CALL, EDIT, DELETE, CANCEL, NULL};
	/**
	 * Set when a row is tapped, before the menu opens, so it names the conference the stored
	 * option applies to.
	 */
	public static Conference currentConference;		// current conference that needs some action
	
	public static ConferenceWarehouse conferenceWarehouse;
	ConferenceAdapter listViewAdapter;	
	EditText searchBar;
	/**
	 * The list the adapter draws from; null until the first onResume, which is why
	 * afterTextChanged checks it first.
	 */
	private ArrayList<Conference> displayedConferences;
	/**
	 * Built on the first alphaSort call and reused afterwards.
	 */
	Comparator<Conference> alphabeticalComparator; 
	Intent editIntent;
	
	@Override
	public void onClick(View v) {
		switch( v.getId() )
		{
			// Only the title-bar cancel button is handled; clicks from other views fall through
			// and do nothing.
			case R.id.searchCancelTitleBarButton:
				cancel();
				break;
		}
		return;
	}
	
	private void cancel()
	{
		// Stored before finish() so the result reads CANCEL rather than any choice left from an
		// earlier visit.
		conferencePopUpOptions = ConferenceOptions.CANCEL;
		finish();
	}
	
	/*
	 * Handles Keyboard Events--only looking at back
	 */
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	 	boolean handled = false;
	 	switch(keyCode)
	 	{
		 	case KeyEvent.KEYCODE_BACK: 
		 		// Only the first event of a held back key cancels; repeats go to the default
		 		// handling, so holding the key calls cancel() once.
		 		if (event.getRepeatCount() == 0) {
			 		cancel();
			 		handled = true;
			 		} 
		 		else {
		 			handled = super.onKeyDown(keyCode, event);
		 		}
			 	break;
			 		
		 	 default:
		 		 handled = super.onKeyDown(keyCode, event);
		 		 break;
	 	}
	 	return handled;
	 }
	 
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_conference);
		
		// the search bar filters the list as its text changes
		searchBar = (EditText)findViewById(R.id.searchConferenceBar);
		searchBar.addTextChangedListener(this);
		
        Button btn = (Button) findViewById(R.id.searchCancelTitleBarButton);
        btn.setOnClickListener(this);
		
    	Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/PeinaudMedium.otf");
    	TextView tv = (TextView)findViewById(R.id.mainTitleBar);
    	tv.setTypeface(tf);
    	
    	// set up the view
    	ListView lv = (ListView)findViewById(R.id.searchConferenceListView);
    	// Order matters: setDivider(null) resets the divider height to zero, so the height of 6 is
    	// set afterwards and leaves an empty gap between rows instead of a line.
    	lv.setDivider(null);
    	lv.setDividerHeight(6);
		return;
	}
	
	/* text watcher interface stuff */
	@Override
	public void afterTextChanged(Editable s) {
		// Text restored before onResume finds no list yet; onResume applies it.
		if (displayedConferences == null) {
			return;
		}
		displayedConferences.clear();
		String tmpString = s.toString();
		Conference conferenceMatch;
		if(s.equals(""))
		{
			displayedConferences = conferenceWarehouse.getConferences();
		}
		else
		{
			// Each warehouse conference whose searchName accepts the typed text is added, keeping
			// warehouse order until alphaSort runs.
			for (Iterator<Conference> i = conferenceWarehouse.getConferences().iterator(); i.hasNext();) {
				conferenceMatch = i.next();
				if (conferenceMatch.searchName(tmpString)) {
					displayedConferences.add(conferenceMatch);
				}			
			}
		}
		alphaSort();
		if (listViewAdapter != null) {
	    	listViewAdapter.notifyDataSetChanged();
		}
    	// Runs even when no adapter exists because the list was empty at resume, so the empty
    	// label still follows the filter.
    	displayConferenceStatus();
	}
	
	//this function is not used but must be implmented to meet the text watcher interface
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// nulled on purpose
		
	}
	
	//this function is not used but must be implmented to meet the text watcher interface
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// nulled on purpose
		
	}
    private class ConferenceListener implements View.OnClickListener {
    	
    	Conference conference;
    	
        public ConferenceListener(Conference conference ) {
        	 this.conference = conference;
        }
        
        @Override
        public void onClick(View v) {
        	callConferenceMenu(conference);
        	return;
        }
    }
    
    private class ConferenceAdapter extends ArrayAdapter<Conference> {


		/**
		 * The same list object passed to super, so getView reads the rows the ArrayAdapter counts.
		 */
		private ArrayList<Conference> items;

		public ConferenceAdapter(Context context, int textViewResourceId, ArrayList<Conference> items) {
				super(context, textViewResourceId, items);
				this.items = items;
        }
        
        /**
         * Overridden so every refresh, including those from alphaSort and afterTextChanged, also
         * updates the empty-list label.
         */
        public void notifyDataSetChanged()
        {
        	
        	super.notifyDataSetChanged();
        	displayConferenceStatus();
        	return;
        	
        }
        
		public View getView(int position, View convertView, ViewGroup parent) {
        	View v = convertView;
        	// A recycled row is reused as is; a new one is inflated only when none is offered.
        	if (v == null) {
        		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.three_line_listview_item, null);
               }
		    Conference tmpConference = items.get(position);
            if (tmpConference != null) {
                    TextView topText = (TextView) v.findViewById(R.id.toptext);
                    TextView bottomText = (TextView) v.findViewById(R.id.bottomtext);
                    TextView participantsText = (TextView) v.findViewById(R.id.participantstext);
                    if (topText != null) {
                    		topText.setText("" + tmpConference.getConferenceName());
                    }
                    if(bottomText != null){
                    		bottomText.setText("" + tmpConference.getConferenceDateString());
                    }
                    if(participantsText != null){
                    	// A conference without participant text shows a zero-count label instead.
                    	if( tmpConference.getParticipantText() != null )
                    	{
                   			participantsText.setText( tmpConference.getParticipantText() );
                    	}
                    	else
                    	{
                    		participantsText.setText( "(0) Participants" );
                    	}
                    }
            }
            // The listener is replaced on every bind because a recycled row would otherwise open
            // the menu for the conference it showed before.
            v.setOnClickListener(new ConferenceListener(tmpConference));
			return v;

        }
    }
    
    public void displayConferenceStatus()		// called by the adapter whenever its data changes
    {
    	TextView noConferenceText = (TextView)findViewById(R.id.noConferenceSearchText);
    	// Expects displayedConferences to be non-null; every caller here runs after onResume has
    	// assigned it.
    	if( displayedConferences.isEmpty() )
    	{
    		noConferenceText.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		noConferenceText.setVisibility(View.GONE);
    	}
    	
    }
    
	@Override
	public void onResume() {
		super.onResume();		
		displayedConferences = conferenceWarehouse.getConferences();
		// The adapter is built only when there is something to show; otherwise only the empty
		// label is updated.
		if ( !displayedConferences.isEmpty() )
		{
			listViewAdapter = new ConferenceAdapter(this, R.layout.three_line_listview_item, displayedConferences);
	
			ListView lv = (ListView)findViewById(R.id.searchConferenceListView);
			lv.setAdapter(listViewAdapter);
			
			alphaSort();
			listViewAdapter.notifyDataSetChanged();
		}
		else
		{
			displayConferenceStatus();
		}
		// keep the list to the search text that is still shown
		afterTextChanged(searchBar.getText());
		return;
	}
	
	public void alphaSort() {
		if (alphabeticalComparator == null) {
			alphabeticalComparator = new Comparator<Conference>() 
			{
				@Override
				public int compare(Conference con1, Conference con2) 
				{
					// Empty names sort after all named ones, and named ones compare ignoring case;
					// for example "beta", "", "Alpha" sort to "Alpha", "beta", "".
					if( con1.getConferenceName().equals("") && con2.getConferenceName().equals("") )
					{
						return 0;
					} 
					else if( con1.getConferenceName().equals("") )
					{
						return 1;
					}
					else if( con2.getConferenceName().equals("") )
					{
						return -1;
					}
					else
					{
						return con1.getConferenceName().compareToIgnoreCase(con2.getConferenceName());
					}
				}
			};
		}
		// Sorts in place, so the adapter sharing this list shows the new order after the notify.
		Collections.sort(displayedConferences, alphabeticalComparator);
		if (listViewAdapter != null) {
			listViewAdapter.notifyDataSetChanged();
		}
	}
	
	private void callConferenceMenu(Conference c) {
		currentConference = c;
		
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(R.string.whatToDo)
    	.setItems(R.array.conference_options, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int which) {
					// Indexes 0 to 4 of the tapped menu item map to CALL, EDIT, PARTICIPANTS,
					// DELETE and CANCEL; any other index gives NULL, which is logged.
					switch(which)
					{
					case 0:			// call
						conferencePopUpOptions = ConferenceOptions.CALL;
						break;
					case 1:			// edit
						conferencePopUpOptions = ConferenceOptions.EDIT;
						break;
					case 2:			// participants
						conferencePopUpOptions = ConferenceOptions.PARTICIPANTS;
						break;
					case 3:			// delete
						conferencePopUpOptions = ConferenceOptions.DELETE;
						break;
					case 4:			// cancel
						conferencePopUpOptions = ConferenceOptions.CANCEL;
						break;
					default:
						conferencePopUpOptions = ConferenceOptions.NULL;
						break;
					}
					if(conferencePopUpOptions == ConferenceOptions.NULL)
					{
						Log.e(DEBUGGING_TAG, " callConferenceMenu() no option specified resulting in NULL");
					}
					// CANCEL only closes the menu and keeps the list open; every other result,
					// NULL included, finishes the activity, leaving the stored option and
					// currentConference as its result.
					if(conferencePopUpOptions != ConferenceOptions.CANCEL)
					{
						finish();
					}
					
					return;
				}
			}).show();
 	}	
}
