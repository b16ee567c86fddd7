/*
 * Holds static state that lives as long as the process and is shared by every screen: the log, the
 * cached magazine and category lists, and the server texts.
 */
package com.galdario.interiordesigner.activity;

import android.app.Activity;

import com.galdario.interiordesigner.model.AppText;
import com.galdario.interiordesigner.model.Category;
import com.galdario.interiordesigner.model.PdfInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;

/**
 * The magazine viewer that the other screens return to. It holds the app's log and the caches
 * of the magazines and categories that the screens share.
 */
public class CustomPDFViewerActivity extends Activity {

	/** The app's log, written to Logs.log as assets/logback.xml sets. */
	public static final Logger LOG = LoggerFactory.getLogger(CustomPDFViewerActivity.class);
	public static boolean isAddDisplayed = false;
	public static ArrayList<PdfInfo> pdfInfoCache;
	public static ArrayList<PdfInfo[]> pdfInfoArrayCache;
	public static ArrayList<Category> lstCategoryDetails;
	/**
	 * Starts with empty strings, so the forgot-password link and the custom drawer button stay
	 * hidden until other texts are set.
	 */
	public static AppText text = new AppText("", "", "");
}
