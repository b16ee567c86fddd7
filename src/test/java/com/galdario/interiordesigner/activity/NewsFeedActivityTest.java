/*
 * Builds NewsFeedActivity with Robolectric and drives it through its toolbar and drawer views. It
 * checks what the feed loads, which dialogs and alerts it shows, and which activities it starts.
 * The server texts and caches it reads are static fields of CustomPDFViewerActivity, so each test
 * resets the text and sets any custom values before the feed is built. Drawer clicks go through
 * the click helper, because the slide only finishes when frames are played.
 */
package com.galdario.interiordesigner.activity;

import static com.galdario.interiordesigner.TestSupport.latestAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.galdario.interiordesigner.R;
import com.galdario.interiordesigner.TestSupport;
import com.galdario.interiordesigner.model.AppText;
import com.galdario.interiordesigner.model.Category;
import com.galdario.interiordesigner.model.PdfInfo;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The news feed, started as the launcher, with its toolbar, drawers and drawer items. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void resetText() {
		// Text left over from another test could show the custom button and the forgot-password
		// link, so it is reset to the empty default, which hides both.
		CustomPDFViewerActivity.text = new AppText("", "", "");
	}

	private NewsFeedActivity open() {
		return Robolectric.buildActivity(NewsFeedActivity.class).setup().get();
	}

	/** Clicks, then plays the frames of the drawer's slide, which Android draws and Robolectric doesn't. */
	private static void click(NewsFeedActivity feed, int id) {
		feed.findViewById(id).performClick();
		// Twenty frames of 50 ms each give the slide one second of main-looper time, and
		// computeScroll lets DrawerLayout advance its settling each frame.
		for (int frame = 0; frame < 20; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			feed.findViewById(R.id.DrawerLayout).computeScroll();
		}
	}

	@Test
	public void launcherOpensTheFeedLoadingTheSite() {
		// The launch intent the manifest declares must name NewsFeedActivity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(NewsFeedActivity.class.getName(), launch.getComponent().getClassName());
		NewsFeedActivity feed = Robolectric.buildActivity(NewsFeedActivity.class, launch).setup().get();
		assertNotNull(feed.getSupportActionBar());
		WebView web = (WebView) feed.findViewById(R.id.webView);
		assertEquals("http://www.magazine-reader.example", shadowOf(web).getLastLoadedUrl());

		// The page callbacks are fired by hand because Robolectric loads no page: the start shows
		// the loading dialog and the finish dismisses it.
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, "http://www.magazine-reader.example", null);
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		client.onPageFinished(web, "http://www.magazine-reader.example");
		assertFalse(loading.isShowing());
	}

	@Test
	public void toolbarOpensAndClosesTheDrawersAndHomeFinishes() {
		NewsFeedActivity feed = open();
		DrawerLayout drawer = (DrawerLayout) feed.findViewById(R.id.DrawerLayout);
		// The menu area opens the left drawer and the icon inside it closes it; layout_view
		// toggles the right drawer; home finishes the feed.
		click(feed, R.id.layout_menu);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		click(feed, R.id.left_side_menu_icon);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		click(feed, R.id.layout_view);
		assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
		click(feed, R.id.layout_view);
		assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
		click(feed, R.id.layout_home);
		assertTrue(feed.isFinishing());
	}

	@Test
	public void drawerOpensInstructionsAndRefreshesTheSite() {
		NewsFeedActivity feed = open();
		click(feed, R.id.tvAppInstructions);
		Intent instructions = shadowOf(app).getNextStartedActivity();
		assertEquals(InstructionsScreen.class.getName(), instructions.getComponent().getClassName());
		assertNotNull(Robolectric.buildActivity(InstructionsScreen.class, instructions).setup().get());

		WebView web = (WebView) feed.findViewById(R.id.webView);
		// Kept to show that a refresh installs a new WebViewClient rather than reusing this one.
		WebViewClient before = shadowOf(web).getWebViewClient();
		click(feed, R.id.layout_menu);
		click(feed, R.id.tvRefreshApp);
		assertNotSame(before, shadowOf(web).getWebViewClient());
		// A refresh reloads the same site address.
		assertEquals("http://www.magazine-reader.example", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void customTextShowsTheButtonsThatOpenTheMagazineList() {
		NewsFeedActivity plain = open();
		// With empty text, both the custom button and the forgot-password link start hidden.
		assertEquals(View.GONE, plain.findViewById(R.id.tvDynamicBtn).getVisibility());
		assertEquals(View.GONE, plain.findViewById(R.id.tvForgottenYourPassword).getVisibility());

		// Texts and caches are set before the feed is opened, so they are in place from its
		// creation.
		CustomPDFViewerActivity.text = new AppText("http://www.magazine-reader.example/forgot", "All issues",
				"http://www.magazine-reader.example/issues");
		Category kitchens = new Category();
		kitchens.categoryName = "Kitchens";
		CustomPDFViewerActivity.pdfInfoCache = new ArrayList<PdfInfo>(Arrays.asList(new PdfInfo("spring-issue", "0", "0", "2026-03-01")));
		CustomPDFViewerActivity.lstCategoryDetails = new ArrayList<Category>(Arrays.asList(kitchens));
		NewsFeedActivity feed = open();
		TextView dynamic = (TextView) feed.findViewById(R.id.tvDynamicBtn);
		assertEquals(View.VISIBLE, dynamic.getVisibility());
		assertEquals("All issues", dynamic.getText().toString());
		assertEquals(View.VISIBLE, feed.findViewById(R.id.tvForgottenYourPassword).getVisibility());

		click(feed, R.id.tvDynamicBtn);
		// The dynamic button starts MagazineListingActivity with the cached magazines and
		// categories, whose rows show the identifier first and the category name second.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MagazineListingActivity.class.getName(), next.getComponent().getClassName());
		MagazineListingActivity listing = Robolectric.buildActivity(MagazineListingActivity.class, next).setup().get();
		ListView list = (ListView) ((android.view.ViewGroup) listing.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(Arrays.asList("spring-issue", "Kitchens"),
				Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1)));
	}

	@Test
	public void offlineRefreshAndMagazineListShowAlerts() {
		// Only the button text is set, so the dynamic button shows and can be clicked while
		// offline.
		CustomPDFViewerActivity.text = new AppText("", "All issues", "http://www.magazine-reader.example/issues");
		NewsFeedActivity feed = open();
		// Going offline after the feed opens makes both clicks take their offline branch.
		TestSupport.goOffline();
		click(feed, R.id.tvRefreshApp);
		assertTrue(latestAlert().endsWith("Network connection not available."));
		click(feed, R.id.tvDynamicBtn);
		assertTrue(latestAlert().endsWith("Sorry this function is not available when offline"));
		// Neither click starts an activity.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void appSupportMailsTheZippedLog() throws Exception {
		// A unique marker written before opening proves the mailed zip holds the current log.
		String marker = "news feed support marker " + System.nanoTime();
		CustomPDFViewerActivity.LOG.debug(marker);
		NewsFeedActivity feed = open();
		click(feed, R.id.tvAppSupport);
		// The support item starts a chooser whose EXTRA_INTENT is the mail.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", stream.getScheme());
		// The mail grants read access to the content URI, which the receiving app needs to open
		// the attachment.
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The body begins with the device type and the Android version the test runs under.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Device Type:Android Phone\nAndroid Version:35"));
		// The attachment is a zip whose first entry is Logs.log, read back through the content
		// resolver.
		try (ZipInputStream zip = new ZipInputStream(app.getContentResolver().openInputStream(stream))) {
			assertEquals("Logs.log", zip.getNextEntry().getName());
			assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains(marker));
		}
	}
}
