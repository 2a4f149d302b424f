package com.quavevik.accudial;

import android.text.format.DateFormat;
import android.util.Log;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * The participant object is a saveable data construct for the participants
 *  use in the conferences.
 */
public class Participant {
	//=======================================================
	//Debugging Section with variables and methods for debugging
	//=======================================================
	private static final boolean IS_DEBUGGING_ENABLED = true;
	/**
	 * Log calls in this class run only while debugging is enabled.
	 */
	private static final String DEBUGGING_TAG = "Participant.java";
	
	public String participantID;
	public String participantFName;
	public String participantLName;
	public String participantEmail;
	private Date lastNotificationDate; //Points to last notification date
	/**
	 * True until EditParticipant saves. A cancelled edit removes a participant while this is still
	 * true.
	 */
	public boolean isNew = true;
	
	/*Used for date string formatting. */
	private static final String DATEFORMAT = "MMMM dd, yyyy h:mmaa";
	
	/*Date Added to Conference*/
	private Date dateCreated; 

	public Participant() {
		if (IS_DEBUGGING_ENABLED) {
			Log.d(DEBUGGING_TAG, "constructor()");
		}
		participantFName = "";
		participantLName = "";
		participantEmail = "";
		lastNotificationDate = null;
		isNew = true;		
		dateCreated  = new Date();
	}

	/**
	 * participantID stays null here. A null name throws in setContactName.
	 */
	public Participant(String participantName, String participant_email) {
		setContactName(participantName);
		participantEmail = participant_email;
		isNew = true;
		dateCreated = new Date();
	}

	public Participant(String participant_name, String participant_email, String participant_id) {
		participantID = participant_id;
		setContactName(participant_name);
		participantEmail = participant_email;
		isNew = true;
		dateCreated = new Date();
	}

	public void setParticipantID(String participant_id) {
		participantID = participant_id;
	}

	public void setContactEmail(String participant_email) {
		participantEmail = participant_email;
	}

	public void setContactName(String participantName) {
		String[] names;
		// The name is split on whitespace. The first token is the first name and the rest are
		// joined with single spaces: "Mary Ann Lee" gives "Mary" and "Ann Lee". A leading space
		// makes the first name "".
		names = participantName.split("\\s+");
		String lastName = "";
		for (int i = 1; i < names.length; i++) {
			lastName += (i > 1 ? " " : "") + names[i];
		}
		participantFName = names[0];
		participantLName = lastName;
	}

	public void setParticipantFName(String fName){
		participantFName = fName;	
	}
	
	public void setParticipantLName(String lName){
		participantLName = lName;
	}
	
	public void setLastNotification(Date date){
		lastNotificationDate = date;
	}
	
	public String getContactEmail() {
		return participantEmail;
	}

	public String getContactName() {
		// A space is always inserted, so a blank last name gives "Bob ".
		return participantFName + " " + participantLName;
	}

	public String getParticipantID() {
		return participantID;
	}
	
	public String getParticipantFName(){
		return participantFName;
	}
	
	public String getParticipantLName(){
		return participantLName;
	}
	
	public Date getLastNotificationDate(){
		return lastNotificationDate;
	}
	
	/*Gets the date that the
	 * participant was added* */
	public Date getDateAdded(){
		// A copy is returned so callers cannot change the stored date. setDateAdded ignores null.
		return (Date)dateCreated.clone();
	}
	
	public void setDateAdded(Date d){
		if (d != null){
			dateCreated = (Date)d.clone();
		}
	}
	
	/*
	 * Provides String representation for the Date notified.
	 * Will default to "No Date" if null
	 * Mainly used for UI elements */
	public String getLastNotificationDateString(){
		if(lastNotificationDate==null)
			return "No Date";
		else				
			return DateFormat.format(DATEFORMAT,lastNotificationDate).toString();
	}
	
	/*
	 * Search the fields and return
	 * True if there is a partial match
	 * or full match.
	 */
	public boolean searchName(String s){
		 // The query is quoted, so it matches as a literal substring, ignoring case. An empty
		 // query matches every participant.
		 Pattern p = Pattern.compile(Pattern.quote(s), Pattern.CASE_INSENSITIVE);

		 Matcher m = p.matcher(getContactName());

		 return m.find();
	}
	
	public boolean searchEmail(String s){
		 Pattern p = Pattern.compile(Pattern.quote(s), Pattern.CASE_INSENSITIVE);

		 Matcher m = p.matcher(participantEmail);

		 return m.find();
	}

	/*Returns the clone object */
	public Object clone(){		
		Participant cloneParticipant = new Participant(this.getContactName(), this.participantEmail,this.participantID);
		// The exact fields overwrite the ones the constructor split from getContactName. The
		// clone's added date is the time of cloning, because dateCreated is not copied.
		cloneParticipant.setParticipantFName(this.participantFName);
		cloneParticipant.setParticipantLName(this.participantLName);
		if(this.lastNotificationDate == null)
			cloneParticipant.setLastNotification(null);
		else
			cloneParticipant.setLastNotification((Date)this.lastNotificationDate.clone());
		cloneParticipant.isNew = this.isNew;
		return cloneParticipant;
	}
	
}
