package com.quavevik.accudial;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

/**
 * Receives reminder broadcasts and posts a notification that opens the conference list.
 */
public class ConferenceNotification extends BroadcastReceiver {

	// for debugging purposes
	private static final String DEBUGGING_TAG = "ConferenceNotification.java";
	private static final boolean IS_DEBUGGING_ENABLED = true;
	
	// this is the conference to be notified about
	public Conference c;
	
	// the notification id for this application
	private static final int NOTIFICATION_ID = 1;
	
	/**
	* Public Method: onReceive()
	* this is the function that is called to build the Notification object
	* the Intent passed into this function has all the necessary data
	*to create the Notification object
	* 
	* Parameters:
	* (1) Intent intent: the intent to be used in the creation process
	**/ 
	public void onReceive(Context context, Intent intent) {
		try {
			// get the conference name from the intent and store it internally to be used in the notification
			Bundle bundle = intent.getExtras();
			// If the intent has no extras, bundle is null and the call throws. The catch below
			// then shows the toast instead.
			String conferenceName = bundle.getString("conference_name");
			
			if ( conferenceName == null ) {
				conferenceName = "BridgeLine";
			}
			
			
			// get the notification manager
			NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			int icon = R.drawable.icon;
			CharSequence tickerText = conferenceName + " reminder";
			long when = System.currentTimeMillis();
			
			Notification notification = new Notification(icon, tickerText, when);
			
			CharSequence contentTitle = "BridgeLine";
			CharSequence contentText = conferenceName + " reminder"; 
			Intent notificationIntent = new Intent(context, ConferenceMain.class);
			// Tapping the notification opens the main list, not a specific conference.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			// Auto cancel removes the notification once it is tapped.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			
			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
			
			// The id is fixed, so a new reminder replaces one that is still showing.
			mNotificationManager.notify(NOTIFICATION_ID, notification);
			
		} catch(Exception e) {
			
			// maintain a simple toast as backup
			Toast.makeText(context, "BridgeLine conference reminder", Toast.LENGTH_SHORT).show();
			Log.e(DEBUGGING_TAG, "OnReceive() error");
		}
	} // end of onReceive(Context context, Intent intent)
} // end of Class ConferenceNotification
