/*
 * Robolectric tests check three things. The offline data manager returns what was saved, and
 * nothing before any save. The package-removed broadcast makes PackageRemoverReceiver delete the
 * whole pdfReader tree. The logger writes to Logs.log, and SizeBasedTriggeringPolicy fires at its
 * limit. The tests share the OnecomsOfflineDataManager singleton and the TestSupport folders, so
 * each one prepares the files it relies on.
 */
package com.galdario.interiordesigner.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.galdario.interiordesigner.TestSupport;
import com.galdario.interiordesigner.activity.CustomPDFViewerActivity;
import com.galdario.interiordesigner.model.Advertisement;
import com.galdario.interiordesigner.model.Category;
import com.galdario.interiordesigner.model.PdfInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the app keeps on disk: offline data, the download folder and the log. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	@Test
	public void offlineDataIsReadBackAndEmptyWhenNothingWasSaved() {
		// The folder is removed first because the manager is a singleton and earlier saves would
		// otherwise show up. After that, all four getters must give empty lists, not null.
		ResponseParser.deleteDirectory(new File("/data/data/com.galdario.interiordesigner/pdfReader"));
		OnecomsOfflineDataManager data = OnecomsOfflineDataManager.getSingleInstance();
		assertTrue(data.getOfflineDataForTab().isEmpty());
		assertTrue(data.getOfflineDataForPhone().isEmpty());
		assertTrue(data.getOfflineCategoriesForPhone().isEmpty());
		assertTrue(data.getOfflineImagesForPhone().isEmpty());

		new File(TestSupport.PDF_READER).mkdirs();
		PdfInfo spring = new PdfInfo("spring-issue", "0", "0", "2026-03-01");
		Category kitchens = new Category();
		kitchens.categoryName = "Kitchens";
		// Tab data is a list of rows. The single row holds the same issue twice, which is why its
		// length reads back as 2.
		data.saveDataAsOfflineForTab(new ArrayList<PdfInfo[]>(Arrays.<PdfInfo[]>asList(new PdfInfo[] {spring, spring})));
		data.saveDataAsOfflineForPhone(new ArrayList<PdfInfo>(Arrays.asList(spring)));
		data.saveCategoryaAsOfflineForPhone(new ArrayList<Category>(Arrays.asList(kitchens)));
		data.saveImagesAsOfflineForPhone(new ArrayList<Advertisement>(Arrays.asList(new Advertisement())));
		assertEquals(2, data.getOfflineDataForTab().get(0).length);
		assertEquals("spring-issue", data.getOfflineDataForPhone().get(0).getIdentifier());
		assertEquals("Kitchens", data.getOfflineCategoriesForPhone().get(0).categoryName);
		assertEquals(1, data.getOfflineImagesForPhone().size());
	}

	@Test
	public void packageRemovedBroadcastDeletesTheDownloadFolder() throws Exception {
		// The file sits inside a nested folder, so the check below proves the receiver deletes a
		// non-empty tree, not just an empty folder.
		File download = new File(TestSupport.PDF_READER + "pdf/Masthead");
		download.mkdirs();
		Files.write(new File(download, "masthead.png").toPath(), new byte[] {1, 2, 3});
		// Android hands a broadcast to a manifest receiver when it names the receiver.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED,
				Uri.parse("package:com.galdario.interiordesigner")).setClass(RuntimeEnvironment.getApplication(), PackageRemoverReceiver.class));
		// The broadcast is delivered on the main looper, and the receiver has not run until the
		// looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		// The whole pdfReader root must be gone, not only pdf/Masthead.
		assertFalse(new File(TestSupport.PDF_READER).exists());
	}

	@Test
	public void logGoesToLogsLogAndRollsOverAtItsSize() throws Exception {
		// nanoTime keeps the marker unique, so a line left by an earlier run cannot make contains
		// pass.
		String marker = "storage log marker " + System.nanoTime();
		CustomPDFViewerActivity.LOG.debug(marker);
		// The file is read right after debug returns, so the line must already be written by then.
		String log = new String(Files.readAllBytes(new File(TestSupport.PDF_READER_LOGS + "Logs.log").toPath()), StandardCharsets.UTF_8);
		assertTrue(log.contains(marker));

		SizeBasedTriggeringPolicy<Object> policy = new SizeBasedTriggeringPolicy<Object>();
		// The limit has no unit, and the checks below show it counts bytes. A 9-byte file stays
		// under the limit and a 10-byte file triggers, so the bound is inclusive.
		policy.setMaxFileSize("10");
		File active = File.createTempFile("active", ".log");
		active.deleteOnExit();
		Files.write(active.toPath(), new byte[9]);
		assertFalse(policy.isTriggeringEvent(active, null));
		Files.write(active.toPath(), new byte[10]);
		assertTrue(policy.isTriggeringEvent(active, null));
	}
}
