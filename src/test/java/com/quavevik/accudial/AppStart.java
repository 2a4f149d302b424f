package com.quavevik.accudial;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.ContactsProviderStandIn;
import stubs.NewsServer;

/**
 * Starts the app in its host here: Robolectric launches ConferenceMain, the launcher activity, over
 * the conferences in its AccuDial.sqlite, with the news stand-in serving stubs/appnews.xml and the
 * contacts stand-in registered, then prints the main screen. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
		try (NewsServer news = new NewsServer(Paths.get("stubs/appnews.xml")).useAsProxy()) {
			ConferenceMain main = Robolectric.buildActivity(ConferenceMain.class).setup().get();
			AppTestSupport.waitForBanner(main);
			System.out.println("== " + ((TextView) main.findViewById(R.id.mainTitleBar)).getText() + " ==");
			System.out.println(((TextView) main.findViewById(R.id.mainBannerTextView)).getText());
			ConferenceMainTest.rows(main).forEach(System.out::println);
			TextView none = main.findViewById(R.id.noConferenceText);
			if (none.getVisibility() == View.VISIBLE) {
				System.out.println(none.getText());
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
