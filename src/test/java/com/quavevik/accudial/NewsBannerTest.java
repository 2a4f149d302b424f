/*
 * Checks the main screen's news banner. With a NewsServer serving a temporary appnews.xml through
 * the JVM proxy settings, the served text shows in the visible banner. With no server running, the
 * screen ends up collapsed to a "- hide news" line, and tapping either view swaps which of the two
 * is visible.
 */
package com.quavevik.accudial;

import static com.quavevik.accudial.AppTestSupport.waitForBanner;
import static org.junit.Assert.assertEquals;

import android.view.View;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.NewsServer;

/** The news banner on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class NewsBannerTest {
	/**
	 * Each test gets its own appnews.xml, deleted when the test ends.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static int visibility(ConferenceMain main, int id) {
		return main.findViewById(id).getVisibility();
	}

	@Test
	public void showsTheServedMessage() throws Exception {
		Path news = folder.newFile("appnews.xml").toPath();
		Files.writeString(news, "<appnews><banner id=\"7\">Dial-in numbers change on Monday</banner></appnews>");
		// try-with-resources closes the server, which also clears the proxy properties so later
		// tests do not reach it.
		try (NewsServer server = new NewsServer(news).useAsProxy()) {
			ConferenceMain main = ConferenceMainTest.open();

			// The banner shows the served message with "- " in front of it.
			assertEquals("- Dial-in numbers change on Monday", waitForBanner(main));
			assertEquals(View.VISIBLE, visibility(main, R.id.mainBannerTextView));
			assertEquals(View.GONE, visibility(main, R.id.mainHiddenBannerTextView));
		}
	}

	@Test
	public void collapsesWithoutNewsAndTapsToggleIt() throws Exception {
		// No NewsServer runs in this test, and the screen is expected to end up collapsed.
		ConferenceMain main = ConferenceMainTest.open();

		assertEquals("- hide news", waitForBanner(main));
		assertEquals(View.GONE, visibility(main, R.id.mainBannerTextView));
		assertEquals(View.VISIBLE, visibility(main, R.id.mainHiddenBannerTextView));

		// Tapping the hidden line shows the full banner; tapping the banner hides it again.
		main.findViewById(R.id.mainHiddenBannerTextView).performClick();
		assertEquals(View.VISIBLE, visibility(main, R.id.mainBannerTextView));
		assertEquals(View.GONE, visibility(main, R.id.mainHiddenBannerTextView));

		main.findViewById(R.id.mainBannerTextView).performClick();
		assertEquals(View.GONE, visibility(main, R.id.mainBannerTextView));
		assertEquals(View.VISIBLE, visibility(main, R.id.mainHiddenBannerTextView));
	}
}
