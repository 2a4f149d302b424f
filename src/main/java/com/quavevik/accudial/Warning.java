package com.quavevik.accudial;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows an alert with a title, a message and a single OK button, as soon as it is constructed.
 */
public class Warning {
	
	public Warning(String title, String message, Context ctx) {
		new AlertDialog.Builder(ctx)
		.setMessage(message)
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
}
