/*
 * Runs the screen that edits one conference, shared with other screens through the static
 * currentConference and conferenceWarehouse fields. onCreate clones the conference into
 * unSavedConferenceChanges, and the views are filled from that clone. The date picker and the
 * participants screen also write into the clone, and onResume refills the views from it. Save
 * checks the name and number, copies the view values into the real conference, sets or cancels its
 * alarm, may offer to email participants, then finishes. finish() clears both static conference
 * fields, so the next launch needs currentConference set again before it starts.
 */
package com.quavevik.accudial;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Date;

/**
 * Takes its own button, text-field and checkbox callbacks, so onClick and onCheckedChanged sort
 * events by view id.
 */
public class EditConference extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	private static final String DEBUGGING_TAG = "EditConference.java";
	private static final boolean IS_DEBUGGING_ENABLED = true;
	
	/**
	 * Must be set by the launching screen before this activity starts; onCreate finishes at once
	 * if it is still null.
	 */
	public static Conference currentConference = null;
	public static ConferenceWarehouse conferenceWarehouse;
	
	// make a clone of the current conference so that the old one can be kept in tact 
	// while changes are made
	private static Conference unSavedConferenceChanges = null;
	
	/**
	 * Starts true so that the toggleHelpText call in onCreate hides the help lines on first show.
	 */
	private boolean helpIsVisible = true;
	
	/**
	 * Holds the date/time picker so that the nested button listeners can swap its layout and
	 * dismiss it.
	 */
	private Dialog dialog;
	
	/**
	 * Only setNotification writes this; cancelNotification builds its own matching PendingIntent
	 * instead.
	 */
	private PendingIntent alarmIntent;
	
	// all of the views in the screen
	EditText conferenceNameText;
	EditText conferenceNumberText;
	EditText conferenceCodeText;
	EditText conferenceDateText;
	EditText conferenceSuffixText;
	EditText conferenceParticipantsText;
	EditText participantsCodeText;
	CheckBox notifyCheckBox;
	CheckBox addToCalendarCheckBox;
	
	// datePicker and timePicker variables
	int timePickerHours;
	int timePickerMinutes;
	int datePickerYear;
	int datePickerMonth;
	int datePickerDay;
	
	// helper method to save the current conference and then go back to the main screen
	private void save(){
		
		
		// The name is checked before the number, so when both are empty only the missing-name
		// alert shows.
		String tmpNumber = conferenceNumberText.getText().toString();
		String tmpName = conferenceNameText.getText().toString();
		
		if (tmpName == null || tmpName.equals("")){
			alert(this.getString(R.string.noNameTitle), this.getString(R.string.noNameMessage));
		} else if (tmpNumber == null || tmpNumber.equals("")){
			alert(this.getString(R.string.noPhoneTitle), this.getString(R.string.noPhoneMessage));
		} else {
			
			// The date and participants are taken from the unsaved clone inside this call, because
			// neither is typed into a field.
			copyViewValuesToConference(EditConference.currentConference);
			
			// setNotification reads the conference date without a null check, so the notify flag
			// must only be true when a date is set.
			if (currentConference.doesNotify){
				setNotification(currentConference);
			} else {
				cancelNotification(this, currentConference);
			}
			
			// If conferences have participants, then prompt to ask if they want to email all
			if (currentConference.participantArray.size()>0) {
				// The popup finishes the activity from either button, so finish is deferred until
				// the user answers.
				showNotifyParticipantsPopup(this);
			} else {
				finish();
			}
		}
		
		// If finish() already ran above, currentConference is null and this copy returns at once.
		// It only takes effect when a validation alert or the participants popup keeps the screen
		// open.
		copyViewValuesToConference(EditConference.unSavedConferenceChanges);
	}
	
	/**
	 * Show pop up asking to notify all of the participants of the conference (only
	 * fired when there are already participants)
	 * 
	 * @param ctx
	 * 			- Parent context
	 */
	public void showNotifyParticipantsPopup(Context ctx){
		// The OK button hands the saved conference to the warehouse's email intent with the
		// invite-all option, using the given context. Both buttons then close the screen.
		new AlertDialog.Builder(this)
		.setMessage("Notify Participants via email of this conference?")
		.setTitle("Notify?")
		.setCancelable(false)
		.setPositiveButton(android.R.string.ok, new
		DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int
			whichButton) {
			conferenceWarehouse.callEmailIntent(currentConference,
																					ConferenceWarehouse.INVITE_EMAIL_OPTIONS.INVITE_ALL,
																					ctx);
			finish();
			}
		})
		.setNegativeButton(android.R.string.cancel, new
		DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int
			which) {
				finish();
			}
		})
		.show();
	}
	
	/**
	 * Clearing the static fields after super.finish() means a later launch cannot reuse a stale
	 * conference or its clone.
	 */
	@Override
	public void finish(){
		super.finish();
		//clear so that a new object is instantiated when needed again
		EditConference.currentConference = null;
		EditConference.unSavedConferenceChanges = null;
	}
	
	private void cancelButtonPressed(){
		// A conference still flagged isNew was only added so it could be edited, so cancelling
		// removes it from the warehouse instead of leaving a blank entry.
		if (currentConference != null && currentConference.isNew){
			conferenceWarehouse.deleteConference(currentConference);
		}
		finish();
	}
	
	private void saveButtonPressed(){
		save();
	}
	
	private void helpButtonPressed(){
		toggleHelpText();
	}
	
	private void deleteButtonPressed(){
		confirmDelete();
	}
	
	private void participantsTextPressed(){
			
		// ParticipantMain is handed the unsaved clone rather than the real conference. Its edits
		// stay uncommitted until save copies the participant list across.
		Intent participantsMain = new Intent(this, ParticipantMain.class);
		ParticipantMain.currentConference = EditConference.unSavedConferenceChanges;
		ParticipantMain.conferenceWarehouse = EditConference.conferenceWarehouse;

		// Typed values are pushed into the clone first, so that onResume can refill the fields
		// from it when this screen returns.
		copyViewValuesToConference(unSavedConferenceChanges);
		
		startActivity(participantsMain);
	}
	
	/**
	 * Shows one dialog that first shows the date layout and then swaps to the time layout. The
	 * chosen moment is written only into the unsaved clone. Delete clears the date and Cancel
	 * closes the dialog without changes. Back asks for confirmation through pickerBackButtonAlert.
	 */
	private void dateTextPressed(){
		
		// copy the current view values into the unsaved changes
		copyViewValuesToConference(unSavedConferenceChanges);
		
		// start the date picker dialog
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.date_picker);
		dialog.setCancelable(true);
		// Returning true for Back stops the dialog's default dismiss, so the confirm prompt
		// decides whether it closes.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
				boolean handled = false;
				
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					pickerBackButtonAlert(d);
					handled = true;
				}
				return handled;
			}
		});
		
		Button btn = (Button) dialog.findViewById(R.id.dateTimePickerSelectButton);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				final DatePicker dp = (DatePicker) dialog
						.findViewById(R.id.dateTimePickerDate);
				
				if (dp == null){
					Log.e(DEBUGGING_TAG,"dateTextPressed() could not find datePicker");
				}
				
				// hold date variables
				datePickerYear = dp.getYear();
				// DatePicker months are zero-based, for example March is 2. The deprecated Date
				// constructor uses the same zero-based month and counts years from 1900, so the
				// year alone is shifted by 1900 below.
				datePickerMonth = dp.getMonth();
				datePickerDay = dp.getDayOfMonth();

				// show the time picker
				dialog.setContentView(R.layout.time_picker);
				
				// set the 'select' button
				Button btn = (Button) dialog
						.findViewById(R.id.timePickerSelectButton);
				btn.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						
						final TimePicker tp = (TimePicker) dialog
								.findViewById(R.id.timePickerTime);

						// hold time variables
						timePickerHours = tp.getCurrentHour();
						// getCurrentHour is on the 24-hour scale, so an afternoon pick arrives as
						// 13 to 23 and the Date built from it needs no AM/PM handling.
						timePickerMinutes = tp.getCurrentMinute();

						// combine date and time and save as the new conference
						Date pickerDate = new Date(datePickerYear - 1900,
								datePickerMonth, datePickerDay,
								timePickerHours, timePickerMinutes);

						// The date is stored first because checkIfDateHasPassed reads it from the
						// clone.
						unSavedConferenceChanges.setConferenceDate(pickerDate);
						
						dialog.dismiss();

						// call the check to alert of date passed
						if (!checkIfDateHasPassed(
								EditConference.unSavedConferenceChanges, true)) {
							// A future date is kept and shown. A past one has already raised a
							// warning, so it is cleared and the field is shown blank.
							populateViewsWithConference(unSavedConferenceChanges);
						} else {
							// date had passed so clear the date; the check has
							// already alerted the user
							Date tmp = null;
							unSavedConferenceChanges.setConferenceDate(tmp);
							populateViewsWithConference(unSavedConferenceChanges);
						}
					}
				});

				// set the 'cancel' button on the time picker
				Button timeCancelButton = (Button) dialog
						.findViewById(R.id.timePickerCancelButton);
				timeCancelButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
			}
		});
		
		// set the 'delete' button on the date picker
		Button deleteButton = (Button) dialog
				.findViewById(R.id.dateTimePickerDeleteButton);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// remove the time of conference before closing the dialog
				EditConference.unSavedConferenceChanges.conferenceDate = null;
				// A null date makes getConferenceDateTimeString return the placeholder, which
				// populateViewsWithConference shows as an empty field. This assumes the
				// placeholder is what Conference returns for a null date.
				EditConference.this.populateViewsWithConference(EditConference.unSavedConferenceChanges);
				
				dialog.dismiss();
			}
		});
		
		// set the 'cancel' button on the date picker
		Button dateCancelButton = (Button) dialog
				.findViewById(R.id.dateTimePickerCancelButton);
		dateCancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// The listeners above run after this dialog is shown, so the date and time fields are only
		// written once the user presses select.
		dialog.show();
	}
	
	/**
	 * Flips all eight help TextViews together and then flips the flag, so they always share one
	 * visibility. The first call in onCreate turns VISIBLE-by-flag into GONE.
	 */
	private void toggleHelpText(){
		
		int newVisibility;
		
		if (helpIsVisible){
			newVisibility = View.GONE;
		} else {
			newVisibility = View.VISIBLE;
		}
		
		TextView txt = (TextView)findViewById(R.id.editConferenceHelpNameText);
		txt.setVisibility(newVisibility);
		txt = (TextView)findViewById(R.id.editConferenceHelpNumberText);
		txt.setVisibility(newVisibility);
		txt = (TextView)findViewById(R.id.editConferenceHelpCodeText);
		txt.setVisibility(newVisibility);
		txt = (TextView)findViewById(R.id.editConferenceHelpSuffixText);
		txt.setVisibility(newVisibility);
		txt = (TextView)findViewById(R.id.editConferenceHelpDateText);
		txt.setVisibility(newVisibility);
		txt = (TextView)findViewById(R.id.editConferenceHelpParticipantsText);
		txt.setVisibility(newVisibility);
		txt = (TextView)findViewById(R.id.editConferenceHelpParticipantsCodeText);
		txt.setVisibility(newVisibility);
		txt = (TextView)findViewById(R.id.editConferenceHelpDoesNotifyText);
		txt.setVisibility(newVisibility);
			
		helpIsVisible = !helpIsVisible;
		
	}
	
	/**
	 * Checking the box runs the date check with an alert. If the date is missing or past,
	 * setChecked(false) fires this listener again with isChecked false, which stores false before
	 * the outer call stores the same value. Unchecking never alerts.
	 */
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		
		switch ( buttonView.getId() ) {
		case R.id.editNotifyCheckBox:
			if (isChecked){
				// If the date is still ahead, setChecked(true) leaves an already-checked box
				// unchanged, so no second callback fires.
				notifyCheckBox.setChecked(!checkIfDateHasPassed(EditConference.unSavedConferenceChanges, true));
			}
			EditConference.unSavedConferenceChanges.doesNotify = notifyCheckBox.isChecked();
			break;
		}

	}
	
	/**
	 * Fills every field from the given conference and does nothing on null. onResume passes the
	 * clone, which finish() may already have cleared.
	 */
	private void populateViewsWithConference(Conference c){
		
		if (c != null){
			conferenceNameText.setText(c.getConferenceName());
			conferenceNumberText.setText(c.getConferenceNumber());
			conferenceCodeText.setText(c.getConferenceCode());
			// "N/A" is treated as the no-value marker for the date and the participants code, and
			// it is shown as an empty field rather than as text.
			if (c.getConferenceDateTimeString().equals("N/A")){
				conferenceDateText.setText("");
			} else {
				conferenceDateText.setText(c.getConferenceDateTimeString());
			}
			conferenceSuffixText.setText(c.getConferenceSuffix());
			conferenceParticipantsText.setText(c.getParticipantText());
			if (c.getParticipantsCode().equals("N/A")){
				participantsCodeText.setText("");
			} else {
				participantsCodeText.setText(c.getParticipantsCode());
			}
			
			// The box is only ever set here, never cleared. A conference with notify on but a past
			// or missing date gets the box unchecked silently (alert=false), which in turn stores
			// doesNotify false through onCheckedChanged.
			if (c.doesNotify) {
				notifyCheckBox.setChecked(!checkIfDateHasPassed(c,false));
			}
			
			// This screen has no calendar box, so a stored calendar flag is kept but not shown.
			if (c.addToCalendar && addToCalendarCheckBox != null) {
				addToCalendarCheckBox.setChecked(!checkIfDateHasPassed(c,false));
			}
		}
		
	}
	
	/**
	 * The guard tests currentConference rather than c, so after finish() has nulled the statics
	 * the whole copy is skipped.
	 */
	private void copyViewValuesToConference(Conference c){

		// copy contents of views into memory
		if (EditConference.currentConference != null) {
			
			if ((conferenceNameText.getText().toString() != null)) {
				c.setConferenceName(conferenceNameText.getText().toString());
			}
			if ((conferenceNumberText.getText().toString() != null)) {
				c.setConferenceNumber(conferenceNumberText.getText().toString());
			}
			
			if (conferenceCodeText.getText().toString() != null) {
				c.setConferenceCode(conferenceCodeText.getText().toString());
			} 
				
			if (conferenceSuffixText.getText().toString() != null) {
				c.setConferenceSuffix(conferenceSuffixText.getText().toString());
			}
			
			if (participantsCodeText.getText().toString() != null) {
				c.setParticipantsCode(participantsCodeText.getText().toString());
			}
			
			// The date field cannot be typed into (TYPE_NULL), so the date always comes from the
			// clone that the picker edited.
			if (unSavedConferenceChanges != null) {
				c.setConferenceDate(unSavedConferenceChanges.getConferenceDate());
			}
				
			// The participant list always goes to currentConference as a shallow clone of the
			// unsaved copy's list, whichever conference was passed as c. Later edits to the list
			// in the clone then do not change the saved one.
			c.doesNotify = notifyCheckBox.isChecked();
			
			// Copy participants
			EditConference.currentConference.participantArray =
					(ArrayList)unSavedConferenceChanges.participantArray.clone();
		}
	}
	
	/**
	 * The date and participants fields are EditTexts, but their clicks open the picker and the
	 * participants screen instead of editing text.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editConferenceCancelButton:
			cancelButtonPressed();
			break;
		case R.id.editConferenceSaveButton:
			saveButtonPressed();
			break;
		case R.id.editConferenceHelpButton:
			helpButtonPressed();
			break;
		case R.id.editConferenceDeleteButton:
			deleteButtonPressed();
			break;
		case R.id.conferenceDateText:
			this.dateTextPressed();
			break;
		case R.id.conferenceParticipantsText:
			participantsTextPressed();
			break;
		}
	}
	
	/**
	 * The OK button only closes the dialog. Non-cancelable means Back cannot dismiss it without
	 * that press.
	 */
	private void alert(String title, String content) {
		new AlertDialog.Builder(this).setMessage(content).setTitle(title)
				.setCancelable(false).setPositiveButton(
						android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// don't take any action
							}
						})
				.show();
	}
	
	/**
	 * Only the positive button acts: it cancels the alarm, removes the conference from the
	 * warehouse and closes the screen. Cancel leaves everything unchanged.
	 */
	private void confirmDelete(){
		new AlertDialog.Builder(this)
		.setMessage(R.string.deleteConfirmLabel)
		.setTitle(R.string.deleteConfirmTitle)
		.setCancelable(false)
		.setPositiveButton(android.R.string.ok, new
		DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int
			whichButton) {
			// The alarm is cancelled while the conference object is still in hand, since its
			// hashCode is the request code that finds the PendingIntent.
			cancelNotification(EditConference.this, currentConference);
			conferenceWarehouse.deleteConference(currentConference);
			EditConference.currentConference=null;
			finish();
			}
		})
		.setNeutralButton(android.R.string.cancel, new
		DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int
			whichButton) {
			//do nothing
			}
		})
		.show();
		}
	
	/**
	 * Schedules one RTC_WAKEUP alarm at the conference start time that opens
	 * ConferenceNotificationActivity with the conference name as an extra. The date must not be
	 * null. Using conference.hashCode() as the request code together with FLAG_UPDATE_CURRENT
	 * means saving the same conference again replaces its pending alarm instead of adding a second
	 * one.
	 */
	private void setNotification(Conference conference) {
		// Set the alarm to start (alert time) at the time specified
		long alertTime = conference.getConferenceDate().getTime();

		// create an intent that will handle the pending alarm
		Intent intent = new Intent(this,ConferenceNotificationActivity.class);
		intent.putExtra("conference_name", conference.getConferenceName());
		alarmIntent = PendingIntent.getActivity(this, conference.hashCode(),
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// get the alarm manager
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

		// set up the alarm
		am.set(AlarmManager.RTC_WAKEUP, alertTime, alarmIntent);		
	}
	
	/**
	 * Cancels the alarm that setNotification set for this conference: the same request code and
	 * intent find its PendingIntent.
	 */
	static void cancelNotification(Context ctx, Conference conference) {
		// PendingIntent matching ignores extras, so this extra-less intent with the same class and
		// request code finds the one made by setNotification. Nothing is cancelled if the
		// conference's hashCode has changed since then.
		PendingIntent pending = PendingIntent.getActivity(ctx, conference.hashCode(),
				new Intent(ctx, ConferenceNotificationActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		((AlarmManager) ctx.getSystemService(ALARM_SERVICE)).cancel(pending);
	}
	
	/**
	 * Only the first Back press is caught, not auto-repeats. It is replaced by a prompt where OK
	 * tries to save and Cancel behaves like the Cancel button.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			
			new AlertDialog.Builder(this).setMessage(R.string.saveLabel)
			.setTitle(R.string.saveLabel).setCancelable(false)
			.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							
							// check to see if current conference has been named
							String tmpNumber = conferenceNumberText
									.getText().toString();
							String tmpName = conferenceNameText
									.getText().toString();
							// This repeats the checks in save, so an empty name or number raises
							// the alert and keeps the screen open.
							if (tmpName == null || tmpName.equals("")) {
								alert(EditConference.this
										.getString(R.string.noNameTitle),
										EditConference.this
												.getString(R.string.noNameMessage));
							} else if (tmpNumber == null
									|| tmpNumber.equals("")) {
								alert(EditConference.this
										.getString(R.string.noPhoneTitle),
										EditConference.this
												.getString(R.string.noPhoneMessage));
							} else {
								// save runs its own checks again. They pass here, so it goes on to
								// persist and finish, or it shows the participants popup first.
								save();
							}
						}
					}).setNeutralButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// For a new conference this also deletes it from the warehouse before
							// finishing.
							cancelButtonPressed();
						}
					}).show();
			
			// Returning true stops the default Back handling, so the activity closes only through
			// the dialog's buttons.
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Abandon dismisses the picker dialog d, and any exception from that is swallowed. No leaves
	 * the picker open. Either way the unsaved clone keeps whatever date it had before the picker
	 * opened.
	 */
	private void pickerBackButtonAlert(final DialogInterface d) {
		new AlertDialog.Builder(this)
				.setMessage("Abandon the changes you have made?")
				.setTitle("Abandon changes?").setCancelable(false)
				.setPositiveButton("Abandon", new
				DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int
					whichButton) {
					try{
					d.dismiss();
					}catch(Exception e){
		
					}
					}
				})

				.setNeutralButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								
							}
						}).show();
	}
	
	/**
	 * Asks whether to set an alarm and sets the notify box from the answer. Checking it this way
	 * still goes through onCheckedChanged and its date check.
	 */
	public void showNotify() {
		CheckBox chk = (CheckBox) findViewById(R.id.editNotifyCheckBox);

		new AlertDialog.Builder(this)
				.setMessage("Would you like to set an alarm for this conference?")
				.setTitle("Notify?").setCancelable(false).setPositiveButton(
						"Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								chk.setChecked(true);
							}
						}).setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								chk.setChecked(false);
							}
						}).show();
	}
	
	/**
	 * Returns true for both a past date and a missing date, so callers treat "no date" the same as
	 * "too late". With alert false it only reports the result, which is how
	 * populateViewsWithConference uses it.
	 */
	private boolean checkIfDateHasPassed(Conference c, boolean alert){
		
		if (c.getConferenceDate() != null){
			long alertTime = c.getConferenceDate().getTime();
			// The comparison is strict, so a start time equal to the current millisecond counts as
			// still ahead.
			if (alertTime < System.currentTimeMillis()) {
				if (alert)
					alert("Warning","The time/date requested has already passed! "+
							"Please adjust and retry.");
				return true;
			} else {
				return false;
			}
		} else {
			if (alert)
				alert("Warning","The conference does not have a date set. " +
						"Please set the date and try again.");
			return true;
		}
		
	}
	
	/**
	 * Runs after onCreate and after returning from the participants screen. The fields are
	 * refilled from the clone, so participant changes show up even for a new conference.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		populateViewsWithConference(unSavedConferenceChanges);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is set even when there is no conference, because finish() in the else branch
		// ends the activity.
		setContentView(R.layout.edit_conference);
	
		// don't do anything unless there is a conference
		if (EditConference.currentConference != null){
		
			// set up the unSavedConferenceChanges value
			EditConference.unSavedConferenceChanges = (Conference) EditConference.currentConference.clone();
			
			//find the views in this activity
			conferenceNameText = (EditText)findViewById(R.id.conferenceNameText);
			conferenceNumberText = (EditText)findViewById(R.id.conferenceNumberText);
			conferenceCodeText = (EditText)findViewById(R.id.conferenceCodeText);
			conferenceParticipantsText = (EditText)findViewById(R.id.conferenceParticipantsText);
			conferenceParticipantsText.setOnClickListener(this);
			conferenceDateText = (EditText)findViewById(R.id.conferenceDateText);
			// TYPE_NULL keeps the soft keyboard away, so a click on the date field leads only to
			// the picker.
			conferenceDateText.setInputType(InputType.TYPE_NULL);
			conferenceDateText.setOnClickListener(this);
			conferenceSuffixText = (EditText)findViewById(R.id.conferenceSuffixText);
			// The formatting watcher rewrites the number as it is typed, so the stored number
			// includes its separators.
			conferenceNumberText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
			
			participantsCodeText = (EditText)findViewById(R.id.conferenceParticipantsCodeText);
			
			notifyCheckBox = (CheckBox) findViewById(R.id.editNotifyCheckBox);
			notifyCheckBox.setOnCheckedChangeListener(this);
			
			Button btn = (Button)findViewById(R.id.editConferenceSaveButton);
			btn.setOnClickListener(this);
			btn = (Button)findViewById(R.id.editConferenceDeleteButton);
			btn.setOnClickListener(this);
			btn = (Button)findViewById(R.id.editConferenceCancelButton);
			btn.setOnClickListener(this);
			btn = (Button)findViewById(R.id.editConferenceHelpButton);
			btn.setOnClickListener(this);
			
			// This runs while helpIsVisible is still true, so the help lines start hidden.
			toggleHelpText();
	
			// only an existing conference has field values to show
			if (!unSavedConferenceChanges.isNew){	
				// A new conference keeps the layout's empty fields. The onResume that follows
				// onCreate still fills them from the clone.
				populateViewsWithConference(unSavedConferenceChanges);
			}
		} else {
			// Reached when no conference was handed over, so the screen closes instead of editing
			// nothing.
			finish();
		}
	
	}
}
