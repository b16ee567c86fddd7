/*
 * Test helpers: the app's fixed folders, a magazine server started on the proxy port, files for it
 * to serve, waits that run the main looper, a switch to go offline, and a reader for the last
 * alert.
 */
package com.galdario.interiordesigner;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import magazineserver.MagazineServer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the tests share: the app's fixed folders, the server stand-in and waiting for replies. */
public final class TestSupport {

	public static final String PDF_READER = "/data/data/com.galdario.interiordesigner//pdfReader/1bf9ad294e7816daef8ff11a87505ffa/";
	/**
	 * Matches the prefix of DialogForFullScreenAdvert.BIG_IMAGES, so advert files the tests write
	 * under it are the ones that screen reads.
	 */
	public static final String PDF_READER_LOGS = "/data/data/com.galdario.interiordesigner//pdfreader/1bf9ad294e7816daef8ff11a87505ffa/";

	/** Starts the stand-in on the port the tests give the JVM as its HTTP proxy. */
	public static MagazineServer startServer(Path folder) throws IOException {
		// Because this port is the JVM's HTTP proxy, requests the app makes to the service host
		// are routed to this server; server.users names its user file.
		MagazineServer server = new MagazineServer(Integer.getInteger("http.proxyPort"), folder,
				Paths.get(System.getProperty("server.users")));
		server.start();
		return server;
	}

	/** A file the stand-in serves at the given URL path. */
	public static void serve(Path folder, String urlPath, byte[] body) throws IOException {
		Path file = folder.resolve(urlPath);
		Files.createDirectories(file.getParent());
		Files.write(file, body);
	}

	/** Runs the main looper until the condition holds, for replies that come from other threads. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		// Checks about every 20 ms and fails after 15 seconds. Running the main looper each round
		// lets callbacks posted from other threads run.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	public static void goOffline() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
	}

	/** The title and message of the alert shown last, "" when none was. */
	public static String latestAlert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Title and message are joined by a space, so tests match the title with startsWith and
		// the message with endsWith.
		return dialog == null ? "" : shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage();
	}
}
