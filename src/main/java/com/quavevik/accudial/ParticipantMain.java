/*
 * Lists the participants of the conference held in the static currentConference field, and lets
 * the user add them from phone contacts, create, edit, delete and invite them. The static
 * currentConference and conferenceWarehouse fields must be set before this activity starts,
 * because onResume reads currentConference at once. Each resume rebuilds the list adapter over the
 * conference's participant array and shows or hides the empty-list message. Tapping a row opens an
 * options dialog that leads to edit or delete. Edit and contact picking hand state to the next
 * activity by writing its static fields before starting it, and invites go through
 * conferenceWarehouse.callEmailIntent with an option picked from a dialog.
 */
package com.quavevik.accudial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quavevik.accudial.ConferenceWarehouse.INVITE_EMAIL_OPTIONS;

import java.util.ArrayList;

public class ParticipantMain extends Activity implements View.OnClickListener {
	//=======================================================
	//Debugging Section with variables and methods for debugging
	//=======================================================
	private static final boolean IS_DEBUGGING_ENABLED = true;
	private static final String DEBUGGING_TAG = "ParticipantMain.java";
	
	/**
	 * Set by refreshDisplay to the conference's own participant list.
	 * checkParticipantListViewStatus reads it, so refreshDisplay has to run first, which onResume
	 * ensures.
	 */
	private ArrayList<Participant> displayedParticipants;
    private ParticipantAdapter listViewAdapter;
	
	public static Conference currentConference;
	public static Participant currentParticipant; 
	public static ConferenceWarehouse conferenceWarehouse;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.participant_main);

        Button addButton = (Button) findViewById(R.id.participantMainAddButton);
		addButton.setOnClickListener(this);
		Button createButton = (Button) findViewById(R.id.participantMainCreateButton);
		createButton.setOnClickListener(this);
		Button inviteButton = (Button) findViewById(R.id.participantMainInviteButton);
		inviteButton.setOnClickListener(this);
		Button cancelButton = (Button) findViewById(R.id.participantMainCancelButton);
		cancelButton.setOnClickListener(this);
    }
    
    // Called when the activity first starts 
	// or the user navigates back to an activity.
	@Override
	protected void onResume() {
		super.onResume();		
		refreshDisplay();
		checkParticipantListViewStatus();
	}
    
    /* (non-Javadoc)
     * Refreshes the UI to reflect changes in the current participants of the conference.
     * Mainly used for cases where a participant has been added/deleted etc...    
     */
    private void refreshDisplay(){
    	
    	TextView conferenceNameText = (TextView)findViewById(R.id.participantMainConferenceNameText);
		conferenceNameText.setText(currentConference.getConferenceName());
		
		TextView participantCountText = (TextView)findViewById(R.id.participantMainParticipantCountText);
		// The count is read from the participantArray field, while the list below comes from
		// getParticipantArray().
		participantCountText.setText(String.valueOf(currentConference.participantArray.size()));
		
		displayedParticipants = currentConference.getParticipantArray();
		// When the array is null, the list view keeps whatever adapter it had before.
		if (displayedParticipants != null){
			ListView listView = (ListView)findViewById(R.id.participantListView);
			
			// A new adapter is built on every refresh and wraps the conference's list directly, so
			// rows show its current contents.
			listViewAdapter = new ParticipantAdapter(this, R.layout.three_line_listview_item, displayedParticipants);
	        listView.setAdapter(listViewAdapter);
	        listViewAdapter.notifyDataSetChanged();
		}
      
        checkParticipantListViewStatus();
    }

    
    /*
     * Makes sure that the list should be displayed, will show 
     * no participants message if appropriate.
     */
    private void checkParticipantListViewStatus(){
    	TextView noParticipantsText = (TextView)findViewById(R.id.participantMainNoParticipantsText);
    	// A size of 0 shows the message; any positive size hides it with GONE, which also frees
    	// its layout space.
    	if (displayedParticipants.size() > 0){
    		noParticipantsText.setVisibility(TextView.GONE);
    	}else{
    		noParticipantsText.setVisibility(TextView.VISIBLE);
    	}
    }
	
    /**
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     * Handles all button clicks for this layout
     * Add, Create, Invite and Cancel
     */
	public void onClick(View v) {
		switch (v.getId()) {
		// "Cancel" button action listener
		case R.id.participantMainCancelButton:
			finish();
			break;
		//Add button
		case R.id.participantMainAddButton:
			callPhoneContactsPicker();
			break;
		//Create button
		case R.id.participantMainCreateButton:
			// The new participant is added to the conference before editing starts. If the user
			// then cancels in EditParticipant while the participant is still isNew, that activity
			// removes it again.
			Participant tmpParticipant = conferenceWarehouse.addNewParticipantToConference(currentConference);
			callEditParticipant(tmpParticipant);
			break;
		case R.id.participantMainInviteButton:
			//Check current participant code
			// A code that is null or "N/A" counts as missing, and the user must choose before any
			// invite is sent.
			if((currentConference.getParticipantsCode() == null)||
					(currentConference.getParticipantsCode().equals("N/A"))){
				if(IS_DEBUGGING_ENABLED){
					Log.d("Null or empty participant code", "Null or empty Participant code");
				}
				// Captured as final so the anonymous dialog listener can pass this activity, since
				// inside the listener 'this' is the listener itself.
				final Context main = this;
				String[] options = {"Send Without Code", "Don't Send Invite"};			
				new AlertDialog.Builder(this)
		           .setTitle("No Participant Code")		           
		           .setItems(options, new DialogInterface.OnClickListener() {          
					public void onClick(DialogInterface dialog, int which) {        	   
					   switch (which) {					   
					   	  // Indexes follow the options array: 0 ("Send Without Code") opens the
					   	  // invite menu, 1 closes the dialog without sending.
					   	  case 0: callInviteMenu(main);	
					   		break;
					   	  case 1: //Doesn't send one off
					   		break;		
					   }   
					 }
					}).show();	
				// This break skips the direct callInviteMenu below, so when the code is missing
				// only the dialog's choice can send an invite.
				break;
			}
			callInviteMenu(this);
			break;	
		default:					
			break;
		}
	}

//===============================================================
//	Helper Methods
//===============================================================
	
	/* Pop up a menu with options on whom to invite*/
	private void callInviteMenu(final Context context){
		new AlertDialog.Builder(this)
			.setTitle(R.string.whatToDo)
			.setItems(R.array.invite_options, 
			new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				// Positions 0 to 3 of R.array.invite_options map in order to ALL, RECENT,
				// UNNOTIFIED and NONE. Any other index logs an error and falls back to this
				// INVITE_ALL default.
				INVITE_EMAIL_OPTIONS inviteButtonSelection = INVITE_EMAIL_OPTIONS.INVITE_ALL;
					switch (i) {
						case 0: inviteButtonSelection = INVITE_EMAIL_OPTIONS.INVITE_ALL;							
							break;
						case 1: inviteButtonSelection = INVITE_EMAIL_OPTIONS.INVITE_RECENT;					
							break;
						case 2: inviteButtonSelection = INVITE_EMAIL_OPTIONS.INVITE_UNNOTIFIED;
							break;
						case 3: inviteButtonSelection = INVITE_EMAIL_OPTIONS.INVITE_NONE;
							break;
						default:
							Log.e(DEBUGGING_TAG, "callInviteMenu() end of switch default action");
							break;
					}		
					// Choosing NONE closes the menu without starting any email.
					if (inviteButtonSelection != INVITE_EMAIL_OPTIONS.INVITE_NONE){
						conferenceWarehouse.callEmailIntent(currentConference, inviteButtonSelection,context);
					}
			}
		}).show();
	}
	
	/* Pop up a menu with options on what do do with current participant*/
	private void showParticipantOptions(final Participant p){
		new AlertDialog.Builder(this)
		.setTitle(R.string.whatToDo)
		.setItems(R.array.participant_options, 
		new DialogInterface.OnClickListener() {
		// Positions in R.array.participant_options: 0 opens the editor for this row's participant,
		// 1 asks to confirm deletion.
		public void onClick(DialogInterface dialogInterface, int i) {
			switch (i) {
				case 0: //Edit Participant
					callEditParticipant(p);
					break;
				case 1: //Delete Participant 
					confirmParticipantDelete(p);					
					break;
				default:
					break;
			}
		}
	}).show();
	}
	
	/*
	 * Confirm action, then delete participant from conference */
	private void confirmParticipantDelete(final Participant p){
		new AlertDialog.Builder(this)
		.setMessage("Are you sure you want to delete this participant from the conference?")
		.setTitle(R.string.deleteConfirmTitle)
		.setCancelable(false)
		.setPositiveButton(android.R.string.ok, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {	   	
				conferenceWarehouse.deleteParticipantFromConference(p,currentConference);
				// Rebuilds the adapter, the count and the empty message so the deleted row
				// disappears at once.
				refreshDisplay();
			}
		})
		.setNeutralButton(android.R.string.cancel, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				//Leave current participant as is.  Do nothing
			}
		})
		.show();
	}	
	

	/*
	 * Calls the Edit Participant layout */
	private void callEditParticipant(Participant p){
		// These statics are the handoff to EditParticipant. They must be written before
		// startActivity, because its onCreate fills the form from currentParticipant.
		EditParticipant.currentParticipant = p;
		EditParticipant.currentConference = currentConference;
		EditParticipant.conferenceWarehouse = conferenceWarehouse;
		Intent i = new Intent(this, EditParticipant.class);
		startActivity(i);
		
	}

	/* Calls the phone contacts picker activity.
	 */
	private void callPhoneContactsPicker(){
		// Same static-field handoff for the contacts picker: both fields must be set before the
		// activity starts.
		PhoneContactsPicker.currentConference = currentConference;
		PhoneContactsPicker.conferenceWarehouse = conferenceWarehouse;
		Intent i = new Intent(this, PhoneContactsPicker.class);
		startActivity(i);
	}

	//=============================================================
	//		ParticipantAdapter and ParticipantClickListener
	//=============================================================	
	
	private class ParticipantAdapter extends ArrayAdapter<Participant>{

        /**
         * Holds the same list passed to super, so getView reads the same elements the adapter
         * counts.
         */
        private ArrayList<Participant> items;

        public ParticipantAdapter(Context context, int textViewResourceId, ArrayList<Participant> participants) {
                super(context, textViewResourceId, participants);
                this.items = participants;
        }
        
        /**
         * Binds one row to its participant, so a tap opens the options dialog for that
         * participant.
         */
        private class ParticipantClickListener implements View.OnClickListener{
        	Participant participant;
        	
        	public ParticipantClickListener(Participant currentParticipant){
        		participant = currentParticipant;
        	}
        	
			public void onClick(View v) {				
				showParticipantOptions(participant);
			}   	
        }     

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // A recycled convertView is reused, and a new row layout is inflated only when
                // none is supplied.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.three_line_listview_item, null);
                }
                Participant tmpParticipant = items.get(position);
                if (tmpParticipant != null) 
                {                        
                        TextView topText = (TextView) v.findViewById(R.id.toptext);
                        // The second line uses the bottomtext id and shows the email; the third
                        // line uses participantstext and shows the last notification.
                        TextView middleText = (TextView) v.findViewById(R.id.bottomtext);
                        TextView bottomText = (TextView) v.findViewById(R.id.participantstext);
                        if (topText != null) 
                        {
                        	topText.setText(tmpParticipant.getParticipantFName() + " " + tmpParticipant.getParticipantLName());                            
                        }
                        if(middleText != null){
                        	if(tmpParticipant.getContactEmail() != null){
                        		middleText.setText(tmpParticipant.getContactEmail());
                        	}
                        	else{
                        		middleText.setText("No Email Found");
                        	}
                        }
                        if (bottomText != null) 
                        {
                        	// A null date writes "No Date" here directly; otherwise the formatted
                        	// date from getLastNotificationDateString is shown.
                        	if (tmpParticipant.getLastNotificationDate() == null){
                        		bottomText.setText("Last Notified : No Date");
                        	}else{
                        		bottomText.setText("Last Notified : " + tmpParticipant.getLastNotificationDateString());
                        	}                            
                        }
                }
                // The listener is set again on every call and replaces the one a recycled view
                // carried, so a tap always opens options for the participant now shown in that
                // row.
                v.setOnClickListener(new ParticipantClickListener(tmpParticipant));
              return v;
        }
	} 

}
