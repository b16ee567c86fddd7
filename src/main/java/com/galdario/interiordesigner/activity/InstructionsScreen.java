/*
 * Shows a help page from a bundled HTML asset in a JavaScript-enabled WebView, with a masthead
 * image from the app's data directory above it. The page can call back into the activity through
 * an object exposed to its scripts. That object zips the app's log file and opens an email chooser
 * with the zip attached and device details in the body. Leaving by back or the close button brings
 * the PDF viewer activity forward with a "flag" extra of "true" and finishes this screen. Each
 * return to the foreground starts a full-screen advert dialog when the advert image folder holds
 * any files.
 */
package com.galdario.interiordesigner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galdario.interiordesigner.AppDelegate;
import com.galdario.interiordesigner.R;
import com.galdario.interiordesigner.util.AppWebViewClient;
import com.galdario.interiordesigner.util.OneComAppPrefs;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class InstructionsScreen extends Activity{
	
	private ImageView closeView;
	private String versionName;
	/**
	 * deviceType is set in onCreate from the tablet flag; regId is read from the app preferences,
	 * defaulting to an empty string.
	 */
	String regId,deviceType;
	private OneComAppPrefs appPrefs;
	/**
	 * Holds whether deleting the previous log zip succeeded; it is written to the log and nothing
	 * else.
	 */
	private boolean isDelete = false;
	private boolean isTablet = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The resource boolean picks the orientation: sensor-driven on tablets, locked to portrait
		// on phones.
		isTablet = getResources().getBoolean(R.bool.isTablet);
		if(isTablet){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			 deviceType = "Android Tablet";
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			 deviceType = "Android Phone";
		}
		setContentView(R.layout.more_info); 
		appPrefs = OneComAppPrefs.getSingleInstance();
		regId = appPrefs.getAppPrefs().getString("regId", "");
		closeView = (ImageView)findViewById(R.id.close_button); 
		WebView webView = (WebView) findViewById(R.id.webView1);
		// The bridge is exposed to page scripts under the name AndroidFunction, so
		// Instructions.html can call sendLogs; JavaScript must be enabled, as on the next lines,
		// for the page to reach it.
		webView.addJavascriptInterface(new MyJavaScriptInterface(this), "AndroidFunction");
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true); 
		webView.setWebViewClient(new AppWebViewClient(InstructionsScreen.this));
		CustomPDFViewerActivity.LOG.debug("\nEntered in instruction screen");

		ImageView image = (ImageView)findViewById(R.id.imageView1);
		
		File folder = getDataFolder(InstructionsScreen.this);
		File f = new File(folder,"masthead.png");
		FileInputStream in = null;
		// A missing file only prints the exception here; the image is decoded from the path on its
		// own, and this stream is closed afterwards if it opened.
		try {
			in = new FileInputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// When masthead.png is absent the ImageView keeps whatever the layout gave it.
		if(f.exists()){
			Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
			image.setImageBitmap(bitmap);
		}
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public File getDataFolder(Context context) {
		// Uses the masthead directory under the app's data path when external storage is mounted,
		// creating it if needed; when storage is not mounted, or the directory still doesn't exist
		// after mkdirs, the caller gets the context's files directory instead.
		File dataDir = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dataDir = new File("/data/data/com.galdario.interiordesigner/","/pdfReader/1bf9ad294e7816daef8ff11a87505ffa/pdf/Masthead/");
			if( !dataDir.isDirectory() ) {
				dataDir.mkdirs();
			}
		}
		// fall back to the app's internal files directory
		if( dataDir == null || !dataDir.isDirectory() ) {
			dataDir = context.getFilesDir();
		}
		return dataDir;
	}  
	
	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session opened here is ended in onStop, so each start and stop pair
		// brackets one session.
		FlurryAgent.setReportLocation( true );
		FlurryAgent.onStartSession( this, "YOUR_FLURRY_API_KEY" );	
		
		WebView webView = (WebView) findViewById(R.id.webView1);
		/* Loads the content from "Instructions.html" file in assets folder */
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// Runs on every onStart, so coming back to this screen loads the page again from the
		// start.
		webView.loadUrl("file:///android_asset/Instructions.html");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	@Override
	public void onBackPressed() {
		// The superclass call already finishes this activity. CLEAR_TOP then removes any
		// activities stacked above an existing PDF viewer instance in the task before it is shown.
		super.onBackPressed();
		Intent i = new Intent();
		i.putExtra("flag", "true");
		i.setClass(InstructionsScreen.this, CustomPDFViewerActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		CustomPDFViewerActivity.LOG.debug("\nExit from instruction screen");
		startActivity(i);
		finish();
	}
	
	 @Override
	 public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	 }
	 
	 @Override
	protected void onPause() {
	    	super.onPause();
	    }
	    
	  @Override
	protected void onResume() {
	    	super.onResume();
	        // The foreground flag is reset before the folder check, so the advert is offered at
	        // most once for each return to the foreground.
	        if (AppDelegate.getAppWentToForground()) {
	        	 AppDelegate.setAppWentToForground(false);
	        	 File file = new File("/data/data/com.galdario.interiordesigner//pdfreader/1bf9ad294e7816daef8ff11a87505ffa/advertisementImages/BigImages/");
	        	 if(file.exists())
	        	 {
	        		 File[] files = file.listFiles();
		        	 // listFiles can return null, for example when the path cannot be read, so
		        	 // both null and an empty folder skip the advert.
		        	 if(files != null && files.length > 0 )
		        	 {
		        		 final Intent intent = new Intent(this.getApplicationContext(), DialogForFullScreenAdvert.class);
	        			 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	        		 
	        			 this.startActivity(intent);
	        		 }
	        	 }
	            
	        }
	    }
	 public class MyJavaScriptInterface {

			Context mContext;

			/** Instantiates the interface and set the context */
			MyJavaScriptInterface(Context c) {
				mContext = c;
			}
			@JavascriptInterface
			public void sendLogs(){
					
				try {

					CustomPDFViewerActivity.LOG.debug("In SendLogs");
			       
					// Any previous zip is deleted first, so the attachment holds only the current
					// log.
					File logsZip = new File("/data/data/com.galdario.interiordesigner//pdfreader/1bf9ad294e7816daef8ff11a87505ffa/Logs.zip");
			       	if(logsZip.exists()){
			       		isDelete = logsZip.delete();
			       	}
			       	CustomPDFViewerActivity.LOG.debug("Send Logs Zip Deleted"+isDelete);
					// Create a buffer for reading the files
					byte[] buf = new byte[1024];
	
					ZipOutputStream out;
					try {
						// An IOException anywhere in the zipping is only printed, and the email is
						// still prepared with whatever file exists at the zip path.
						out = new ZipOutputStream(new FileOutputStream("/data/data/com.galdario.interiordesigner//pdfreader/1bf9ad294e7816daef8ff11a87505ffa/Logs.zip"));
					
						// Compress the files
						// Add ZIP entry to output stream.
						out.putNextEntry(new ZipEntry("Logs.log"));	
	
						FileInputStream in = new FileInputStream("/data/data/com.galdario.interiordesigner//pdfreader/1bf9ad294e7816daef8ff11a87505ffa/Logs.log");
						// Transfer bytes from the file to the ZIP file
						int len;
						// read returns -1 at end of stream, which ends the loop; for example, a
						// 2500-byte log is copied as 1024, 1024 and 452 bytes into the single
						// Logs.log entry.
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
						// Complete the entry
						in.close();
	
						out.closeEntry();
						
	
						// Complete the ZIP file
						out.close();
						CustomPDFViewerActivity.LOG.debug("New zip Attachment created...");
					} catch (IOException e) {
						e.printStackTrace();
					} 
	
					try {
						// The version name goes into the outer field; if the lookup fails the
						// field keeps its earlier value, which is null on a first call, and the
						// mail body then shows "null".
						PackageInfo pInfo = InstructionsScreen.this.getPackageManager().getPackageInfo(getPackageName(), 0);
						versionName = pInfo.versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
	                String encodedFileName = "";

					// URL-encoding "Logs.zip" leaves it unchanged, so this is the same path the
					// zip was written to; getUriForFile throws IllegalArgumentException when that
					// directory isn't among the provider's configured paths.
					encodedFileName = "/data/data/com.galdario.interiordesigner//pdfreader/1bf9ad294e7816daef8ff11a87505ffa/"+ URLEncoder.encode("Logs.zip", "UTF-8").trim();
					// the mail app reads the zip through the app's FileProvider: Android 7 and later refuse a file:// link that leaves the app
					Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(encodedFileName));
					String guid = appPrefs.getAppPrefs().getString("guid", "");
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.setType("text/plain");
					emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
					// The push token comes from a separate "PushToken" preferences file, while the
					// GUID comes from the shared app preferences wrapper.
					SharedPreferences settings = InstructionsScreen.this.getSharedPreferences("PushToken", MODE_PRIVATE);
					String pushId = settings.getString("pushToken","");
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Interior Designer - Logs Attachment");
					emailIntent.putExtra(	Intent.EXTRA_TEXT, "App Name : Interior Designer" +
							"\nDevice Type: "+"Android"+
							"\nAndroid Version:"+ Build.VERSION.SDK_INT +
							"\nAppVersion:"+ versionName+
							"\nGUID:"+ guid +
							"\nPush Token:"+ pushId);
					emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
					// Grants the chosen mail app read access to the content URI so it can open the
					// attachment.
					emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					mContext.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

		      
			}

		}
	  
	  public void onCloseClick(View target){  
		  // Same exit path as onBackPressed: the superclass back handling finishes this screen,
		  // then the PDF viewer is brought forward with the "flag" extra and CLEAR_TOP.
		  super.onBackPressed();
		  Intent i = new Intent();
		  	i.putExtra("flag", "true");
			i.setClass(InstructionsScreen.this, CustomPDFViewerActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			CustomPDFViewerActivity.LOG.debug("\nExit from instruction screen");
			startActivity(i);
			finish();
	  }
}
