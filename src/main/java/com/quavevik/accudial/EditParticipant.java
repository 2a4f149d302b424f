package com.quavevik.accudial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/*
 * This activity works with the edit_participant layout.
 * This allows a user to edit a participant name and email address.
 */
public class EditParticipant extends Activity implements View.OnClickListener {	
	/**
	 * Log calls in this class run only while this flag is true.
	 */
	private static final boolean IS_DEBUGGING_ENABLED = true;
	private static final String DEBUGGING_TAG = "EditParticipant.java";
	/**
	 * These statics are the activity's only input. The caller must set them before starting it, as
	 * ParticipantMain.callEditParticipant does, because onCreate reads currentParticipant at once.
	 */
	public static Participant currentParticipant;
	public static Conference currentConference;
	public static ConferenceWarehouse conferenceWarehouse;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean returnFlag = false;
	    // Only the first press of Back opens the save prompt. Returning true consumes the key, so
	    // the default handling does not close the activity behind the dialog.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {	    	
			new AlertDialog.Builder(this)
	    		.setMessage(R.string.saveLabel)
	    		.setTitle(R.string.saveLabel)
	    		.setCancelable(false)
	    		.setPositiveButton(android.R.string.ok, 
	    				new DialogInterface.OnClickListener() {	    			
	    			public void onClick(DialogInterface dialog, int whichButton) {
	    				save();
	    			}
	    		})
	    		.setNeutralButton(android.R.string.cancel, 
	    			new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int whichButton) {
	    					// Cancel here behaves like the Cancel button: a still-new participant
	    					// is removed and the activity closes.
	    					cancelButtonHandler();
	    				}
	    			}
	    		)
	    		.show();
			returnFlag = true;
		}else{
			returnFlag = super.onKeyDown(keyCode, event);
		}	    
	    return returnFlag;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.edit_participant);
		if(IS_DEBUGGING_ENABLED){
			Log.d(DEBUGGING_TAG, "onCreate()");
		}
		
		Button cancelButton = (Button)findViewById(R.id.editParticipantCancelButton);
		cancelButton.setOnClickListener(this);
		Button deleteButton = (Button)findViewById(R.id.editParticipantDeleteButton);
		deleteButton.setOnClickListener(this);
		Button saveButton = (Button)findViewById(R.id.editParticipantSaveButton);
		saveButton.setOnClickListener(this);
		
		// A participant that is null or still new leaves the fields as the layout defines them.
		populateViewsFromParticipant(currentParticipant);
	}
	
	/*
	 * Handles all view button click events
	 * Currently cancel, delete and save
	 *  */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editParticipantCancelButton:
			cancelButtonHandler();
			break;
		case R.id.editParticipantSaveButton:
			save();					
			break;
		case R.id.editParticipantDeleteButton:
			confirmDelete();			
			break;
		default:
			break;
		}
	}		
	
//===============================================================
//	Helper Methods
//===============================================================
	
	/*
	 * Get current participant info and populates UI views */
	private void populateViewsFromParticipant(Participant p) {
		// A new participant has no saved data yet, so nothing is copied into the views.
		if((p == null)||(p.isNew)){
			return;
		}
		//Populate First Name
		EditText firstNameText = (EditText)findViewById(R.id.editParticipantFNameText);
		firstNameText.setText(p.participantFName);
		
		//Populate Last Name
		EditText lastNameText = (EditText)findViewById(R.id.editParticipantLNameText);
		lastNameText.setText(p.participantLName);
		
		//Populate Email
		EditText emailText = (EditText)findViewById(R.id.editParticipantEmailText);
		emailText.setText(p.participantEmail);
	}
	
	/*Get current UI view data for participant
	 * Used for create and update */
	private void populateParticipantFromViews(Participant p) {
		//Get and Populate First Name
		EditText firstNameText = (EditText)findViewById(R.id.editParticipantFNameText);
		p.participantFName = firstNameText.getText().toString();
		
		//Get and Populate Last Name
		EditText lastNameText = (EditText)findViewById(R.id.editParticipantLNameText);
		p.participantLName = lastNameText.getText().toString();
		
		//Get and Populate Email
		EditText emailText = (EditText)findViewById(R.id.editParticipantEmailText);
		p.participantEmail = emailText.getText().toString();
	}
	
	/*
	 * Delete current participant from current
	 *  conference */
	private void deleteCurrentParticipantFromConference() {
		// This goes straight through the conference, not the warehouse, and needs
		// currentConference to be non-null.
		currentConference.deleteParticipant(currentParticipant);
		finish();
	}
	
	/*Method to both create new participant
	 * and update existing participant*/
	private void save(){
		// Input is validated on a scratch Participant. currentParticipant is overwritten only
		// after every check passes, so a rejected save leaves it unchanged.
		Participant p = new Participant();
		populateParticipantFromViews(p);
		// If any of the three statics is missing, the activity closes without saving.
		if (((currentParticipant == null)||(currentConference == null)||(conferenceWarehouse == null))){
			finish();
		}else {
			// If new participant but email address exists, we will not save new participant
			if (currentParticipant.isNew  && (currentConference.doesContainParticipantEmail(p.getContactEmail()))){				
				alert("Warning","Could not add new participant because there is one in the conference with the same email.");
			}else{
				String fName = p.participantFName;
				String lName = p.participantLName;
				String email = p.participantEmail;			
				//Validate name fields
				if (((fName == null)||(fName.equals("")))&&
					((lName == null)||(lName.equals("")))){
						// Name fields were empty, Alert User			
						alert("Warning", "A name is required to save the changes. Please update the name and retry");
				}else{					
					//Validate email field
					if((email == null)||(email.equals(""))){
						// Email field was empty, Alert user.						
						alert("Warning", "An email is required to save the changes please update the email and retry");
					}else{
						//Data passed and we are ready to save the participant.
						populateParticipantFromViews(currentParticipant);
						// This is cleared before the popup, so Cancel or Back afterwards will not
						// delete the participant.
						currentParticipant.isNew = false;						
						showParticipantPopUp(this);
					}				
				}
			}
		}
	}
	
	/* Presents the user with message box for sending email
	 * Upon clicking OK, callEmailIntent is called with INVITE_ALL
	 * */
	private void showParticipantPopUp(Context context){
		new AlertDialog.Builder(this)
		.setMessage("Would you like to email conference information to this participant?")			
		.setTitle("Notify?")
		.setCancelable(false)
		.setPositiveButton(android.R.string.ok, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// This passes the conference with INVITE_ALL, not this participant alone. Both
				// buttons close the activity.
				conferenceWarehouse.callEmailIntent(
					currentConference, 
					ConferenceWarehouse.INVITE_EMAIL_OPTIONS.INVITE_ALL,
					context);
				finish();
			}
		})
		.setNegativeButton(android.R.string.cancel, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		})
	.show();
	}

	/*
	 * Displays alert to user with single "Ok" button.
	 * Used in instances where a user has done something incorrectly
	 * and needs to correct it. (Missing Name for instance) */
	private void alert(String title, String content){
		new AlertDialog.Builder(this)
		.setMessage(content)
		.setTitle(title)
		.setCancelable(false)
		.setPositiveButton(android.R.string.ok, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				//Do nothing
			}
		})
		.show();
	}
	
	/*
	 * Handles cancel button. If a participant has not been saved yet (isNew),
	 *  it is removed from the conference so that no participant without
	 *  valid data (no name, email etc...) is left behind.
	 *   */
	private void cancelButtonHandler(){
		//Delete current participant if nothing was done with it.
		// Only an unsaved new participant is removed. An existing one is kept as it was, because
		// save() never ran.
		if((currentParticipant != null) && currentParticipant.isNew && (conferenceWarehouse != null)&&(currentConference != null)){
			conferenceWarehouse.deleteParticipantFromConference(
				currentParticipant, currentConference);
		}
		finish();
	}
	
	/*Confirm action, then delete participant from conference */
	private void confirmDelete(){
		new AlertDialog.Builder(this)
		.setMessage(R.string.deleteConfirmLabel)
		.setTitle(R.string.deleteConfirmTitle)
		.setCancelable(false)
		.setPositiveButton(android.R.string.ok, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				deleteCurrentParticipantFromConference();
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
}
