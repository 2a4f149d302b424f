/*
 * Shows a full-screen conference reminder that wakes the device, lifts the keyguard and posts a
 * status-bar notification, then closes itself after 30 seconds unless a button closes it first.
 * onCreate starts the timeout thread, takes the wake lock, disables the keyguard, builds the
 * notification and wires both buttons to onClick. The wake lock and keyguard lock are shared
 * between onCreate, onClick and the timeout thread, and each exit path releases the lock and
 * finishes the activity.
 */
package com.quavevik.accudial;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class ConferenceNotificationActivity extends Activity implements View.OnClickListener, KeyguardManager.OnKeyguardExitResult 
{
	/**
	 * Wake lock held from onCreate until a button is pressed or the timeout fires.
	 */
	private PowerManager.WakeLock wl;
	private static final String DEBUGGING_TAG = "ConferenceNotificationActivity.java";
	private final static boolean IS_DEBUGGING_ENABLED = true;
	private static final int NOTIFICATION_ID = 1;
	private KeyguardManager kgm;
	/**
	 * Keyguard lock disabled in onCreate; the cancel button and the timeout re-enable it.
	 */
	private KeyguardManager.KeyguardLock kgl;	
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conference_notification);    
        // Dismiss the reminder automatically after 30 seconds
        new Thread(new Runnable(){
        	@Override
        	public void run()
        	{
        		try
        		{ 
        			Thread.sleep(30000); 
        		}
        		catch(Exception e)
        		{
        		}
        		finally
        		{
        			try
        			{
        				// A button may have released the wake lock already; a second release
        				// would throw before the keyguard is given back.
        				if(wl.isHeld())
        					wl.release();
        				kgl.reenableKeyguard();
        				// Calling finish from this worker thread only asks for the activity to
        				// close.
        				ConferenceNotificationActivity.this.finish();    				
        			}
        			catch(Exception e)
        			{
        			}
        		}
        	}
        }).start();
        try
        {
        	PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
	        // ACQUIRE_CAUSES_WAKEUP turns the screen on, FULL_WAKE_LOCK keeps screen and keyboard
	        // lit, and ON_AFTER_RELEASE keeps the screen on a little longer after release.
	        wl = pm.newWakeLock((PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE), "TELEDIAL");
	        wl.acquire(); 
        }
        catch(Exception e)
        {
        	if(IS_DEBUGGING_ENABLED)
        		Log.e(DEBUGGING_TAG, "OnCreate() PowerManager Exception");
        }
        try
        {
	        kgm = (KeyguardManager)getSystemService(Activity.KEYGUARD_SERVICE);
	        kgl = kgm.newKeyguardLock("keyLock");
	        // Lets the reminder show over the lock screen; it stays disabled until
	        // reenableKeyguard is called on this same lock.
	        kgl.disableKeyguard();
        }
        catch(Exception e)
        {
        	if(IS_DEBUGGING_ENABLED)
        		Log.e(DEBUGGING_TAG, "OnCreate() KeyGuard Exception");
        }
        try
        {
        	String conferenceName = getIntent().getStringExtra("conference_name");
        	// A missing extra falls back to "Teleconf", so the ticker reads "Teleconf conference
        	// reminder".
        	if(conferenceName == null)
        		conferenceName = "Teleconf";
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			int icon = R.drawable.icon;
			CharSequence tickerText = conferenceName + " conference reminder";
			long when = System.currentTimeMillis();
			Notification notification = new Notification(icon, tickerText, when);
			CharSequence contentTitle = "Teleconf";
			CharSequence contentText = conferenceName + " conference reminder";
			Intent notificationIntent = new Intent(this, ConferenceMain.class);
			// Tapping the notification opens ConferenceMain, and FLAG_AUTO_CANCEL then removes it.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
			// The fixed ID means a newer reminder replaces an older one still in the status bar.
			mNotificationManager.notify(NOTIFICATION_ID, notification);
			TextView txt = (TextView)findViewById(R.id.notificationText);
			txt.setText(conferenceName + " conference reminder");
        }
        catch(Exception e)
        {
        	// If building the notification fails, a short toast is the only sign of the reminder.
        	Toast.makeText(this, "Conference Reminder", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        	if(IS_DEBUGGING_ENABLED)
        		Log.e(DEBUGGING_TAG, "OnCreate() Notification Intent Exception");
        }
        Button btn = (Button)findViewById(R.id.notificationShowButton);
        btn.setOnClickListener(this);
		btn = (Button)findViewById(R.id.notificationCancelButton);
		btn.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
    	switch(v.getId())
    	{
    		case R.id.notificationShowButton:    			
    			wl.release();    
    			// Asks the system to dismiss the keyguard, which may demand the user's PIN or
    			// pattern; the outcome arrives in onKeyguardExitResult.
    			kgm.exitKeyguardSecurely(this);
    			try
    			{ 		    				
    				startActivity(new Intent(createPackageContext("com.quavevik.accudial", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY), ConferenceMain.class));
    			}
    			catch(Exception e)
    			{
    				if(IS_DEBUGGING_ENABLED)
                		Log.e(DEBUGGING_TAG, "onClick() Exception");
    			}
				ConferenceNotificationActivity.this.finish(); 
    			break;
    		// Dismiss path: the keyguard comes back and no other screen is opened.
    		case R.id.notificationCancelButton:
    			wl.release();
    			kgl.reenableKeyguard();
    			ConferenceNotificationActivity.this.finish();    			
    			break;
    	}
    }

	/**
	 * The keyguard exit outcome is ignored; the show path continues the same way whether or not
	 * the user unlocked.
	 */
	@Override
	public void onKeyguardExitResult(boolean success) 
	{}
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    }
    
}
