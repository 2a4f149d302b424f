/*
 * Holds one conference call's dial-in details, its date and its list of Participant objects. It
 * turns them into display strings, a tel: dial string and lists of participant emails filtered by
 * when each participant was added or last notified. Every constructor bumps a static counter that
 * About reports in its diagnostics. The setters for name, number, code, suffix and the string date
 * clear isNew; the Date setter and the participants-code setter do not. The notification helpers
 * stamp dates on Participant objects in place, so the change also shows through any clone, because
 * clones share those objects.
 */
package com.quavevik.accudial;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;

public class Conference 
{
	private static final boolean IS_DEBUGGING_ENABLED = true;
	private static final String DEBUGGING_TAG = "Conference.java";
	private static final String BLANK = "";
	private static final String DATEFORMAT = "MMMM dd, yyyy";
	private static final String TIMEFORMAT = "hh:mmaa zzz";
	private static final String DATETIMEFORMAT = DATEFORMAT + " " + "h:mmaa";
	
	/**
	 * Incremented by every constructor, including the one clone() uses; it is never decremented.
	 */
	private static int totalCount = 0;
	String conferenceName;
	String conferenceCode;
	String conferenceNumber;
	String conferenceSuffix;
    String participantsCode;
	Date conferenceDate;
	ArrayList<Participant> participantArray;
	public boolean isNew; //Note: isNew stays true only until any conference detail has been set.
	public boolean doesNotify;//If the owner of this conference wants to notify participants
	public boolean addToCalendar; //If owner of this conference wants this conference added to their calendar
	
	//Methods 
	public void call(Context context)
	{
		// getCallString returns null when the number is null or blank, so no intent is sent then.
		if(getCallString() != null)
		{
			try
			{
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				// For number 5551234567, code 1234 and a blank suffix the URI is
				// "tel:5551234567,1234,"; the commas separate the parts the dialer sends after
				// connecting.
				callIntent.setData(Uri.parse(getCallString()));
				context.startActivity(callIntent);
			}
			catch (ActivityNotFoundException activityException)
			{
			    if(IS_DEBUGGING_ENABLED)
					Log.e(DEBUGGING_TAG, "ActivityNotFoundException", activityException);
			}
			catch(Exception ex){
				if(IS_DEBUGGING_ENABLED)
				   Log.e(DEBUGGING_TAG, "Exception", ex);
			}
		}
	}
	public void addParticipant(Participant p)
	{
		participantArray.add(p);
	}
	public void deleteParticipant(Participant p)
	{
		participantArray.remove(p);
	}
	public boolean searchName(String inSearchString)
	{
		// Quoting makes the search text literal, so "a.b" matches only those three characters, in
		// any case; an empty search string matches every name.
		return Pattern.compile(Pattern.quote(inSearchString), Pattern.CASE_INSENSITIVE).matcher(conferenceName).find();
	}
	
	//Constructors
	public Conference()
	{
		// addToCalendar keeps its default false here.
		totalCount++;
		participantArray = new ArrayList<Participant>();
		conferenceName = BLANK;
		conferenceCode = BLANK;
		conferenceNumber = BLANK;
		conferenceSuffix = BLANK;
		participantsCode = BLANK;
		conferenceDate = null;
		isNew = true;
		doesNotify = false;
	}
	/**
	 * Stores the caller's Date reference itself, unlike setConferenceDate(Date), which stores a
	 * copy.
	 */
	public Conference(String inName, String inNumber, String inCode, String inSuffix, Date inDate)
	{
		totalCount++;
		participantArray = new ArrayList<Participant>();
		conferenceSuffix = inSuffix;
		conferenceCode = inCode;
		conferenceDate = inDate;
		conferenceName = inName;
		conferenceNumber = inNumber;
		participantsCode = BLANK;
		isNew = false;
	}
	public Conference(String inName, String inNumber, String inCode, Date inDate)
	{
		totalCount++;
		participantArray = new ArrayList<Participant>();
		conferenceSuffix = BLANK;
		conferenceCode = inCode;
		conferenceDate = inDate;
		conferenceName = inName;
		conferenceNumber = inNumber;
		participantsCode = BLANK;
		isNew = false;
	}
	public Conference(String inName, String inNumber, String inCode, String inSuffix, String inPartCode, Date inDate)
	{
		totalCount++;
		participantArray = new ArrayList<Participant>();
		conferenceSuffix = inSuffix;
		conferenceCode = inCode;
		conferenceDate = inDate;
		conferenceName = inName;
		conferenceNumber = inNumber;
		participantsCode = inPartCode;
		isNew = false;
	}
	
	//Getters
	public boolean getNotification()
	{
		return doesNotify;
	}
	public String getParticipantsCode()
	{
		String returnCode = participantsCode;
		// Both null and empty codes display as "N/A".
		if(returnCode==null||returnCode.equals(""))
			returnCode = "N/A";
		return returnCode;
	}
	public String getConferenceName()
	{
		return conferenceName;
	}
	public String getConferenceNumber()
	{
		return conferenceNumber;
	}
	public String getConferenceCode()
	{
		return conferenceCode;
	}
	public String getConferenceSuffix()
	{
		return conferenceSuffix;
	}
	public Date getConferenceDate()
	{
		return conferenceDate;
	}
	public String getics()
	{//Returns a fixed sample calendar entry, not built from this conference
		StringBuilder sb = new StringBuilder();
		String eventTitle="New Calendar Event";
		
		  sb.append("BEGIN:VCALENDAR");
		  sb.append("VERSION:2.0");
		  sb.append("PRODID:-//hacksw/handcal//NONSGML v1.0//EN");
		  sb.append("BEGIN:VEVENT");
		  sb.append("UID:uid2@example.com");
		  sb.append("DTSTAMP:20110715T170000Z");
		  sb.append("ORGANIZER;CN=John Doe:MAILTO:john.doe@example.com");
		  sb.append("DTSTART:20110716T170000Z");
		  sb.append("DTEND:20110716T185959Z");
		  sb.append("SUMMARY:" + eventTitle);
		  sb.append("END:VEVENT");
		  sb.append("END:VCALENDAR");

		return sb.toString();
	}
	public String getConferenceDateString()
	{
		String dateText;
		if(conferenceDate ==null)
			dateText = "N/A";
		else
			dateText = DateFormat.format(DATEFORMAT, conferenceDate).toString();
		return dateText;
	}
	public String getConferenceTimeString()
	{
		String dateText;
		if(conferenceDate ==null)
			dateText = "N/A";
		else
			dateText = DateFormat.format(TIMEFORMAT, conferenceDate).toString();
		return dateText;
	}
	public String getConferenceDateTimeString()
	{
		String dateText;
		if(conferenceDate ==null)
			dateText = "N/A";
		else
			dateText = DateFormat.format(DATETIMEFORMAT, conferenceDate).toString();
		return dateText;
	}
	public ArrayList<Participant> getParticipantArray()
	{
		if(participantArray==null)
			return null;
		// Shallow copy: adding to or removing from the returned list leaves this conference's list
		// alone, but edits to the Participant objects are shared.
		return (ArrayList<Participant>) participantArray.clone();
	}
	public String getParticipantText()
	{
		// An empty list yields null rather than "(0) Participants", so callers must handle null.
		if(participantArray==null||participantArray.size()==0)
			return null;
		return "(" + participantArray.size() + ") Participants"; 
	}
	public Participant getLastParticipantAdded()
	{
		// Throws IndexOutOfBoundsException when there are no participants.
		return participantArray.get(participantArray.size() -1 );
	}
	public String[] getAllParticipantEmails() 
	{
		String[] sArray;
		if(participantArray!=null){
			sArray = new String[participantArray.size()];
			for (int index = 0; index < participantArray.size(); index++) 
			{
				// A null email is copied into the array as null.
				sArray[index] = participantArray.get(index).participantEmail;
			}
			return sArray;
		}
		return new String[0];
	}
	public String[] getRecentParticipantEmails() 
	{
		String[] sArray;
		if(participantArray!=null){
			ArrayList<String> recentParticipants = new ArrayList<String>();
			Participant tmp;
			for (int index = 0; index < participantArray.size(); index++) 
			{
				tmp = participantArray.get(index);
				if(tmp.getDateAdded()!=null)
				{
					//Added within the last week (in milliseconds)
					if (Math.abs(tmp.getDateAdded().getTime() - (new Date().getTime())) < DateUtils.WEEK_IN_MILLIS)
						recentParticipants.add(tmp.getContactEmail());
				}
			}
			
			sArray = new String[recentParticipants.size()];
			recentParticipants.toArray(sArray);
			return sArray;
		}
		return new String[0];
	}
	public String[] getUnnotifiedParticipantEmails() 
	{
		String[] sArray;
		if(participantArray!=null){
			ArrayList<String> unnotifiedParticipants = new ArrayList<String>();
			Participant tmp;
			for (int index = 0; index < participantArray.size(); index++) 
			{
				tmp = participantArray.get(index);
				// Only participants who have never been notified qualify, however long ago they
				// were added.
				if(tmp.getLastNotificationDate()==null)
						unnotifiedParticipants.add(tmp.getContactEmail());
			}
			
			sArray = new String[unnotifiedParticipants.size()];
			unnotifiedParticipants.toArray(sArray);
			return sArray;
		}
		return new String[0];
	}
	public String getConferenceNumberDotFormat()
	{
		// Non-digits are stripped first: "(555) 123-4567" becomes "5551234567", which formats as
		// "555.123.4567", and "15551234567" becomes "1.555.123.4567". Other lengths return the
		// bare digits, and a null number throws.
		String originalString = getConferenceNumber().replaceAll("[^0-9]" , "");
		String formattedString = originalString;
		switch(originalString.length())
		{
			
			case 10:
				formattedString = originalString.substring(0, 3) +
				"." +originalString.substring(3, 6) +
				"." + originalString.substring(6, 10);
			 	break;
			case 11:
			 	formattedString = originalString.substring(0,1) +
				"." +originalString.substring(1,4) +
				"." + originalString.substring(4,7)+ 
				"." + originalString.substring(7,11);
			 	break;
			default:
				break;
		}
		if(originalString==null&&formattedString==null)
			formattedString = "N/A";
		return formattedString;
	}
	//Setters
	public void setParticipantArray(Participant[] inParts)
	{
		// Copying into a new ArrayList makes the list growable and separate from the passed array;
		// the Participant objects are shared.
		participantArray = new ArrayList<Participant>(Arrays.asList(inParts));
	}
	public void setParticipantArray(ArrayList<Participant> inArray)
	{//Shallow copy: the participants themselves are shared
		// A null input gives an empty list, so the loops over participantArray stay safe.
		if(inArray==null)
			participantArray = new ArrayList<Participant>();
		else
			participantArray = (ArrayList<Participant>) inArray.clone();
	}
	public void setConferenceName(String inName)
	{
		conferenceName = inName;
		isNew= false;
	}
	public void setConferenceNumber(String inNumber)
	{
		conferenceNumber = inNumber;
		isNew = false;
	}
	public void setConferenceCode(String inCode)
	{
		conferenceCode = inCode;
		isNew = false;
	}
	public void setConferenceSuffix(String inSuffix)
	{
		conferenceSuffix = inSuffix;
		isNew = false;
	}
	/**
	 * Stores a copy, so later changes to the caller's Date don't reach this conference; this
	 * setter does not clear isNew.
	 */
	public void setConferenceDate(Date inDate)
	{
		if(inDate==null)
			conferenceDate = inDate;
		else
			conferenceDate = (Date) inDate.clone();
	}
	public void setConferenceDate(String inDate)
	{
		// Uses the deprecated Date(String) parser, which throws IllegalArgumentException on text
		// it cannot parse, and a null string throws as well.
		conferenceDate = new Date(inDate);
		isNew = false;
	}
	public void setParticipantsCode(String inCode)
	{
		participantsCode = inCode;
	}
	
	public void setAllParticipantsDate(Date inDate)
	{
		for(Participant p : participantArray)
		{
			// Overwrites the date for every participant, including ones already notified.
			p.setLastNotification(inDate);
		}
	}
	public void setUnnotifiedParticipantsDate(Date inDate)
	{
		for(Participant p : participantArray)
			if(p.getLastNotificationDate()==null)
				p.setLastNotification(inDate);
	}
	public void setRecentParticipantsNotificationDate(Date d)
	{
		// Uses the same one-week window as getRecentParticipantEmails, so it stamps exactly the
		// participants that method returns at the same moment.
		for(Participant p : participantArray)
			if(p.getDateAdded()!=null)
			{
				//Added within the last week (in milliseconds)
				if (Math.abs(p.getDateAdded().getTime() - (new Date().getTime())) < DateUtils.WEEK_IN_MILLIS)
					{
						p.setLastNotification(d);
					}
			}
	}
	public boolean doesContainParticipantEmail(String email)
	{
		// Null or empty input never matches; any other match must be exact and case-sensitive.
		if(email==null||email.equals(""))
			return false;
			
		for(Participant p: participantArray)
		{
			if (p.getContactEmail().equals(email))
			{
				return true;
			}
		}
		return false;
	}
	//Gets
	public String getCallString()
	{
		if(conferenceNumber==null||conferenceNumber.equals(BLANK))
			return null;
		else
			return "tel:" + conferenceNumber + "," + conferenceCode + "," + conferenceSuffix;
	}
	public static int getTotalCount()
	{
		return totalCount;
	}
	
	@Override
	public String toString()
	{
		// The date uses Date.toString's default format, and a null date prints as "null".
		return conferenceName + "\n" + conferenceDate;
	}
	
	/**
	 * Copies every scalar field but not the participant list; the date goes through the setter, so
	 * it is copied rather than shared.
	 */
	public void copyValues(Conference c)
	{
		conferenceCode=c.conferenceCode;
		conferenceName=c.conferenceName;
		conferenceNumber=c.conferenceNumber;
		conferenceSuffix=c.conferenceSuffix;
		doesNotify=c.doesNotify;
		isNew=c.isNew;
		participantsCode=c.participantsCode;
		setConferenceDate(c.conferenceDate);
		addToCalendar= c.addToCalendar;
	}
	
	@Override
	public Object clone()
	{
		// Going through the default constructor increments totalCount, and the setters below clear
		// isNew, which is why isNew is restored afterwards.
		Conference tmpConference = new Conference();
		tmpConference.setConferenceCode(conferenceCode);
		tmpConference.setConferenceName(conferenceName);
		tmpConference.setConferenceNumber(conferenceNumber);
		tmpConference.setConferenceSuffix(conferenceSuffix);
		// The list is copied, but the Participant objects are shared with this conference.
		tmpConference.setParticipantArray(participantArray);
		tmpConference.setParticipantsCode(participantsCode);
		tmpConference.setConferenceDate(conferenceDate);
		tmpConference.isNew = isNew;
		tmpConference.doesNotify = doesNotify;
		tmpConference.addToCalendar = addToCalendar;
		
		return tmpConference;
		
	}
}
