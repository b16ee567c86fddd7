/*
 * Builds each screen with Robolectric and checks what it starts through the shadow application's
 * queue of started activities. The advert test drives AppDelegate's counter by stopping a viewer
 * before starting the instructions screen. The log tests write a unique marker to the shared log
 * and look for it inside the mailed zip.
 */
package com.galdario.interiordesigner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galdario.interiordesigner.AppDelegate;
import com.galdario.interiordesigner.R;
import com.galdario.interiordesigner.TestSupport;
import com.galdario.interiordesigner.util.ResponseParser;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The instructions page, its send-logs button, its way back to the viewer, and the full-screen advert. */
@RunWith(RobolectricTestRunner.class)
public class InstructionsScreenTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void pageFromAssetsSendsTheZippedLog() throws Exception {
		InstructionsScreen screen = Robolectric.buildActivity(InstructionsScreen.class).setup().get();
		WebView web = (WebView) screen.findViewById(R.id.webView1);
		assertEquals("file:///android_asset/Instructions.html", shadowOf(web).getLastLoadedUrl());
		String page = new String(app.getAssets().open("Instructions.html").readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page.contains("AndroidFunction.sendLogs()"));

		// The nanoTime suffix makes the marker unique, so finding it proves the zip holds this
		// run's log, not an older file.
		String marker = "instructions support marker " + System.nanoTime();
		CustomPDFViewerActivity.LOG.debug(marker);
		((InstructionsScreen.MyJavaScriptInterface) shadowOf(web).getJavascriptInterface("AndroidFunction")).sendLogs();
		// The started intent is a wrapper whose EXTRA_INTENT is the mail itself.
		Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("AppVersion:1.0"));
		Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", stream.getScheme());
		// The log is read back through the content resolver, as a receiving mail app would read
		// it, and must be a zip whose first entry is Logs.log.
		try (ZipInputStream zip = new ZipInputStream(app.getContentResolver().openInputStream(stream))) {
			assertEquals("Logs.log", zip.getNextEntry().getName());
			assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains(marker));
		}
	}

	@Test
	public void closeButtonAndBackReturnToTheViewer() {
		// Runs the same checks for the close button (false) and the back key (true).
		for (boolean back : new boolean[] {false, true}) {
			InstructionsScreen screen = Robolectric.buildActivity(InstructionsScreen.class).setup().get();
			if (back) {
				screen.onBackPressed();
			} else {
				screen.findViewById(R.id.close_button).performClick();
			}
			Intent viewer = shadowOf(app).getNextStartedActivity();
			assertEquals(CustomPDFViewerActivity.class.getName(), viewer.getComponent().getClassName());
			// The flag extra is the string true, not a boolean.
			assertEquals("true", viewer.getStringExtra("flag"));
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, viewer.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
			assertTrue(screen.isFinishing());
			// Building the viewer from this intent checks that it can start from it.
			assertNotNull(Robolectric.buildActivity(CustomPDFViewerActivity.class, viewer).setup().get());
		}
	}

	@Test
	public void advertOpensOnceWhenTheAppComesBackToTheForeground() throws Exception {
		File bigImages = new File(TestSupport.PDF_READER_LOGS + "advertisementImages/BigImages/");
		// The folder is emptied first, so the 40 by 60 image written next is the only file and
		// therefore the first in sorted order.
		ResponseParser.deleteDirectory(bigImages);
		bigImages.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(bigImages, "advert.png"))) {
			Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The flag is static and may be left set by an earlier test, so it is cleared first.
		AppDelegate.setAppWentToForground(false);
		ActivityController<CustomPDFViewerActivity> viewer = Robolectric.buildActivity(CustomPDFViewerActivity.class).setup();
		// A first start is not a return: the count goes from 0 to 1, but nothing had gone to the
		// background.
		assertFalse(AppDelegate.getAppWentToForground());
		// Stopping the only started activity brings the count to 0 and marks the app as in the
		// background.
		viewer.pause().stop();

		// Starting this screen is the step from 0 to 1 after the background, which sets the flag
		// and makes the screen start the advert.
		ActivityController<InstructionsScreen> screen = Robolectric.buildActivity(InstructionsScreen.class).setup();
		Intent advert = shadowOf(app).getNextStartedActivity();
		assertEquals(DialogForFullScreenAdvert.class.getName(), advert.getComponent().getClassName());
		DialogForFullScreenAdvert shown = Robolectric.buildActivity(DialogForFullScreenAdvert.class, advert).setup().get();
		ImageView image = (ImageView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
		// An intrinsic height of 60 shows the drawable is the decoded test image; FIT_CENTER
		// scaling does not change that value.
		assertEquals(60, image.getDrawable().getIntrinsicHeight());

		// Resuming without a stop does not pass through onActivityStarted, so no second advert is
		// started.
		screen.pause().resume();
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
