/*
 * Creates and opens an SQLite file with two tables, Conferences and Participants. Each
 * Participants row points to its conference through Conference_ID. SQLiteOpenHelper calls onCreate
 * only when the file does not exist yet. Dates are stored as REAL columns and flags as INTEGER. A
 * version change reaches onUpgrade, which changes no tables and only logs.
 */
package com.quavevik.accudial;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ConferenceDatabaseOpener extends SQLiteOpenHelper
{
    private static final boolean IS_DEBUGGING_ENABLED = true;
    private static final String DATABASE_NAME = "AccuDial.sqlite";
    /**
     * Raising this makes existing installs call onUpgrade, which alters nothing, so schema changes
     * would not reach them.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DEBUGGING_TAG = "ConferenceDatabaseOpener.java";
    public static final String CONFERENCE_TABLE_NAME = "Conferences";
    public static final String PARTICIPANT_TABLE_NAME = "Participants";
    
    public ConferenceDatabaseOpener(Context ctx)
    {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE " + CONFERENCE_TABLE_NAME +
        		" (ID INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT,Number TEXT,Code TEXT,Suffix TEXT,ParticipantsCode TEXT, ConferenceDate  REAL, DoesNotify INTEGER, AddToCalendar INTEGER);");

        db.execSQL("CREATE TABLE " + PARTICIPANT_TABLE_NAME+
        		" (ID INTEGER PRIMARY KEY AUTOINCREMENT, Conference_ID INTEGER, Email TEXT, FName TEXT, LName TEXT, LastNotificationDate REAL, DateAdded REAL);");
        
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {//Upgrades are not handled, only logged
    	// Never thrown; it exists only so Log.e records a stack trace.
    	UnhandledUpgradeException exception = new UnhandledUpgradeException();
    	
        Log.e(DEBUGGING_TAG, "onUpgrade Unhandled version Upgrade", exception);
    }
    
    private class UnhandledUpgradeException extends Exception
    {
    	public static final long serialVersionUID = 1L;
    }
}
