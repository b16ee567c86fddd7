/*
 * Static helpers for the app: copying and reading files, checking for and downloading a remote
 * serialized file per identifier, building drawer items from categories, reading the app version,
 * validating emails and opening a forgot-password email, toggling view visibility, choosing a data
 * folder, and downloading the masthead image in the background. compareDatesByCalendarMethods also
 * keeps static state across calls to track the most recently modified eligible magazine during a
 * scan. Nothing here resets that state, so its results build up across every call in the process.
 */
package com.galdario.interiordesigner.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.TextView;

import com.galdario.interiordesigner.R;
import com.galdario.interiordesigner.activity.CustomPDFViewerActivity;
import com.galdario.interiordesigner.model.Category;
import com.galdario.interiordesigner.model.DrawerItem;
import com.galdario.interiordesigner.model.PdfInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

public class Utility {

	/**
	 * Shared with compareDatesByCalendarMethods. Holds the index of the last magazine stored as
	 * the latest-modified candidate.
	 */
	static int indexPositionOfPdfObject;
	static Date latestModifiedDateCal;
	static PdfInfo pdfInfoObjectLatestModified = new PdfInfo();
	/**
	 * Maps each index tied at the latest modified date to its modified-date string, kept in
	 * insertion order. It is cleared whenever a strictly later date is found.
	 */
	static LinkedHashMap<Integer, String> pdfInforProductIdArray = new LinkedHashMap<Integer, String>();
	/**
	 * Base directory prefix used by DownloadMastheadLogo.
	 */
	static String extStorageDirectory = "/data/data/com.galdario.interiordesigner/";
	
	/**
	 * Copies src to des in 1 KB chunks. Otherwise it returns true or throws IOException.
	 */
	public static boolean copyFile(File src, File des) throws IOException {

		// When both paths resolve to the same file, returning early avoids opening the destination
		// for writing, which would truncate the file before it is read.
		if (src.getAbsolutePath().equals(des.getAbsolutePath()))
			return true;

		// declare the input file stream, and output file
		FileInputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(des);

		// Transfer bytes from src to dst
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
		return true;
	}

	/**
	 * Reads a text file into one string and returns "" if the file is missing or unreadable.
	 * readLine drops line terminators and nothing is put back, so "a\nb" comes back as "ab".
	 */
	public static String readFromFile(String strFileName) {
		String res = "";

		try {
			FileInputStream inputStream = new FileInputStream(strFileName);

			if (inputStream != null) {
				String receiveString = "";
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);

				StringBuilder stringBuilder = new StringBuilder();

				while ((receiveString = bufferedReader.readLine()) != null) {
					stringBuilder.append(receiveString);
				}

				inputStream.close();
				res = stringBuilder.toString();
			}
		} catch (FileNotFoundException e) {
			Log.e("readFromFile", "File not found: " + e.toString());
		} catch (IOException e) {
			Log.e("readFromFile", "Can not read file: " + e.toString());
		}

		return res;
	}

	/**
	 * Sends a HEAD request, which fetches only headers, for the remote file made from the
	 * identifier plus a fixed suffix. Only an HTTP 200 counts as present. A redirect, any other
	 * status or any exception gives false.
	 */
	public static boolean isFileExistsOnServer(String strIdentifier) {
		boolean isExist = false;
		try {
			// redirects are turned off for this connection only, not for every later one
			HttpURLConnection con = (HttpURLConnection) new URL(
					"http://magazine-cdn.example/version5/pdf/1bf9ad294e7816daef8ff11a87505ffa/uploads/"
							+ strIdentifier + "galdario.ser").openConnection();
			con.setInstanceFollowRedirects(false);
			con.setRequestMethod("HEAD");
			isExist = (con.getResponseCode() == HttpURLConnection.HTTP_OK);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return isExist;
	}

	/**
	 * Makes one DrawerItem per category, in list order, each with the same category icon. An empty
	 * list gives an empty result.
	 */
	public static List<DrawerItem> getRightDrawerListItems(Context context,
			ArrayList<Category> categoryList) {

		List<DrawerItem> drawerArrayList = new ArrayList<DrawerItem>();

		for (int i = 0; i < categoryList.size(); i++) {
			Category mCategory = categoryList.get(i);
			drawerArrayList.add(new DrawerItem(R.drawable.side_menu_category_icon,
					mCategory.categoryName, mCategory.categoryID));
		}
		return drawerArrayList;
	}

	/**
	 * Returns the app's own versionCode, or 0 if the package lookup fails.
	 */
	public static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return 0;
	}

	/**
	 * Returns whether latestModifiedCalendar lies between startDate and endDate, both ends
	 * included. As a side effect, it also updates the static latest-modified tracking fields.
	 */
	public static Boolean compareDatesByCalendarMethods(DateFormat df,
			Date startDate, Date endDate, Date latestModifiedCalendar,
			PdfInfo pdfinfoLocal, int indexPostn) {
		Boolean isBetween = false;
		Calendar startDate1 = Calendar.getInstance();
		Calendar endDate1 = Calendar.getInstance();
		Calendar latestModifiedCalendar1 = Calendar.getInstance();

		startDate1.setTime(startDate);
		endDate1.setTime(endDate);
		latestModifiedCalendar1.setTime(latestModifiedCalendar);

		// Example: start Jan 1, end Jan 31. A modified date of Jan 15 passes this strict test,
		// while Jan 31 fails it and is caught by the equality branch below.
		if (latestModifiedCalendar1.before(endDate1)
				&& latestModifiedCalendar1.after(startDate1)) {
			Log.d("#final isBetween restult Date = 2", "" + isBetween);
			isBetween = true;
		} else if (latestModifiedCalendar1.equals(startDate1)
				|| latestModifiedCalendar1.equals(endDate1)) {

			isBetween = true;
			Log.d("#final isBetween restult Date = 1", "" + isBetween);

		} else {
			isBetween = false;
			Log.d("#final isBetween restult Date = 3", "" + isBetween);

		}

		// here we are going to find out the of all magazine in pdf-info xml we
		// will find out whic magazine has latest modified date and then we will
		// show that magazine at the top in headline magazine carousel

		if (!(pdfinfoLocal.getIdentifier().equals(""))
				&& (pdfinfoLocal.getIsSubscribeOnly().equals("0"))
				&& (pdfinfoLocal.getIsSpecialFlag().equals("0"))) {
			// Only dates strictly before startDate are considered as candidates.
			if (latestModifiedCalendar.before(startDate)) {
				if (latestModifiedDateCal == null) {
					latestModifiedDateCal = latestModifiedCalendar;
					pdfInfoObjectLatestModified = pdfinfoLocal;
					indexPositionOfPdfObject = indexPostn;
					pdfInforProductIdArray.put(indexPositionOfPdfObject,
							pdfInfoObjectLatestModified.getModifiedDate());

				} else {

					if (!startDate.before(latestModifiedCalendar)) {

						// Trace: calls with dates D1, then D2, then D2 again, where D1 < D2. The
						// first call sets D1 and the map to {i1}. The second clears the map and
						// leaves {i2}. The third is a tie, so the map becomes {i2, i3} and the
						// index becomes i3.
						if (latestModifiedCalendar
								.after(latestModifiedDateCal)) {
							latestModifiedDateCal = latestModifiedCalendar;
							pdfInfoObjectLatestModified = pdfinfoLocal;
							pdfInforProductIdArray.clear();
							pdfInforProductIdArray.put(
									indexPostn,
									pdfInfoObjectLatestModified
											.getModifiedDate());
							indexPositionOfPdfObject = indexPostn;

						} else if (latestModifiedCalendar
								.equals(latestModifiedDateCal)) {
							latestModifiedDateCal = latestModifiedCalendar;
							pdfInfoObjectLatestModified = pdfinfoLocal;
							pdfInforProductIdArray.put(
									indexPostn,
									pdfInfoObjectLatestModified
											.getModifiedDate());

							indexPositionOfPdfObject = indexPostn;
						}
					}
				}
			}

		} else {
			Log.i("Magazine identifer is empty", "Magazine is free");
		}
		return isBetween;
	}

	/**
	 * Downloads the remote file for the identifier into a fixed file name inside the app data
	 * directory, creating the directory first if needed. Errors are only logged.
	 */
	public static void DownloadFromUrl(String strIdentifier) {

		try {
			File rootPathTxt = new File("data/data/com.galdario.interiordesigner/"
					+ "pdfReader/1bf9ad294e7816daef8ff11a87505ffa/");
			if (!rootPathTxt.exists()) {
				rootPathTxt.mkdirs();

			}

			URL urlrLink = new URL("http://magazine-cdn.example/version5/pdf/1bf9ad294e7816daef8ff11a87505ffa/uploads/"
					+ strIdentifier + "galdario.ser");

			File file = new File(rootPathTxt, "galdario.ser");

			URLConnection ucon = urlrLink.openConnection();
			InputStream is = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);

			ByteArrayBuffer baf = new ByteArrayBuffer(5000);
			int current = 0;
			// The whole response is read byte by byte into memory before the output file is
			// opened, so a failed download leaves any existing file untouched.
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			bis.close();

			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baf.toByteArray());
			fos.flush();
			fos.close();

		} catch (IOException e) {
			Log.d("DownloadManager", "Error: " + e);
		}

	}

	/**
	 * Example of exception handling:
	 * 
	 * <pre>
	 * try {
	 * 	...
	 * } catch (Exception e) {
	 * 	Utility.alert(e.toString(), this);
	 * }
	 * </pre>
	 * 
	 * @param message
	 * @param context
	 */
	public static void alert(String message, Context context) {
		// The OK button has a null listener, so it only dismisses the dialog. The context has to
		// be one that can host a dialog, such as an Activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setNeutralButton("OK", null);
		Log.d("Utility.java", "Showing alert dialog: " + message);
		builder.create().show();
	}

	static public boolean isEmail(String email) {
		boolean res = false;
		final String validEmailRegex = "[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+";
		res = email.length() > 0 && email.matches(validEmailRegex);
		return res;
	}
	
	/**
	 * Opens a chooser for a mailto intent addressed to the given email with a fixed subject.
	 * FLAG_ACTIVITY_NEW_TASK allows the chooser to start from a context that is not an Activity.
	 * It also sets CustomPDFViewerActivity.isAddDisplayed to true before launching.
	 */
	static public void sendForgotPasswordEmail(Context passedContext,
			String email) {
		OneComAppPrefs.setContext(passedContext);
		OneComAppPrefs.getSingleInstance();
		
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		CustomPDFViewerActivity.isAddDisplayed = true;
		emailIntent.setType("text/plain");
		emailIntent.setData(Uri.parse("mailto:" + email));
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		SharedPreferences prefOverall = passedContext.getSharedPreferences(
				"PushToken", Context.MODE_PRIVATE);

		String deviceTokenId = prefOverall.getString("pushToken", "");

		emailIntent.putExtra(Intent.EXTRA_SUBJECT,
				"Interior Designer - Forgot Password");
		passedContext.startActivity(Intent.createChooser(emailIntent,
				"Send mail..."));
	}

	static public void forgotPasswordVisibilityFunction(TextView forgotPassword,String forgotPassWrdVisibility){
		
		// An empty string hides the view and any other value shows it; a null value would throw
		// here.
		if(forgotPassWrdVisibility.isEmpty()){
			forgotPassword.setVisibility(TextView.GONE);
		}else{
			forgotPassword.setVisibility(TextView.VISIBLE);
		}
		
	}
	
	/**
	 * Same visibility rule as forgotPasswordVisibilityFunction, but the label is set only when the
	 * button is shown.
	 */
	static public void handleCustomButtonVisibilityAndText(TextView txtButton,String customButtonName,String customButtonVisibility){
		if(customButtonVisibility.isEmpty()){
			
			txtButton.setVisibility(TextView.GONE);
			
		}else{
			txtButton.setVisibility(TextView.VISIBLE);
			txtButton.setText(customButtonName);
		}
	}
	
	/**
	 * Prefers a Masthead folder on external storage and creates it when the storage is mounted.
	 * The fallback also covers the case where mkdirs fails, because that leaves the path without a
	 * directory.
	 */
	public static File getDataFolder(Context context) {
		File dataFolder = null;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			dataFolder = new File(Environment.getExternalStorageDirectory(),
					"/pdfReader/1bf9ad294e7816daef8ff11a87505ffa/pdf/Masthead/");

			if (!dataFolder.isDirectory()) {
				dataFolder.mkdirs();
			}
		}
		// fall back to internal storage when external storage is unavailable
		if (dataFolder == null || !dataFolder.isDirectory()) {
			dataFolder = context.getFilesDir();
		}

		return dataFolder;
	}
	
	/**
	 * Downloads the masthead image into the Masthead folder under extStorageDirectory. Opening the
	 * connection and copying the body are in separate try blocks, and each only logs its own
	 * failures at debug level.
	 */
	public static class DownloadMastheadLogo extends AsyncTask<Object, Void,Void> {

		HttpURLConnection urlConnection;
		PdfInfo pdfinfo;

		@Override
		protected Void doInBackground(Object... params) {
			try {
				
				URL url = new URL(
						"http://magazine-cdn.example/version5/" +
						"//mastheadImages/" +
						"1bf9ad294e7816daef8ff11a87505ffa/ipad/masthead.png");
				
				urlConnection = (HttpURLConnection) url
						.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoInput(true);
				urlConnection.connect();
			
				} catch (MalformedURLException e) {
					CustomPDFViewerActivity.LOG
					.debug("MalformedException occour downloading Thumbnail image for preview");
				} catch (IOException e) {
					CustomPDFViewerActivity.LOG
					.debug("IOException occour downloading Thumbnail image for preview");
				}
			
			String path = extStorageDirectory
				+ "/pdfReader/1bf9ad294e7816daef8ff11a87505ffa"
				+ "/pdf/" + "Masthead/" ; 
			File file = new File(path);

			if (!file.exists()) {
				file.mkdirs();
			}
			
			File outputFile = new File(file, "masthead.png");
			try {
			// Reads the body of the GET connection opened above and copies it in 1 KB chunks until
			// read returns -1.
			InputStream is = urlConnection.getInputStream();
			FileOutputStream fos = new FileOutputStream(outputFile);
			byte[] buffer = new byte[1024];
			int len1 = 0;
			while ((len1 = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len1);
			}
			fos.close();
			is.close();
			} catch (FileNotFoundException e) {
				CustomPDFViewerActivity.LOG
				.debug("FileNotFoundException occour while saving the masthead image after downloading it");
			
			} catch (IOException e) {
				CustomPDFViewerActivity.LOG
				.debug("IOException occour while saving the masthead image after downloading it");
			
			}
			
			return null;
			
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
		}
	}
}
