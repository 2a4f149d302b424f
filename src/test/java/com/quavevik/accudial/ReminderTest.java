/*
 * Checks ConferenceNotificationActivity, started with a conference_name extra as the alarm would
 * start it, and the ConferenceNotification broadcast. Both post notification id 1, and tapping
 * that notification opens ConferenceMain. The activity also shows the reminder text and disables
 * the keyguard lock, which comes back on once its timer ends. endTheTimer finds that timer thread
 * by its stack frames, so the test does not have to wait out the 30 seconds.
 */
package com.quavevik.accudial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;

/** The reminder screen that the alarm starts, and the reminder broadcast. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	/**
	 * Both paths post under id 1, so this returns whichever notification the test produced.
	 */
	private static Notification posted() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(1);
	}

	private static void assertOpensTheList(Notification notification) {
		// The content intent is a PendingIntent; the intent it saved names the activity a tap
		// would start.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(ConferenceMain.class.getName(), opens.getComponent().getClassName());
	}

	private static ConferenceNotificationActivity remind(String name) {
		Intent alarm = new Intent(RuntimeEnvironment.getApplication(), ConferenceNotificationActivity.class)
				.putExtra("conference_name", name);
		return Robolectric.buildActivity(ConferenceNotificationActivity.class, alarm).setup().get();
	}

	private static boolean keyguardEnabled() {
		KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.KEYGUARD_SERVICE);
		// Reads whether the keyguard lock is enabled, which the reminder turns off and its ended
		// timer turns back on.
		return Shadow.<ShadowKeyguardManager.ShadowKeyguardLock>extract(keyguard.newKeyguardLock("test")).isEnabled();
	}

	/** Wakes the reminder's 30-second timer at once and waits for it to finish. */
	private static void endTheTimer() throws InterruptedException {
		// Any live thread with a frame from ConferenceNotificationActivity, or from one of its
		// nested classes such as Outer$1, is taken as the timer.
		for (Thread timer : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement frame : timer.getStackTrace()) {
				if (frame.getClassName().startsWith(ConferenceNotificationActivity.class.getName())) {
					// interrupt wakes the waiting timer, and join holds the test until the
					// thread's remaining work, including re-enabling the keyguard, is done.
					timer.interrupt();
					timer.join();
					break;
				}
			}
		}
	}

	@Test
	public void theReminderScreenShowsAndPostsTheReminderAndShowOpensTheApp() throws InterruptedException {
		ConferenceNotificationActivity reminder = remind("Launch");

		assertEquals("Launch conference reminder",
				((TextView) reminder.findViewById(R.id.notificationText)).getText().toString());
		assertEquals("Launch conference reminder", posted().tickerText.toString());
		assertOpensTheList(posted());

		reminder.findViewById(R.id.notificationShowButton).performClick();
		assertEquals(ConferenceMain.class.getName(),
				shadowOf(reminder).getNextStartedActivity().getComponent().getClassName());
		assertTrue(reminder.isFinishing());
		// The keyguard stays off while the timer runs and is on again only after endTheTimer.
		assertFalse(keyguardEnabled());
		endTheTimer();
		assertTrue(keyguardEnabled());
	}

	@Test
	public void dismissClosesTheReminder() {
		ConferenceNotificationActivity reminder = remind("Launch");

		reminder.findViewById(R.id.notificationCancelButton).performClick();

		assertTrue(reminder.isFinishing());
	}

	@Test
	public void theBroadcastPostsANotificationThatOpensTheList() {
		Application app = RuntimeEnvironment.getApplication();

		// idle lets the pending broadcast reach ConferenceNotification before the notification is
		// read; its ticker omits the word "conference" that the activity adds.
		app.sendBroadcast(new Intent(app, ConferenceNotification.class).putExtra("conference_name", "Board"));
		AppTestSupport.idle();

		assertEquals("Board reminder", posted().tickerText.toString());
		assertOpensTheList(posted());
	}
}
