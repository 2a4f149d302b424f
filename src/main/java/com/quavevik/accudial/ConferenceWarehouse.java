/*
 * Keeps the app's conferences in memory, moves them to and from two SQLite tables, and builds
 * invitation emails. loadData replaces the list with the conference table and attaches participant
 * rows by their Conference_ID. saveData wipes both tables and writes the list back, so the list is
 * the only source of truth between the two calls. The add and delete methods change only the
 * in-memory list or a conference's participants, so edits are lost unless saveData runs afterward.
 * callEmailIntent picks a recipient group, opens a mail chooser with an HTML invitation and stamps
 * that group's notification date.
 */
package com.quavevik.accudial;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ConferenceWarehouse 
{
	/**
	 * Selects which participants of a conference callEmailIntent addresses.
	 */
	public static enum INVITE_EMAIL_OPTIONS {INVITE_ALL, INVITE_RECENT, INVITE_UNNOTIFIED, INVITE_LAST_PARTICIPANT_ADDED, INVITE_NONE};
	private ArrayList<Conference> conferences = new ArrayList<Conference>();
	private final static boolean IS_DEBUGGING_ENABLED = true;
	private static final String DEBUGGING_TAG = "ConferenceWarehouse.java";
	
	public void callEmailIntent(Conference c, INVITE_EMAIL_OPTIONS option, Context ctx)
	{
		if(IS_DEBUGGING_ENABLED)
			Log.d(DEBUGGING_TAG, "Opening Email Intent");
		// A conference with no participants only gets a warning; no intent is built.
		if(c.getParticipantArray().size() > 0)
		{
	    	try
			{
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
			    String emailBody = "";
			    String emails[] = null;
			    switch(option)
			    {
			    	case INVITE_ALL:
			    		emails = c.getAllParticipantEmails();
			    		break;
			    	case INVITE_RECENT:
			    		emails = c.getRecentParticipantEmails();
			    		break;
			    	case INVITE_UNNOTIFIED:
			    		emails = c.getUnnotifiedParticipantEmails();
			    		break;
			    	case INVITE_LAST_PARTICIPANT_ADDED:
			    		emails = new String[] {c.getLastParticipantAdded().getContactEmail()};
			    		break;
			    	case INVITE_NONE:
			    		if(IS_DEBUGGING_ENABLED)
			    			Log.e(DEBUGGING_TAG, "Call to invite none");
			    		// Choosing INVITE_NONE throws, so the catch below logs it and no email or
			    		// date change happens.
			    		throw new Exception();
					default:
						if(IS_DEBUGGING_ENABLED)
			    			Log.e(DEBUGGING_TAG, "sendInviteEmail() end of switch default action");
			    		break;
			    }
			    // A group that turns out empty, such as INVITE_UNNOTIFIED when everyone was
			    // already notified, gets a warning instead of an email.
			    if(emails != null && emails.length > 0)
			    {
			    	emailBody = "You have been invited to a conference to be held on " + c.getConferenceDateTimeString() 
			    		+ "<br /><br />To join your conference dial the number below and when prompted enter your conference code." 
			    		+ "<br /><br /><b>Access Number</b>: " + c.getConferenceNumberDotFormat() + "<br /><b>Conference Code</b>: " + 
			    		c.getParticipantsCode() + "<br /><b>Date</b>: " + c.getConferenceDateString() + "<br /><b>Time</b>: " + c.getConferenceTimeString() 
			    		+ "<br /><br />Invite sent via Teledial Conference Dialer."
			    		+ "<br /><br />Setup conferences, add to your calendar, and invite participants from one app." + 
			    		"<br /><br />Powered By: <a href=\"http://www.teleconf.example/mobile.html\">Teleconf Mobile</a>";
					
			        emailIntent.setType("text/html");
					emailIntent.putExtra(Intent.EXTRA_EMAIL, emails);
			        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Invitation to conference");
			        // The body is written as HTML and converted with Html.fromHtml, so mail apps
			        // receive styled text with line breaks and bold labels.
			        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailBody));
			        ctx.startActivity(Intent.createChooser(emailIntent, "send email")); 
			        
			        // After the chooser opens, the chosen group's notification date is set to now,
			        // so a later INVITE_UNNOTIFIED skips them.
			        switch(option)
				    {
				    	case INVITE_ALL:
				    		emailIntent.putExtra(Intent.EXTRA_BCC, c.getAllParticipantEmails());
				    		c.setAllParticipantsDate(new Date());
				    		break;
				    	case INVITE_RECENT:
				    		emailIntent.putExtra(Intent.EXTRA_BCC, c.getRecentParticipantEmails());
				    		c.setRecentParticipantsNotificationDate(new Date());
				    		break;
				    	case INVITE_UNNOTIFIED:
				    		emailIntent.putExtra(Intent.EXTRA_BCC, c.getUnnotifiedParticipantEmails());
				    		c.setUnnotifiedParticipantsDate(new Date());
				    		break;
				    	case INVITE_LAST_PARTICIPANT_ADDED:
				    		c.getLastParticipantAdded().setLastNotification(new Date());
				    		break;
				    	case INVITE_NONE:
				    		if(IS_DEBUGGING_ENABLED)
				    			Log.e(DEBUGGING_TAG, "Call to invite none");
				    		throw new Exception();
						default:
							if(IS_DEBUGGING_ENABLED)
				    			Log.e(DEBUGGING_TAG, "sendInviteEmail() end of switch default action");
				    		break;
				    }
			    }
			    else
			    {
			    	new Warning("Warning", "Could not send email notification as no conferences met the criteria selected", ctx);
			    }
			}
			catch(Exception e)
			{
				if(IS_DEBUGGING_ENABLED)
		    		Log.e(DEBUGGING_TAG, "callEmailIntent() Exception", e);
			}
	    }
	    else
	    {
	    	new Warning("Warning", "Could not email participants because there are none attached to this conference", ctx);
	    }
	}
	
	/**
	 * Returns true whenever no exception escapes, because getConferencesFromCursor always returns
	 * a list.
	 */
	public boolean loadData(Context ctx) throws IOException, Exception
	{
		conferences.clear();
		// The column order here must match the index constants in getConferencesFromCursor.
		String[] conferenceColumns = new String[]{"ID", "Name", "Number", "Code", 
				"Suffix", "ParticipantsCode","DoesNotify", "AddToCalendar", "ConferenceDate"};
		ConferenceDatabaseOpener opener = new ConferenceDatabaseOpener(ctx);
		SQLiteDatabase db = opener.getReadableDatabase();
		Cursor conferenceCursor = db.query(ConferenceDatabaseOpener.CONFERENCE_TABLE_NAME, conferenceColumns, null, null, null, null, null);
		String[] participantColumns = new String[]{"Conference_ID", "Email", "FName", "LName", "LastNotificationDate", "DateAdded"};
		Cursor participantCursor = db.query(ConferenceDatabaseOpener.PARTICIPANT_TABLE_NAME, participantColumns, null, null, null, null, null);
		conferences = getConferencesFromCursor(conferenceCursor, participantCursor);
		if(participantCursor != null)
			participantCursor.close();
		if(conferenceCursor != null)
			conferenceCursor.close();
		if(db != null)
			db.close();	
		return conferences != null;
	}
	/**
	 * Reads all conference rows into a map keyed by their ID column, then attaches each
	 * participant to the conference whose ID equals its Conference_ID. A participant whose parent
	 * is not in the map is dropped. The list comes from HashMap values, so its order does not
	 * follow the table's row order.
	 */
	private ArrayList<Conference> getConferencesFromCursor(Cursor conferenceCursor, Cursor participantCursor)
	{
		final int CONFERENCE_ID = 0;
		final int CONFERENCE_NAME = 1;
		final int CONFERENCE_NUMBER = 2;
		final int CONFERENCE_CODE = 3;
		final int CONFERENCE_SUFFIX = 4;
		final int PARTICIPANT_CODE = 5;
		final int DOES_NOTIFY = 6;
		final int ADD_TO_CALENDAR = 7;
		final int CONFERENCE_DATE = 8;
		
		final int PARENT_CONFERENCE_ID = 0;
		final int CONTACT_EMAIL = 1;
		final int PARTICIPANT_FNAME = 2;
		final int PARTICIPANT_LNAME = 3;
		final int LAST_NOTIFICATION_DATE = 4;
		final int DATE_ADDED = 5;
		
		HashMap<Integer, Conference> conferenceMap = new HashMap<Integer, Conference>();
		while(conferenceCursor.moveToNext())
		{
			int rowid = conferenceCursor.getInt(CONFERENCE_ID);
			Conference tmpConference = new Conference();
			tmpConference.isNew = false;
			tmpConference.setConferenceName(conferenceCursor.getString(CONFERENCE_NAME));
			tmpConference.setConferenceNumber(conferenceCursor.getString(CONFERENCE_NUMBER));
			tmpConference.setConferenceCode(conferenceCursor.getString(CONFERENCE_CODE));
			tmpConference.setConferenceSuffix(conferenceCursor.getString(CONFERENCE_SUFFIX));
			tmpConference.setParticipantsCode(conferenceCursor.getString(PARTICIPANT_CODE));
			tmpConference.doesNotify = returnIntAsBoolean(conferenceCursor.getInt(DOES_NOTIFY));
			tmpConference.addToCalendar = returnIntAsBoolean(conferenceCursor.getInt(ADD_TO_CALENDAR));
			long time = conferenceCursor.getLong(CONFERENCE_DATE);
			// A stored time of zero or less leaves the conference date unset.
			if(time > 0)
			{
				Date date = new Date(time);
				tmpConference.setConferenceDate(date);
			}
			// Only a null conference is rejected, and a conference built just above is never null.
			if(isValidConference(tmpConference))
			{
				conferenceMap.put(rowid, tmpConference);
			}
		}
		while(participantCursor.moveToNext())
		{
			int rowid = participantCursor.getInt(PARENT_CONFERENCE_ID);
			Participant tmpParticipant = new Participant();
			tmpParticipant.isNew = false;
			tmpParticipant.setContactEmail(participantCursor.getString(CONTACT_EMAIL));
			tmpParticipant.setParticipantFName(participantCursor.getString(PARTICIPANT_FNAME));
			tmpParticipant.setParticipantLName(participantCursor.getString(PARTICIPANT_LNAME));
			long notificationDate = participantCursor.getLong(LAST_NOTIFICATION_DATE);
			if(notificationDate > 0)
			{
				Date tmpDate = new Date(notificationDate);
				tmpParticipant.setLastNotification(tmpDate);
			}
			long dateAdded = participantCursor.getLong(DATE_ADDED);
			if(dateAdded > 0)
			{
				Date tmpDate = new Date(dateAdded);
				tmpParticipant.setDateAdded(tmpDate);
			}
			Conference parent = conferenceMap.get(rowid);
			if(parent != null)
				addParticipantToConference(tmpParticipant, parent);
		}
		return new ArrayList<Conference>(conferenceMap.values());
	}
	/**
	 * Reads SQLite's 0 or 1 flag columns, so any nonzero value such as 1 becomes true.
	 */
	private boolean returnIntAsBoolean(int value)
	{
		boolean returnValue = false;
		if(value != 0)
			returnValue = true;
		return returnValue;
	}
	private boolean isValidConference(Conference c)
	{
		if(c != null)
			return true;
		else
			return false;
	}
	/**
	 * Deletes every row of both tables and rewrites them from the list. Each conference gets a
	 * fresh row ID from insert, and its participants are stored under that ID, so IDs can change
	 * between saves. Returns false if any step throws, leaving whatever rows were already written.
	 */
	public boolean saveData(Context ctx) throws IOException, Exception
	{
		boolean returnValue = false;
		SQLiteDatabase db = null;
		try
		{
			ConferenceDatabaseOpener opener = new ConferenceDatabaseOpener(ctx);
			db = opener.getWritableDatabase();
			db.delete(ConferenceDatabaseOpener.CONFERENCE_TABLE_NAME, null, null);
			db.delete(ConferenceDatabaseOpener.PARTICIPANT_TABLE_NAME, null, null);
			if(!conferences.isEmpty())
			{
				long rowid = -1;
				ContentValues contentValues = new ContentValues();
				for(Conference c : conferences)
				{
					// Clearing matters because one ContentValues is reused: without it a date
					// column from the previous conference or participant would carry over into the
					// next row.
					contentValues.clear();
					contentValues.put("Name", c.getConferenceName());
					contentValues.put("Number", c.getConferenceNumber());
					contentValues.put("Code", c.getConferenceCode());
					contentValues.put("Suffix", c.getConferenceSuffix());
					contentValues.put("ParticipantsCode", c.getParticipantsCode());
					contentValues.put("DoesNotify", c.doesNotify);
					contentValues.put("AddToCalendar", c.addToCalendar);
					if(c.getConferenceDate() != null)
						contentValues.put("ConferenceDate", c.getConferenceDate().getTime());
					rowid = db.insert(ConferenceDatabaseOpener.CONFERENCE_TABLE_NAME, null, contentValues);
					// insert returns -1 on failure, and then that conference's participants are
					// not written.
					if(rowid != -1)
					{
						for(Participant p : c.getParticipantArray())
						{
							contentValues.clear();
							contentValues.put("Conference_ID", rowid);
							contentValues.put("FName", p.getParticipantFName());
							contentValues.put("LName", p.getParticipantLName());
							contentValues.put("Email", p.getContactEmail());
							if(p.getDateAdded() != null)
								contentValues.put("DateAdded", p.getDateAdded().getTime());
							if(p.getLastNotificationDate() != null)
								contentValues.put("LastNotificationDate", p.getLastNotificationDate().getTime());
							db.insert(ConferenceDatabaseOpener.PARTICIPANT_TABLE_NAME, null, contentValues);
						}
					}
				}
			}
			returnValue = true;
		}
		catch(Exception e)
		{
			if(IS_DEBUGGING_ENABLED)
				Log.e(DEBUGGING_TAG, "saveData() Exception", e);
			returnValue = false;
		}
		finally
		{
			if(db != null)
			{
				db.close();
			}
		}
		return returnValue;
	}
	/**
	 * Returns false only for null. The list accepts the same conference twice.
	 */
	public boolean addConference(Conference c)
	{
		boolean returnValue = false;
		if(c != null)
		{
			try
			{
				conferences.add(c);
				returnValue = true;
			}
			catch(Exception e)
			{
				if(IS_DEBUGGING_ENABLED)
					Log.e(DEBUGGING_TAG, "addConference() Exception", e);
				returnValue = false;
			}
		}
		return returnValue;
	}
	/**
	 * Removes the first equal entry and returns true even if the conference was not in the list.
	 */
	public boolean deleteConference(Conference c)
	{		
		boolean returnValue = false;
		if(c != null)
		{
			try
			{
				conferences.remove(c);
				returnValue = true;
			}
			catch(Exception e)
			{
				if(IS_DEBUGGING_ENABLED)
					Log.e(DEBUGGING_TAG, "removeConferences() Exception", e);
				returnValue = false;
			}
		}
		return returnValue;
	}
	/**
	 * Returns the blank conference already placed in the list, so the caller fills it in place and
	 * saveData then stores it.
	 */
	public Conference addNewConference()
	{
		Conference tmpConference = new Conference();
		boolean result = conferences.add(tmpConference);
		if(!result)
		{
			if(IS_DEBUGGING_ENABLED)
				Log.e(DEBUGGING_TAG, "addNewConference() could Not add to Array");
			deleteConference(tmpConference);	
			tmpConference = null;
		}
		return tmpConference;
	}
	/**
	 * Delegates to the conference and always reports success.
	 */
	public boolean addParticipantToConference(Participant p, Conference c)
	{
		c.addParticipant(p);
		return true;
	}
	public boolean deleteParticipantFromConference(Participant p, Conference c)
	{
		c.deleteParticipant(p);
		return true;
	}
	/**
	 * The new participant is already attached, so the caller edits the returned object directly.
	 */
	public Participant addNewParticipantToConference(Conference c)
	{
		Participant tmpParticipant = new Participant();
		c.addParticipant(tmpParticipant);
		return tmpParticipant;
	}
	@SuppressWarnings("unchecked")
	public ArrayList<Conference> getConferences()
	{
		// The copy is shallow: adding or removing entries in it leaves the warehouse list alone,
		// but changes to the Conference objects it holds are shared.
		return (ArrayList<Conference>) conferences.clone();
	}
}
