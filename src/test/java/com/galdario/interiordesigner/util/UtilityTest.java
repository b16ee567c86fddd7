/*
 * Robolectric tests for Utility and TextUtil. Server checks and downloads go to a MagazineServer
 * that serves a temporary folder. The downloaded masthead is then looked for in NewsFeedActivity
 * and InstructionsScreen. The date-range logic keeps state in static fields of Utility, so the
 * test that reads them resets them first.
 */
package com.galdario.interiordesigner.util;

import static com.galdario.interiordesigner.TestSupport.latestAlert;
import static com.galdario.interiordesigner.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdario.interiordesigner.R;
import com.galdario.interiordesigner.TestSupport;
import com.galdario.interiordesigner.activity.CustomPDFViewerActivity;
import com.galdario.interiordesigner.activity.InstructionsScreen;
import com.galdario.interiordesigner.activity.NewsFeedActivity;
import com.galdario.interiordesigner.model.Category;
import com.galdario.interiordesigner.model.DrawerItem;
import com.galdario.interiordesigner.model.PdfInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import magazineserver.MagazineServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Utility's calls to the magazine server and its local helpers, and TextUtil. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void serverFilesAreCheckedDownloadedAndTheMastheadShown() throws Exception {
		Path folder = Files.createTempDirectory("cdn");
		byte[] issue = "serialized issue".getBytes(StandardCharsets.UTF_8);
		// The server path pairs the identifier with a galdario.ser suffix. Only spring-issue is
		// served, so winter-issue below gets a 404.
		TestSupport.serve(folder, "version5/pdf/1bf9ad294e7816daef8ff11a87505ffa/uploads/spring-issuegaldario.ser", issue);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The PNG is 90 by 30, so the width of 90 checked at the end proves this served image is
		// the one shown.
		Bitmap.createBitmap(90, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		TestSupport.serve(folder, "version5/mastheadImages/1bf9ad294e7816daef8ff11a87505ffa/ipad/masthead.png", png.toByteArray());
		// Local copies are deleted first, so the checks below prove the downloads wrote them.
		new File(TestSupport.PDF_READER + "galdario.ser").delete();
		new File(TestSupport.PDF_READER + "pdf/Masthead/masthead.png").delete();
		MagazineServer server = TestSupport.startServer(folder);
		try {
			assertTrue(Utility.isFileExistsOnServer("spring-issue"));
			assertFalse(Utility.isFileExistsOnServer("winter-issue"));

			Utility.DownloadFromUrl("spring-issue");
			// The issue is stored under the fixed local name galdario.ser, not under its
			// identifier.
			assertArrayEquals(issue, Files.readAllBytes(new File(TestSupport.PDF_READER + "galdario.ser").toPath()));

			Utility.DownloadMastheadLogo download = new Utility.DownloadMastheadLogo();
			download.execute();
			// waitFor polls until the task reports FINISHED.
			waitFor(() -> download.getStatus() == AsyncTask.Status.FINISHED);
		} finally {
			// Stopping in finally frees the port even when an assertion above fails.
			server.stop();
		}
		// A second run with the server gone must still finish. The views below must still show the
		// 90-pixel image from the earlier download.
		Utility.DownloadMastheadLogo offline = new Utility.DownloadMastheadLogo();
		offline.execute();
		waitFor(() -> offline.getStatus() == AsyncTask.Status.FINISHED);
		// With external storage mounted, getDataFolder gives the external pdf/Masthead folder, as
		// the data-folder test shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NewsFeedActivity feed = Robolectric.buildActivity(NewsFeedActivity.class).setup().get();
		assertNotNull(((ImageView) feed.findViewById(R.id.galdarioLogo)).getDrawable());
		InstructionsScreen screen = Robolectric.buildActivity(InstructionsScreen.class).setup().get();
		assertEquals(90, ((ImageView) screen.findViewById(R.id.imageView1)).getDrawable().getIntrinsicWidth());
	}

	@Test
	public void copyFileAndReadFromFile() throws Exception {
		File source = File.createTempFile("source", ".txt");
		Files.write(source.toPath(), "first line\nsecond line\n".getBytes(StandardCharsets.UTF_8));
		File copy = File.createTempFile("copy", ".txt");
		source.deleteOnExit();
		copy.deleteOnExit();
		assertTrue(Utility.copyFile(source, copy));
		// Copying a file onto itself also returns true and leaves its content intact, as the read
		// below shows.
		assertTrue(Utility.copyFile(copy, copy));
		// Lines are joined without separators, so "first line" and "second line" come back as one
		// string.
		assertEquals("first linesecond line", Utility.readFromFile(copy.getPath()));
		// A missing file gives an empty string rather than an exception.
		assertEquals("", Utility.readFromFile(copy.getPath() + ".missing"));
	}

	@Test
	public void emailsMustHaveADomainWithADot() {
		// Dots in the local part, capitals, digits, hyphens and subdomains are accepted. A domain
		// without a dot, a missing at sign or an empty string are not.
		assertTrue(Utility.isEmail("reader.one@example.com"));
		assertTrue(Utility.isEmail("reader@mail.Shop-2.example.com"));
		assertFalse(Utility.isEmail("reader@example"));
		assertFalse(Utility.isEmail("reader.example.com"));
		assertFalse(Utility.isEmail(""));
	}

	@Test
	public void appDetailsAlertAndDrawerItems() {
		assertEquals(1, Utility.getAppVersion(app));
		Utility.alert("Something went wrong", app);
		// Only the end is checked, so other text may come before the message in the alert.
		assertTrue(latestAlert().endsWith("Something went wrong"));

		Category kitchens = new Category();
		kitchens.categoryName = "Kitchens";
		kitchens.categoryID = "7";
		// There is one drawer item per category, each with the fixed category icon and the
		// category's name and ID copied over.
		List<DrawerItem> items = Utility.getRightDrawerListItems(app, new ArrayList<Category>(Arrays.asList(kitchens)));
		assertEquals(1, items.size());
		assertEquals(R.drawable.side_menu_category_icon, items.get(0).icon);
		assertEquals("Kitchens", items.get(0).name);
		assertEquals("7", items.get(0).id);
	}

	@Test
	public void datesInTheRangeOrOnItsEdgesAreBetween() throws Exception {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date start = df.parse("2026-01-01");
		Date end = df.parse("2026-12-31");
		PdfInfo free = new PdfInfo("", "0", "0", "2026-06-01");
		// Both edges count as inside the range, while one day past the end does not.
		assertTrue(Utility.compareDatesByCalendarMethods(df, start, end, df.parse("2026-06-01"), free, 0));
		assertTrue(Utility.compareDatesByCalendarMethods(df, start, end, start, free, 0));
		assertTrue(Utility.compareDatesByCalendarMethods(df, start, end, end, free, 0));
		assertFalse(Utility.compareDatesByCalendarMethods(df, start, end, df.parse("2027-01-01"), free, 0));
	}

	@Test
	public void latestMagazineBeforeTheRangeIsRemembered() throws Exception {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date start = df.parse("2026-01-01");
		Date end = df.parse("2026-12-31");
		// These statics keep their values between calls and between tests, so they are cleared
		// first.
		Utility.latestModifiedDateCal = null;
		Utility.pdfInforProductIdArray.clear();
		// All five dates fall before the range. March comes first; May (index 1) is later;
		// May-special (2) ties with May, and both are kept while March's index 0 does not remain.
		// April (3) is earlier and changes nothing. The entry whose second value is "1" changes
		// nothing despite having the latest date. Of the tied entries, the last becomes the
		// remembered object.
		Utility.compareDatesByCalendarMethods(df, start, end, df.parse("2025-03-01"), new PdfInfo("march", "0", "0", "2025-03-01"), 0);
		Utility.compareDatesByCalendarMethods(df, start, end, df.parse("2025-05-01"), new PdfInfo("may", "0", "0", "2025-05-01"), 1);
		Utility.compareDatesByCalendarMethods(df, start, end, df.parse("2025-05-01"), new PdfInfo("may-special", "0", "0", "2025-05-01"), 2);
		Utility.compareDatesByCalendarMethods(df, start, end, df.parse("2025-04-01"), new PdfInfo("april", "0", "0", "2025-04-01"), 3);
		Utility.compareDatesByCalendarMethods(df, start, end, df.parse("2025-09-01"), new PdfInfo("paid", "1", "0", "2025-09-01"), 4);
		assertEquals(Arrays.asList(1, 2), new ArrayList<Integer>(Utility.pdfInforProductIdArray.keySet()));
		assertEquals(2, Utility.indexPositionOfPdfObject);
		assertEquals("may-special", Utility.pdfInfoObjectLatestModified.getIdentifier());
	}

	@Test
	public void dataFolderIsOnExternalStorageWhenMounted() {
		// Without mounted external storage, the app's internal files folder is used.
		assertEquals(app.getFilesDir(), Utility.getDataFolder(app));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File folder = Utility.getDataFolder(app);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "pdfReader/1bf9ad294e7816daef8ff11a87505ffa/pdf/Masthead"), folder);
		// The folder is created as well as returned.
		assertTrue(folder.isDirectory());
	}

	@Test
	public void forgotPasswordMailIsAddressedToTheUser() {
		CustomPDFViewerActivity viewer = Robolectric.buildActivity(CustomPDFViewerActivity.class).setup().get();
		// The mail intent goes out wrapped in a chooser and is read back from EXTRA_INTENT below.
		Utility.sendForgotPasswordEmail(viewer, "reader@example.com");
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(Uri.parse("mailto:reader@example.com"), mail.getData());
		assertEquals("Interior Designer - Forgot Password", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// Sending the mail also sets isAddDisplayed on the viewer activity.
		assertTrue(CustomPDFViewerActivity.isAddDisplayed);
	}

	@Test
	public void textUtilTrimsShowsHtmlAndClearsBlanks() {
		assertTrue(TextUtil.isNull(null));
		// Text with only whitespace counts as null, just like null itself.
		assertTrue(TextUtil.isNull("   "));
		assertFalse(TextUtil.isNull("Kitchens"));
		EditText edit = new EditText(app);
		edit.setText("  reader  ");
		assertEquals("reader", TextUtil.getText(edit));

		TextView view = new TextView(app);
		TextUtil.setText(app, view, "  Kitchens  ", false);
		assertEquals("Kitchens", view.getText().toString());
		// With the flag true, the text is rendered as HTML, so the tags are gone from what is
		// shown.
		TextUtil.setText(app, view, "<b>Bold</b> rooms", true);
		assertEquals(Html.fromHtml("<b>Bold</b> rooms").toString(), view.getText().toString());
		// Null shows as empty text.
		TextUtil.setText(app, view, null, false);
		assertEquals("", view.getText().toString());
	}
}
