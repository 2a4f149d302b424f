/*
 * Click listener built around one participant, kept in a protected field; each click only writes a
 * debug log line, and only while debugging is enabled.
 */
package com.quavevik.accudial;

import android.util.Log;
import android.view.View;

public class ParticipantListener implements View.OnClickListener {
	//=======================================================
	//Debugging Section with variables and methods for debugging
	//=======================================================
	private static final boolean IS_DEBUGGING_ENABLED = true;
	private static final String DEBUGGING_TAG = "ParticipantListener.java";

	protected Participant participant;
	
	/**
	 * Stores the reference as given; nothing here checks it for null.
	 */
	public ParticipantListener(Participant curParticipant){
		participant = curParticipant;
	}
	
	public void onClick(View v) {
		if(IS_DEBUGGING_ENABLED){
			Log.d(DEBUGGING_TAG, "Phone contact selected to add to conference");
		}
		
	}

}
