/*
 * Runs LoginScreen and NewsFeedActivity against a MagazineServer started once for the class, so
 * sign-ins go over HTTP through the proxy port. Replies arrive off the main thread, so the tests
 * use waitFor until the screen finishes or the server records a logout. Order inside a test
 * matters, because going offline lasts for the rest of that test.
 */
package com.galdario.interiordesigner.activity;

import static com.galdario.interiordesigner.TestSupport.latestAlert;
import static com.galdario.interiordesigner.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galdario.interiordesigner.R;
import com.galdario.interiordesigner.TestSupport;
import com.galdario.interiordesigner.model.PdfInfo;
import com.galdario.interiordesigner.util.OneComAppPrefs;

import java.nio.file.Files;
import java.util.ArrayList;

import magazineserver.MagazineServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Signing in and out against the magazine server stand-in, from LoginScreen and the news feed's drawer. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private static final String USER = "reader@example.com";
	private static final String PASSWORD = "interiors2026";
	private static MagazineServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// A fresh temporary folder serves as the server's file root for all tests of the class.
		server = TestSupport.startServer(Files.createTempDirectory("cdn"));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Supplies the label extras LoginScreen shows; an empty forgotPasswordUrl is what hides the
	 * forgot-password link.
	 */
	private static LoginScreen openLogin(String forgotPasswordUrl) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginScreen.class)
				.putExtra("LoginText1", "Welcome back").putExtra("LoginText2", "Sign in to read")
				.putExtra("UserName", "Email").putExtra("Password", "Password")
				.putExtra("ForgotPasswordUrl", forgotPasswordUrl);
		return Robolectric.buildActivity(LoginScreen.class, intent).setup().get();
	}

	private static void type(Activity screen, int userId, String user, int passwordId, String password) {
		((EditText) screen.findViewById(userId)).setText(user);
		((EditText) screen.findViewById(passwordId)).setText(password);
	}

	private static SharedPreferences prefs() {
		return OneComAppPrefs.getSingleInstance().getAppPrefs();
	}

	@Test
	public void rightCredentialsSignInClearTheCacheAndClose() throws Exception {
		// A non-null cache is set first, so that a successful sign-in visibly clears it to null.
		CustomPDFViewerActivity.pdfInfoCache = new ArrayList<PdfInfo>();
		LoginScreen screen = openLogin("");
		assertEquals("Welcome back", ((TextView) screen.findViewById(R.id.loginText1)).getText().toString());
		assertEquals("Email", ((TextView) screen.findViewById(R.id.lbl_username1)).getText().toString());
		type(screen, R.id.edit_username, USER, R.id.edit_password, PASSWORD);
		screen.findViewById(R.id.btn_login).performClick();
		// The reply is handled on the main looper, so the test waits until the screen finishes
		// rather than asserting at once.
		waitFor(screen::isFinishing);
		// Result code 1 goes back to the caller alongside isLogin 1 in the preferences.
		assertEquals(1, shadowOf(screen).getResultCode());
		assertEquals(1, prefs().getInt("isLogin", 0));
		assertNull(CustomPDFViewerActivity.pdfInfoCache);
	}

	@Test
	public void wrongBlankOrOfflineSignInsAreRefused() throws Exception {
		LoginScreen screen = openLogin("");
		type(screen, R.id.edit_username, USER, R.id.edit_password, "wrong");
		screen.findViewById(R.id.btn_login).performClick();
		// A wrong password reaches the server and comes back as the Invalid Credentials alert.
		waitFor(() -> latestAlert().startsWith("Invalid Credentials"));

		// A username of spaces is refused before any request: the message alert shows and no
		// progress dialog was opened.
		type(screen, R.id.edit_username, "  ", R.id.edit_password, PASSWORD);
		screen.findViewById(R.id.btn_login).performClick();
		assertTrue(latestAlert().endsWith("Please provide valid credentials."));
		assertFalse(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);

		// Offline is set last because it stays in force; the screen then shows the alert and stays
		// open.
		TestSupport.goOffline();
		type(screen, R.id.edit_username, USER, R.id.edit_password, PASSWORD);
		screen.findViewById(R.id.btn_login).performClick();
		assertTrue(latestAlert().startsWith("Connection error"));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void replyThatCannotBeReadKeepsTheScreenOpen() {
		LoginScreen screen = openLogin("");
		// Calls the reply handler directly, with no server. A failed status and text that is not
		// XML both read as failure.
		screen.authenticateUserPostExecuteMethod("<AuthenticateUser><Status>failed</Status></AuthenticateUser>");
		screen.authenticateUserPostExecuteMethod("not a document");
		assertFalse(screen.isFinishing());
		// isLogin defaults to 0 here, so this holds whether the key was never written or was
		// written as 0.
		assertEquals(0, prefs().getInt("isLogin", 0));
	}

	@Test
	public void cancelAndBackCloseTheScreen() {
		LoginScreen cancelled = openLogin("");
		cancelled.findViewById(R.id.btn_cancel).performClick();
		assertTrue(cancelled.isFinishing());
		LoginScreen backed = openLogin("");
		backed.onBackPressed();
		assertTrue(backed.isFinishing());
	}

	@Test
	public void forgotPasswordOpensItsPageAndIsHiddenWithoutOne() {
		assertEquals(View.GONE, openLogin("").findViewById(R.id.forgotPassword).getVisibility());

		LoginScreen screen = openLogin("http://www.magazine-reader.example/forgot");
		screen.findViewById(R.id.forgotPassword).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());
		ForgotPasswordActivity page = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://www.magazine-reader.example/forgot", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void drawerSignsInThenOutWithTheGuidTheServerGave() throws Exception {
		NewsFeedActivity feed = Robolectric.buildActivity(NewsFeedActivity.class).setup().get();
		type(feed, R.id.edtEmail, USER, R.id.edtPassword, PASSWORD);
		feed.findViewById(R.id.tvSignInButton).performClick();
		// The drawer's sign-in also finishes the feed once the reply is handled.
		waitFor(feed::isFinishing);
		assertEquals(1, prefs().getInt("isLogin", 0));
		// The guid comes from the server's reply, stored by ResponseParser; it must be non-empty
		// for the logout check to mean anything.
		String guid = prefs().getString("guid", "");
		assertFalse(guid.isEmpty());

		NewsFeedActivity next = Robolectric.buildActivity(NewsFeedActivity.class).setup().get();
		type(next, R.id.edtEmail, USER, R.id.edtPassword, PASSWORD);
		next.findViewById(R.id.tvSignOutButton).performClick();
		// Waits until the server has recorded a logout that carries the same guid it handed out.
		waitFor(() -> server.loggedOut.contains(guid));
		// The default of 1 makes this check fail if isLogin were missing, so it proves that 0 was
		// written.
		assertEquals(0, prefs().getInt("isLogin", 1));
		// Signing out clears the email field and swaps the drawer back to its sign-in layout.
		assertEquals("", ((EditText) next.findViewById(R.id.edtEmail)).getText().toString());
		assertEquals(View.VISIBLE, next.findViewById(R.id.signInLayout).getVisibility());
		assertEquals(View.GONE, next.findViewById(R.id.signOutLayout).getVisibility());
	}

	@Test
	public void drawerRefusesBlankFieldsAndOfflineSignIn() {
		NewsFeedActivity feed = Robolectric.buildActivity(NewsFeedActivity.class).setup().get();
		// A click with both fields empty is refused locally with the credentials message.
		feed.findViewById(R.id.tvSignInButton).performClick();
		assertTrue(latestAlert().endsWith("Please provide valid credentials."));
		TestSupport.goOffline();
		type(feed, R.id.edtEmail, USER, R.id.edtPassword, PASSWORD);
		feed.findViewById(R.id.tvSignInButton).performClick();
		assertTrue(latestAlert().startsWith("Connection error"));
	}
}
