/*
 * Collects a username and password, sends them with the stored GUID to the server, and on
 * acceptance records the login and closes. Label texts and the forgot-password link come from the
 * launching intent, and an empty link hides the forgot-password button. A login click checks that
 * both fields are non-empty and that a network is available, then shows a progress dialog and
 * issues the request from a background task. The reply comes back through the VolleyInterface
 * callbacks, and only a reply marked by isauthenticateUserCalled is handled.
 */
package com.galdario.interiordesigner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.galdario.interiordesigner.AppDelegate;
import com.galdario.interiordesigner.R;
import com.galdario.interiordesigner.util.OneComAppPrefs;
import com.galdario.interiordesigner.util.PdfServerRequest;
import com.galdario.interiordesigner.util.ResponseParser;
import com.galdario.interiordesigner.util.VolleyInterface;
import com.flurry.android.FlurryAgent;

public class LoginScreen extends Activity implements View.OnClickListener,VolleyInterface{
	private EditText userName;
	private EditText password;
	private Button login;
	private Button forgotPassword;
	private Button back;
	private ProgressDialog authenticating;
	private String guid;
	/**
	 * Trimmed field text captured on the login click; the background task reads these, so they are
	 * set before the task runs.
	 */
	private String uname,pass;
	String loginText1,loginText2,unLabel,pssLabel,forgotPasswordUrl;
	private TextView loginTextView1,loginTextView2,userNameTextLabel,passwordTextLabel;
	public static final String MSG_OK_TEXT = "OK";
	public static final String CONNECTION_ERROR_TITLE = "Connection error";
	public static final String CONNECTION_ERROR_MESSAGE = "Error occured while connecting to server. \nPlease try again.";
	public static final String SERVER_ERROR_TITLE = "Server error";
	public static final String SERVER_ERROR_MESSAGE = "Fault error at server.";
	private OneComAppPrefs appPrefs;
	/**
	 * Screen size in pixels, read in onCreate; width sizes the input fields in initUI, while
	 * height is only stored.
	 */
	int width;
	int height;
	private boolean isTablet;
	/**
	 * Set just before the request is issued and cleared on the first success callback, so a
	 * success that arrives without a pending request is ignored.
	 */
	public boolean isauthenticateUserCalled = false;
	PdfServerRequest pdfServerRequest;
	VolleyInterface mResultCallback = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginscreen);
		isTablet = getResources().getBoolean(R.bool.isTablet);
    	appPrefs = OneComAppPrefs.getSingleInstance();
	    // These must be read before initUI runs, because its sizing multiplies width; a zero width
	    // would give the fields zero width.
	    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
	       width = displayMetrics.widthPixels ;
	        height = displayMetrics.heightPixels ;
		CustomPDFViewerActivity.LOG.debug("\nEntered in login screen");
		initUI();
		Intent intent = getIntent();
		if (intent != null) {
			loginText1 = intent.getStringExtra("LoginText1");
			loginText2 = intent.getStringExtra("LoginText2");
			unLabel = intent.getStringExtra("UserName");
			pssLabel = intent.getStringExtra("Password");
			loginTextView1.setText(loginText1);
			loginTextView2.setText(loginText2);
			userNameTextLabel.setText(unLabel);
			passwordTextLabel.setText(pssLabel);
			forgotPasswordUrl = intent.getStringExtra("ForgotPasswordUrl");
			// An empty-string URL from the launching intent hides the forgot-password button.
			if (forgotPasswordUrl.equals("")){
				forgotPassword.setVisibility(View.GONE);
			}
		}
	}
	
	protected void onStart() {
		super.onStart();
		FlurryAgent.setReportLocation( true );
		FlurryAgent.onStartSession( this, "YOUR_FLURRY_API_KEY" );
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	private void initUI() {

		login = (Button) findViewById(R.id.btn_login);
		login.setOnClickListener(this);

		back = (Button) findViewById(R.id.btn_cancel);
		back.setOnClickListener(this);
		
		forgotPassword = (Button) findViewById(R.id.forgotPassword);
		forgotPassword.setOnClickListener(this);
		
		loginTextView1 = (TextView)findViewById(R.id.loginText1);
		loginTextView2 = (TextView)findViewById(R.id.loginText2);
		userNameTextLabel = (TextView)findViewById(R.id.lbl_username1);
		passwordTextLabel = (TextView)findViewById(R.id.lbl_password1);
		userName = (EditText) findViewById(R.id.edit_username);
		password = (EditText) findViewById(R.id.edit_password);

		if (isTablet) {
			// Tablets get fields half the screen width with labels indented a quarter of it, for
			// example 800 px and 400 px on a 1600-pixel screen; phones use 80% and 10%, so 864 px
			// and 108 px on a 1080-pixel screen.
			userName.getLayoutParams().width = (int)(width*0.5);
			password.getLayoutParams().width = (int) (width*0.5);
			
			ViewGroup.MarginLayoutParams username_param = (ViewGroup.MarginLayoutParams)userNameTextLabel.getLayoutParams();
			username_param.setMargins((int) (width*0.25), 0, 0, 0);
			userNameTextLabel.setLayoutParams(username_param);
			
			ViewGroup.MarginLayoutParams password_param = (ViewGroup.MarginLayoutParams)passwordTextLabel.getLayoutParams();
			password_param.setMargins((int) (width*0.25), 0, 0, 0);
			passwordTextLabel.setLayoutParams(password_param);
		}
		else
		{
			userName.getLayoutParams().width = (int)(width*0.8);
			password.getLayoutParams().width = (int) (width*0.8);	
			
			ViewGroup.MarginLayoutParams username_param = (ViewGroup.MarginLayoutParams)userNameTextLabel.getLayoutParams();	
			username_param.setMargins((int) (width*0.1), 0, 0, 0);
			userNameTextLabel.setLayoutParams(username_param);
			
			ViewGroup.MarginLayoutParams password_param = (ViewGroup.MarginLayoutParams)passwordTextLabel.getLayoutParams();
			password_param.setMargins((int) (width*0.1), 0, 0, 0);
			passwordTextLabel.setLayoutParams(password_param);
		}
		
	}

	@Override
	public void onBackPressed() {
		// Leaving by back sets no result, so the caller gets the default cancelled result.
		super.onBackPressed();
		LoginScreen.this.finish();
	}
	
	@Override
	public void onClick(View v) {
		
		// The clicked view is matched by identity against the buttons stored in initUI.
		if (v == login) {
			Log.d("Message","In Login");
			uname = userName.getText().toString().trim();
			pass = password.getText().toString().trim();
			guid = appPrefs.getAppPrefs().getString("guid", "");
			
			// Whitespace-only input trims to empty and gets the "valid credentials" alert instead
			// of a request.
			if (uname.length() > 0 && pass.length() > 0) {
		  if(((AppDelegate) getApplication()).isNetworkAvailable(getApplicationContext())){
			  CustomPDFViewerActivity.LOG.debug("\nAfter entering username and password webservice call is made to server to authenticateuser");
			    new AuthenticUser().execute();
		  }
		  else{
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Network connection not available.")
				.setTitle(CONNECTION_ERROR_TITLE)
				.setCancelable(false)
				.setPositiveButton(MSG_OK_TEXT, 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
	     }
			}
			else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Please provide valid credentials.")
				.setCancelable(false)
				.setPositiveButton(MSG_OK_TEXT, 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}

		else if (v == back) {
			// Like back, this closes without a result.
			finish();
		}
		else if (v == forgotPassword) {
			// The URL from the launching intent is passed under "url"; the login screen stays
			// beneath the new activity.
			Intent intent = new Intent(this, ForgotPasswordActivity.class);
			intent.putExtra("url", forgotPasswordUrl);
			startActivity(intent);
		}
	} 
	/**
	 * onPreExecute shows the progress dialog; doInBackground sets the pending flag and calls
	 * authenticateUser with this activity as both context and callback. The reply is handled in
	 * notifySuccess, not in onPostExecute. If the call throws, the dialog is dismissed and the
	 * error is logged.
	 */
	private class AuthenticUser extends AsyncTask<Void, Integer, Void> {

		String response;

		@Override
		protected void onPreExecute() {
			authenticating = new ProgressDialog(LoginScreen.this);
			authenticating.requestWindowFeature(Window.FEATURE_NO_TITLE);
			authenticating.setMessage("Authenticating......");
			authenticating.show();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			try {
				isauthenticateUserCalled = true;
				PdfServerRequest.authenticateUser(uname, pass,guid,LoginScreen.this,LoginScreen.this);
			}
	  		catch (Exception e) {
				if (authenticating != null) {
					authenticating.dismiss();
				}
				e.printStackTrace();
				CustomPDFViewerActivity.LOG.debug(e.getMessage());
				CustomPDFViewerActivity.LOG.debug("Exception occured while getting the response of authenticateUser in Login Screen ");
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			
		}
	}
	@Override
	public void notifySuccess(String response) {

		// The flag is cleared before the reply is handled, so a repeated success delivery for one
		// request runs the handler only once.
		if (isauthenticateUserCalled) {
			isauthenticateUserCalled = false;
			authenticateUserPostExecuteMethod(response);
		}
	
	}

	@Override
	public void notifyError(VolleyError error) {

	}
	
	public void authenticateUserPostExecuteMethod(String resp) {

		// dismiss the progress dialog
		if (authenticating != null) {
			// Dismisses the dialog opened in onPreExecute before any alert is shown.
			authenticating.dismiss();
		}
		String response = resp.trim();
		if (null != response) {
			// A reply of "invalid" after trimming shows the invalid-credentials alert and keeps
			// the screen open; any other reply goes to the parser. When the parser returns false,
			// the screen stays open with no message.
			if (response.equals("invalid")) {
				displayErrorAlert().show();
			} else {
				if (ResponseParser.parseAuthenticateUserResponse(response)) {
					// RESULT_FIRST_USER tells the caller login succeeded. isLogin=1 is persisted, and
					// the cached PDF list for this device type is cleared so it is rebuilt.
					setResult(RESULT_FIRST_USER);
					((AppDelegate) getApplication()).setRefresh(true);
					SharedPreferences loginStatus = getSharedPreferences("com.galdario.interiordesigner", MODE_PRIVATE);
					// commit writes synchronously, so isLogin is saved before finish runs.
					loginStatus.edit().putInt("isLogin", 1).commit();
					if(isTablet){
						// Only the cache for this device's form factor is cleared: the array cache
						// on tablets, the other one on phones.
						CustomPDFViewerActivity.pdfInfoArrayCache = null;
					}
					else{
						CustomPDFViewerActivity.pdfInfoCache = null;
					}
					finish();
				}
			}
				
		}
		
	}
	
	/**
	 * Displays a popup message box
	 */
	private AlertDialog displayErrorAlert() {
		// The dialog is returned unshown for the caller to show; its Ok button only dismisses it,
		// leaving the fields for another attempt.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Invalid Credentials").setMessage(	"Please provide correct username and password.");
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create();

	}
	
}
