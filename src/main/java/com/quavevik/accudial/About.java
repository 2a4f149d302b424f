/*
 * Shows an about screen with a call button, an email button and a subtitle with the app version
 * appended. onCreate wires both buttons to this activity's onClick. The call button dials a phone
 * string resource directly. The email button first shows a list dialog, and the choice sets
 * contactEmailType before email() builds the send intent. Diagnostic emails carry a subject and a
 * body that includes Conference.getTotalCount(). Failures to launch either intent are caught and
 * logged, never shown to the user.
 */
package com.quavevik.accudial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class About extends Activity implements View.OnClickListener {
    /**
     * Gates every Log.e call in this class; if set to false, launch failures are swallowed with no
     * trace.
     */
    private static final boolean IS_DEBUGGING_ENABLED = true;
    private static final String DEBUGGING_TAG = "About.java";
    
    private enum EmailType{
		SALES, DIAGNOSTIC
	}
	/**
	 * Written by the email dialog and read by email(); starts as SALES, so it always has a value
	 * before the first choice.
	 */
	EmailType contactEmailType = EmailType.SALES;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		Button callButton = (Button) findViewById(R.id.aboutCallButton);
		Button emailButton = (Button) findViewById(R.id.aboutEmailButton);
		callButton.setOnClickListener(this);
		emailButton.setOnClickListener(this);
		
        Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/PeinaudMedium.otf");
        TextView tv = (TextView)findViewById(R.id.mainTitleBar);
	    tv.setTypeface(tf);
	    
	    TextView txt = (TextView)findViewById(R.id.aboutSub);
	    // Appends to whatever text the layout gives aboutSub, so text X becomes "X version : "
	    // followed by the version resource.
	    txt.setText(txt.getText().toString() + " version : " + getString(R.string.version));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.aboutCallButton:
				call();
				break;
			case R.id.aboutEmailButton:
				new AlertDialog.Builder(this)
					.setTitle(R.string.emailLabel)
					.setItems(R.array.email_options, 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int which) {
								// Indexes 0 and 1 set the email type; index 2 falls through and
								// leaves the type as it was.
								switch(which)
								{
									case 0: contactEmailType= EmailType.SALES; break; //Sales
									case 1: contactEmailType= EmailType.DIAGNOSTIC; break; //Technical
									case 2: //Cancel
								}
								// Index 2 is the cancel entry, so only the other indexes send an
								// email.
								if(which!=2)
								{
									email();
								}
							}

						
						}).show();
				
				break;
		}
		
	}
	private String getDiagnostics()
	{
		// The count is the number of Conference objects constructed in this process so far, not a
		// stored total.
		return "Diagnostic information :" + "version 1.3 Total number of conferences :" + String.valueOf(Conference.getTotalCount());
	}
	
	private void call()
	{
		try
		{
			// ACTION_CALL places the call at once rather than opening the dialer; without the
			// call-phone permission Android throws a SecurityException, which the generic catch
			// below logs.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse(getString(R.string.quavevik_phone)));
			startActivity(callIntent);
		}
		catch (ActivityNotFoundException activityException)
		{
		     if(IS_DEBUGGING_ENABLED)
				Log.e(DEBUGGING_TAG, "call() ActivityNotFound", activityException);
		}
		catch(Exception ex){
			if(IS_DEBUGGING_ENABLED)
			   Log.e(DEBUGGING_TAG, "call() Exception", ex);
		}
			
	}
	private void email()
	{
		try
		{
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
  			emailIntent.setType("text/plain");
  			String[] toEmail = {getString(R.string.quavevik_email)};
  			
  			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, toEmail);
  			// Sales emails carry only the recipient; only diagnostic ones get a subject and the
  			// diagnostics body.
  			if(contactEmailType== EmailType.DIAGNOSTIC)
  			{
  				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "AccuDial Problem");
  	  			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,getDiagnostics());
  			}
  			
  			
	        // The chooser lets the user pick among the apps that handle text/plain sends.
	        startActivity(Intent.createChooser(emailIntent, getString(R.string.emailLabel)));
		}
		catch (ActivityNotFoundException activityException)
		{
		     if(IS_DEBUGGING_ENABLED)
				Log.e(getString(R.string.About_Tag), getString(R.string.emailError), activityException);
		}
		catch(Exception ex){
			if(IS_DEBUGGING_ENABLED)
			   Log.e(DEBUGGING_TAG, "email() Exception", ex);
		}
	}

}
