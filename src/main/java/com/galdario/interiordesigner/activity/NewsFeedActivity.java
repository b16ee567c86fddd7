/*
 * Shows a web page in an embedded WebView inside a screen with a toolbar and left and right
 * drawers, where the drawer offers sign-in, sign-out, refresh, instructions, support logs and a
 * configurable button. initUI wires the WebView, toolbar and drawer, then loads a masthead image
 * from app storage and picks the orientation by device size. Sign-in flows from userLogin through
 * AuthenticUser to PdfServerRequest, and the reply comes back through the VolleyInterface callback
 * notifySuccess into authenticateUserPostExecuteMethod, which records the login, clears cached
 * listings held in CustomPDFViewerActivity and closes the screen. Sign-out clears the login flag
 * and sends the logout request on a background thread, while support zips the log file and hands
 * it to a mail chooser.
 */
package com.galdario.interiordesigner.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.galdario.interiordesigner.AppDelegate;
import com.galdario.interiordesigner.R;
import com.galdario.interiordesigner.util.OneComAppPrefs;
import com.galdario.interiordesigner.util.PdfServerRequest;
import com.galdario.interiordesigner.util.ResponseParser;
import com.galdario.interiordesigner.util.Utility;
import com.galdario.interiordesigner.util.VolleyInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.client.ClientProtocolException;

/**
 * Serves as its own click listener for every toolbar and drawer view, and as the VolleyInterface
 * listener passed to PdfServerRequest.authenticateUser.
 */
public class NewsFeedActivity extends AppCompatActivity implements OnClickListener,VolleyInterface{
	private ImageView leftSideMenuicon,rightSideMenuIcon;
	private TextView tvMnu,tvNewsFeed,tvCat,tvScrch;
	public Toolbar toolbar;
	public ActionBarDrawerToggle mDrawerToggle;
	public DrawerLayout drawer;
	/**
	 * Set to true just before the authentication request and reset in notifySuccess, so only a
	 * reply that follows a sign-in attempt is handled as an authentication result.
	 */
	public boolean isauthenticateUserCalled = false;
	private OneComAppPrefs appPrefs;

	private TextView tvSetSignInTitle,tvDrawerAppInstructions,tvDrawerAppSupport ,
		 tvDrawerContactUs,tvDrawerRefreshApp ,tvDrawerSignIn,tvDrawerDynamicBtn,tvDrawerForgottenPassword,tvDrawerRestorePurchases;
	private TextView tvDrawerSignOut,tvDrawerViewCategories,tvDrawerCreateAccount,tvDrawerScanQr,tvDrawerMyLibrary;
	private TextView searchMenuTextView, categoriesMenuTextView, scanQRMenuTextView;
	/**
	 * Copied from the drawer fields in userLogin before AuthenticUser starts, because
	 * doInBackground reads these fields rather than the views.
	 */
	private String uname, pass;
	private String regId = "";
	boolean isTablet = false;

	LinearLayout homeLayout,backIssueLayout,categoriesLayout,newsFeedLayout,menuLayout,signInLayout,signOutLayout;
	ImageView galdarioLogo;
	EditText edtEmail,edtPassword;
	private ProgressDialog authenticating;
	String deviceType;
	/**
	 * Starts as "NEW" but is overwritten from the "guid" preference (default empty) in userLogin
	 * and in the logout thread before each request.
	 */
	private String guid = "NEW";
	public static final String SERVER_ERROR_TITLE = "Server error";
	public static final String SERVER_ERROR_MESSAGE = "Fault error at server.";
	public static final String CONNECTION_ERROR_TITLE = "Connection error";
	public static final String MSG_OK_TEXT = "OK";
	public static final String CONNECTION_ERROR_MESSAGE = "Error occured while connecting to server. \nPlease try again.";
	WebView wb;
	PdfServerRequest pdfServerRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_feed);
		// initUI looks views up by id, so it must run after setContentView.
		initUI();
	}

	private void initUI() {
		isTablet = getResources().getBoolean(R.bool.isTablet);
		wb =(WebView )findViewById(R.id.webView);
		wb.setBackgroundColor(Color.TRANSPARENT);
		// The first page is loaded before the toolbar and drawer exist; refresh later calls
		// startWebView again with the same address.
		startWebView("http://www.magazine-reader.example");
		toolbar = (Toolbar) findViewById(R.id.tool_bar_news);
		setSupportActionBar(toolbar);
		// The toolbar must already be assigned here, because setDrawer hands it to the
		// ActionBarDrawerToggle.
		setDrawer();
		if(toolbar != null) {
			menuLayout = (LinearLayout) toolbar.findViewById(R.id.layout_menu);
			menuLayout.setOnClickListener(this);
			// The menu layout is hidden, so its drawer toggling case in onClick is reached only if
			// it is shown again.
			menuLayout.setVisibility(View.GONE);
			homeLayout = (LinearLayout) toolbar.findViewById(R.id.layout_home);
			homeLayout.setOnClickListener(this);
			backIssueLayout = (LinearLayout) toolbar.findViewById(R.id.layout_back_issues);
			backIssueLayout.setOnClickListener(this);
			categoriesLayout = (LinearLayout) toolbar.findViewById(R.id.layout_view);
			categoriesLayout.setOnClickListener(this);
			tvMnu = (TextView) toolbar.findViewById(R.id.mnu);
			tvNewsFeed = (TextView) toolbar.findViewById(R.id.news);
			tvCat = (TextView) toolbar.findViewById(R.id.cat);
			tvScrch = (TextView) toolbar.findViewById(R.id.scrch);
		}
		galdarioLogo = (ImageView) findViewById(R.id.galdarioLogo);
		// getDataFolder falls back to the files directory, so the masthead is looked up there when
		// the fixed folder is not available.
		File propertyFile = getDataFolder(this);
		File propertyFile2 = new File(propertyFile, "masthead.png");
		FileInputStream fis = null;
		try {
			// A missing masthead is only printed, and fis stays null.
			fis = new FileInputStream(propertyFile2);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// BitmapFactory rounds a sample size down to a power of two, so 30 acts as 16: a 1600x320
		// image decodes to about 100x20.
		options.inSampleSize = 30;
		options.inJustDecodeBounds = false;
		Bitmap original = BitmapFactory.decodeStream(fis, null, options);
		// The stream is closed right after decoding, since the bitmap no longer needs it.
		if (fis != null) {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		galdarioLogo.setImageBitmap(original);
		appPrefs = OneComAppPrefs.getSingleInstance();
		// Tablets follow the sensor while phones are locked to portrait; deviceType is later
		// written into the support mail body.
		if (isTablet){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			deviceType = "Android Tablet";
		}else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			deviceType = "Android Phone";
		}
	}
	/**
	 * The fixed folder is tried only when external storage reports MEDIA_MOUNTED, and it is
	 * created if absent; in any other state, or if it still is not a directory,
	 * context.getFilesDir() is returned instead.
	 */
	public File getDataFolder(Context context) {
		File dataDir = null;
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) {
			dataDir = new File(
					"/data/data/com.galdario.interiordesigner/",
					"/pdfReader/1bf9ad294e7816daef8ff11a87505ffa/pdf/Masthead/");
			if (!dataDir.isDirectory()) {
				dataDir.mkdirs();
			}
		}

		// isDirectory is checked again because mkdirs can fail without throwing.
		return (dataDir == null || !dataDir.isDirectory()) ? context.getFilesDir()
				: dataDir;
	}



	/**
	 * Reads the static CustomPDFViewerActivity.text to set the visibility and text of the
	 * forgotten-password and custom buttons, so that object must already be filled before this
	 * screen opens.
	 */
	private void setDrawer(){
		drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);
		leftSideMenuicon = (ImageView) findViewById(R.id.left_side_menu_icon);
		leftSideMenuicon.setOnClickListener(this);
		rightSideMenuIcon = (ImageView) findViewById(R.id.right_side_menu_icon);
		rightSideMenuIcon.setOnClickListener(this);
		signInLayout = (LinearLayout)findViewById(R.id.signInLayout);
		signOutLayout = (LinearLayout)findViewById(R.id.signOutLayout);
		tvDrawerSignIn = (TextView) findViewById(R.id.tvSignInButton);
		tvDrawerSignIn.setOnClickListener(this);
		tvDrawerSignOut = (TextView) findViewById(R.id.tvSignOutButton);
		tvDrawerSignOut.setOnClickListener(this);
		tvSetSignInTitle = (TextView) findViewById(R.id.setSignInTitle);
		edtEmail = (EditText) findViewById(R.id.edtEmail);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		edtPassword.setTransformationMethod(new PasswordTransformationMethod());
		tvDrawerForgottenPassword = (TextView) findViewById(R.id.tvForgottenYourPassword);
		tvDrawerForgottenPassword.setOnClickListener(this);
		/**Forgotten password visibility handled*/
		Utility.forgotPasswordVisibilityFunction(tvDrawerForgottenPassword, CustomPDFViewerActivity.text.getForgotPasswordUrl());
		tvDrawerRefreshApp = (TextView)findViewById(R.id.tvRefreshApp);
		tvDrawerRefreshApp.setOnClickListener(this);
		tvDrawerAppInstructions = (TextView)findViewById(R.id.tvAppInstructions);
		tvDrawerAppInstructions.setOnClickListener(this);
		tvDrawerAppSupport = (TextView)findViewById(R.id.tvAppSupport);
		tvDrawerAppSupport.setOnClickListener(this);
		tvDrawerContactUs = (TextView)findViewById(R.id.tvContactUs);
		tvDrawerContactUs.setOnClickListener(this);
		tvDrawerDynamicBtn = (TextView)findViewById(R.id.tvDynamicBtn);
		tvDrawerDynamicBtn.setOnClickListener(this);
		/**handled custom button visibility and its text*/
		Utility.handleCustomButtonVisibilityAndText(tvDrawerDynamicBtn, CustomPDFViewerActivity.text.getCustomButtonText(), CustomPDFViewerActivity.text.getCustomButtonUrl());
		tvDrawerRestorePurchases = (TextView)findViewById(R.id.tvRestorePurchases);
		tvDrawerRestorePurchases.setOnClickListener(this);
		// Both drawer descriptions reuse the app name string; closing keeps the default behaviour,
		// while opening is overridden with an empty body.
		mDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.app_name, R.string.app_name) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
			}
		};

		// The toggle is registered as the drawer listener and synced only inside this handler, and
		// setDrawer is re-run there, so the drawer views are looked up again and the listeners
		// re-attached on each navigation click.
		mDrawerToggle.setToolbarNavigationClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setDrawer();
				drawer.setDrawerListener(mDrawerToggle);
				getSupportActionBar().setHomeButtonEnabled(true);
				mDrawerToggle.syncState();

			}
		});

	}

	/**
	 * Installs a fresh WebViewClient on every call, so each load or refresh gets its own progress
	 * dialog reference.
	 */
	private void startWebView(String url) {
		//Create new webview Client to show progress dialog
		//When opening a url or click on link
		wb.setWebViewClient(new WebViewClient() {
			// Created lazily on the first page start and set back to null after each dismissal, so
			// the next page start builds a new dialog.
			ProgressDialog progressDialog;
			//If you will not use this method url links are opeen in new brower not in webview
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the link in the same view keeps navigation inside
				// the WebView.
				view.loadUrl(url);
				return true;
			}
			//Show loader on url load
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(NewsFeedActivity.this);
				}
				// The isShowing check stops redirects from stacking dialogs, and isFinishing
				// avoids showing a dialog on an activity that is closing.
				if(!progressDialog.isShowing() && !isFinishing()) {
					progressDialog.setMessage("Loading...");
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
				}
			}
			// The error path dismisses the dialog the same way as a finished load, so a failed
			// page does not leave the loader on screen.
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
				try{
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}catch (Exception exception){
					exception.printStackTrace();
					progressDialog = null;
				}
			}
			public void onPageFinished(WebView view, String url) {
				try{
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}catch (Exception exception){
					exception.printStackTrace();
					progressDialog = null;
				}
			}
		});
		// Javascript inabled on webview
		wb.getSettings().setJavaScriptEnabled(true);
		//Load url in webview
		wb.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_home:
				// Home only closes this activity, returning to whichever screen started it.
				finish();
				break;
			case R.id.layout_menu:
				if (drawer.isDrawerOpen(Gravity.LEFT)) {
					drawer.closeDrawer(Gravity.LEFT);
				} else {
					drawer.openDrawer(Gravity.LEFT);
				}
				break;
			case R.id.layout_view:
				if (drawer.isDrawerOpen(Gravity.RIGHT)) {
					drawer.closeDrawer(Gravity.RIGHT);
				} else {
					drawer.openDrawer(Gravity.RIGHT);
				}
				break;

			// The side-menu icons can only close their drawer; opening is done elsewhere.
			case R.id.left_side_menu_icon:
				if (drawer.isDrawerOpen(Gravity.LEFT)) {
					drawer.closeDrawer(Gravity.LEFT);

				}
				break;
			case R.id.right_side_menu_icon:
				if (drawer.isDrawerOpen(Gravity.RIGHT)) {
					drawer.closeDrawer(Gravity.RIGHT);
				}
				break;

			case R.id.tvAppInstructions:
				Intent in = new Intent();
				in.setClass(NewsFeedActivity.this, InstructionsScreen.class);
				startActivity(in);
				break;
			case R.id.tvAppSupport:
				sendLogs();
				break;
			case R.id.tvDynamicBtn:
				// The listing screen gets the cached PDF info and category list from
				// CustomPDFViewerActivity statics, plus the marker strings "newsFeed" and
				// "dynamicBtn" in the bundle.
				if(((AppDelegate)getApplicationContext()).isNetworkAvailable(NewsFeedActivity.this))
				{
					drawer.closeDrawers();
					Intent intent = new Intent();
					intent.setClass(NewsFeedActivity.this, MagazineListingActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("PdfInfo", CustomPDFViewerActivity.pdfInfoCache);
					b.putSerializable("CategoryList", CustomPDFViewerActivity.lstCategoryDetails );
					b.putString("newsFeed","newsFeed");
					b.putString("dynamicBtn","dynamicBtn");
					intent.putExtras(b);
					startActivity(intent);
				}
				else
				{
					Utility.alert("Sorry this function is not available when offline", NewsFeedActivity.this);
				}
				break;
			case R.id.tvRefreshApp:
				// With network available, the page reloads only while the left drawer is open; the
				// closed-drawer case does nothing.
				if(((AppDelegate)getApplicationContext()).isNetworkAvailable(NewsFeedActivity.this))
				{
					if (drawer.isDrawerOpen(Gravity.LEFT)) {
						drawer.closeDrawer(Gravity.LEFT);
						startWebView("http://www.magazine-reader.example");
					}
				}
				else
				{
					Utility.alert("Network connection not available.", NewsFeedActivity.this);
				}

				break;
			case R.id.tvSignInButton:
				userLogin();
				break;
			case R.id.tvSignOutButton:
				drawer.closeDrawers();
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				// The flag is written and then read back, so the check below finds 0 and always
				// shows the sign-in layout with the "Sign In" title.
				appPrefs.getAppPrefs().edit().putInt("isLogin", 0).commit();
				if (appPrefs.getAppPrefs().getInt("isLogin", 0) == 1) {
					tvSetSignInTitle.setText("Sign Out");
					signInLayout.setVisibility(View.GONE);
					signOutLayout.setVisibility(View.VISIBLE);
				} else {
					tvSetSignInTitle.setText("Sign In");
					signInLayout.setVisibility(View.VISIBLE);
					signOutLayout.setVisibility(View.GONE);
				}
				// Runs after the layout switch, so the drawer already shows sign-in even when
				// logOutUser then reports no network.
				logOutUser();
				break;

			default:
				break;
		}
	}

	/**
	 * When online, the logout request runs on a new thread, keeping the network call off the UI
	 * thread; the flag and the fields are cleared at once without waiting for the reply.
	 */
	private void logOutUser() {
		if(((AppDelegate)getApplication()).isNetworkAvailable(getApplicationContext()))
		{
			Thread logOutThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The guid is read when the thread runs and stored in the shared field
						// that userLogin also writes.
						guid =  appPrefs.getAppPrefs().getString("guid", "");
						PdfServerRequest.logout(guid, NewsFeedActivity.this);
					} catch (ClientProtocolException e) {
						CustomPDFViewerActivity.LOG.debug("ClientProtocolException while giving call to logout webservice");
					} catch (IOException e) {
						CustomPDFViewerActivity.LOG.debug("IOException while giving call to logout webservice");
					}
				}
			});
			logOutThread.start();
			// Clears the login flag in the preferences file that authenticateUserPostExecuteMethod
			// sets to 1 on a successful sign-in.
			SharedPreferences prefs = getSharedPreferences("com.galdario.interiordesigner", MODE_PRIVATE);
			prefs.edit().putInt("isLogin", 0).commit();
			edtPassword.setText("");
			edtEmail.setText("");
		}
		else{
			// Offline, only this alert is shown, although onClick has already written isLogin 0
			// through appPrefs.
			Utility.alert("Network connection not available.", NewsFeedActivity.this);
		}
	}

	/**
	 * Both inputs are trimmed first, so a password made only of spaces counts as empty and gets
	 * the "valid credentials" alert instead of a request.
	 */
	private void userLogin() {
		Log.d("In Login","");
		uname = edtEmail.getText().toString().trim();
		pass = edtPassword.getText().toString().trim();
		guid =  appPrefs.getAppPrefs().getString("guid", "");
		if (uname.length() > 0 && pass.length() > 0) {
			if(((AppDelegate)getApplication()).isNetworkAvailable(getApplicationContext())){
				CustomPDFViewerActivity.LOG.debug("\nAfter entering username and password webservice call is made to server to authenticateuser");
				// The server reply arrives later through notifySuccess, not through this task's
				// onPostExecute.
				new AuthenticUser().execute();
			}
			else {
				AlertDialog.Builder alertDialogbuilder = new AlertDialog.Builder(NewsFeedActivity.this);
				alertDialogbuilder.setMessage("Network connection not available.")
						.setTitle("Connection error")
						.setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
				AlertDialog alertDialog = alertDialogbuilder.create();
				alertDialog.show();
			}
		}
		else{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NewsFeedActivity.this);
			alertDialogBuilder.setMessage("Please provide valid credentials.")
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}

	/**
	 * Deletes the previous Logs.zip, writes a new zip holding one entry, Logs.log, copied from the
	 * log file, then sends it through a mail chooser with device details in the body.
	 */
	public void sendLogs() {
		try {
			CustomPDFViewerActivity.LOG.debug("In SendLogs");
			File FileToDelete = new File("/data/data/com.galdario.interiordesigner/"+ "/pdfreader/" +  "1bf9ad294e7816daef8ff11a87505ffa" +"/Logs.zip");
			boolean isDeleted = false;
			if (FileToDelete.exists()) {
				// The old archive is removed first and the outcome is logged.
				isDeleted = FileToDelete.delete();
			}
			CustomPDFViewerActivity.LOG.debug("Send Logs Zip Deleted" + isDeleted);
			final int BUFFER = 1024;
			byte data[] = new byte[BUFFER];
			try {
				FileOutputStream dest = null;
				dest = new FileOutputStream("/data/data/com.galdario.interiordesigner/"+ "/pdfreader/" + "1bf9ad294e7816daef8ff11a87505ffa" + "/" + "Logs" + ".zip");
				ZipOutputStream out = new ZipOutputStream(dest);
				int count;
				ZipEntry entry = new ZipEntry("Logs" + ".log");
				out.putNextEntry(entry);
				FileInputStream fi = new FileInputStream("/data/data/com.galdario.interiordesigner/"+ "/pdfreader/" +  "1bf9ad294e7816daef8ff11a87505ffa" + "/" + "Logs" + ".log");
				// read returns -1 at end of file, so the loop copies 1024-byte chunks until
				// nothing is left.
				while ((count = fi.read(data)) > 0) {
					out.write(data, 0, count);
				}
				fi.close();
				out.closeEntry();
				out.close();
				CustomPDFViewerActivity.LOG.debug("New zip Attachment created...");
			} catch (IOException e) {
				e.printStackTrace();
			}

			String versionName;
			String zipPath;
			Uri u;
			try {
				// Get app's version name to show in email
				versionName= getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				// Set version name to null if there's an error
				e.printStackTrace();
				versionName = null;
			}
			zipPath = "/data/data/com.galdario.interiordesigner/"+ "/pdfreader/" + "1bf9ad294e7816daef8ff11a87505ffa" + "/";
			// URLEncoder leaves letters and dots as they are, so "Logs.zip" passes through
			// unchanged; its checked exception is what the outer catch handles.
			zipPath += URLEncoder.encode("Logs" + ".zip", "UTF-8").trim();
			// the mail app reads the zip through the app's FileProvider: Android 7 and later refuse a file:// link that leaves the app
			u = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(zipPath));
			// This local guid hides the field of the same name and is read fresh for the mail
			// body.
			String guid = appPrefs.getAppPrefs().getString("guid", "");
			Intent mailIntent = new Intent(Intent.ACTION_SEND);
			mailIntent.setType("text/plain");
			mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@magazine-reader.example"});
			SharedPreferences pushTokenPrefs = NewsFeedActivity.this.getSharedPreferences("PushToken", MODE_PRIVATE);
			String pushToken = pushTokenPrefs.getString("pushToken", "");
			mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Interior Designer - Logs Attachment");
			// With sample values the body reads "Device Type:Android Phone", "Android Version:28",
			// then the version name (or null), the guid and the push token, each on its own line.
			mailIntent.putExtra(Intent.EXTRA_TEXT, "Device Type:" + deviceType + "\nAndroid Version:" + Build.VERSION.SDK_INT +  "\nAppVersion:" + versionName + "\nGUID:" + guid + "\nPush Token:" + pushToken);
			mailIntent.putExtra(Intent.EXTRA_STREAM, u);
			// The read grant lets the chosen mail app open the content URI from the FileProvider.
			mailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(Intent.createChooser(mailIntent,"Send mail..."));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void notifySuccess(String response) {
		if(isauthenticateUserCalled)
		{
			isauthenticateUserCalled = false;
			authenticateUserPostExecuteMethod(response);
		}
	}
	/**
	 * 
	 * post execute method of authenticate user webservice call this function is called
	 */
	public void authenticateUserPostExecuteMethod(String response)
	{
		if(authenticating !=null){
			authenticating.dismiss();
		}
		String responseString = response.trim();
		if ((responseString != null)) {
			// The match is exact after trimming, so " invalid\n" shows the error alert, while
			// "Invalid" goes on to the parser.
			if (responseString.equals("invalid")) {
				final AlertDialog alertDialog = displayErrorAlert();
				alertDialog.show();
			} else {
				// When parsing returns false, no alert is shown and the screen stays open with the
				// dialog already dismissed.
				if (ResponseParser.parseAuthenticateUserResponse(responseString)) {
					// RESULT_FIRST_USER and the refresh flag on AppDelegate tell other screens
					// that a sign-in happened.
					setResult(RESULT_FIRST_USER);
					((AppDelegate) getApplication()).setRefresh(true);
					SharedPreferences prefs = getSharedPreferences("com.galdario.interiordesigner", MODE_PRIVATE);
					prefs.edit().putInt("isLogin", 1).commit();
					/**if the user logged in we need the rebuild the list so need to make these cached products null*/
					if (isTablet){
						CustomPDFViewerActivity.pdfInfoArrayCache = null;

					}else {
						CustomPDFViewerActivity.pdfInfoCache = null;

					}
					finish();
				}
			}
		}
	}


	@Override
	public void notifyError(VolleyError error) {
	}

	/**
	 * Shows the "Authenticating" dialog on the UI thread, then starts the request in the
	 * background with this activity as both context and listener.
	 */
	private class AuthenticUser extends
			AsyncTask<Void, Integer, Void> {
		String response;
		@Override
		protected void onPreExecute() {
			authenticating = new ProgressDialog(NewsFeedActivity.this);
			authenticating.requestWindowFeature(Window.FEATURE_NO_TITLE);
			authenticating.setMessage("Authenticating......");
			authenticating.show();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Set before the request so the callback in notifySuccess is recognised as the
				// authentication reply.
				isauthenticateUserCalled = true;
				PdfServerRequest.authenticateUser(uname,pass,guid,NewsFeedActivity.this,NewsFeedActivity.this);
			}
			catch(Exception e)
			{
				// On an exception the dialog is dismissed and the error is only logged; the user
				// gets no alert.
				if(authenticating!=null){
					authenticating.dismiss();
				}
				e.printStackTrace();
				CustomPDFViewerActivity.LOG.debug(e.getMessage());
				CustomPDFViewerActivity.LOG.debug("Exception occured while getting the response of authenticateUser in Login Screen ");
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}
	/**
	 * Returns the dialog unshown; the caller decides when to show it.
	 */
	private AlertDialog displayErrorAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(NewsFeedActivity.this);
		builder.setTitle("Invalid Credentials").setMessage("Please provide correct username and password.");
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}
}
