/*
 * Saves lists of magazine records (PdfInfo), categories and advertisements to fixed app-private
 * files using Java object serialization, and reads them back. Each save has a matching load, and
 * the two must append the same file name to FILE_PATH. There is one shared instance, and every
 * method is synchronized on it, so a read and a write can't interleave. Loads never return null: a
 * missing file, unreadable data, an unknown class or a stored null all give an empty list. Saves
 * only log an IOException, so a caller can't tell that a save failed.
 */
package com.galdario.interiordesigner.util;

import android.util.Log;

import com.galdario.interiordesigner.activity.CustomPDFViewerActivity;
import com.galdario.interiordesigner.model.Advertisement;
import com.galdario.interiordesigner.model.Category;
import com.galdario.interiordesigner.model.PdfInfo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class OnecomsOfflineDataManager {
	/**
	 * Base prefix for every store file. Each method appends its own file name by plain string
	 * concatenation, so a save and its load only reach the same file if they append exactly the
	 * same string.
	 */
	private static final String FILE_PATH = "/data/data/com.galdario.interiordesigner/"
			+ "/pdfReader/1bf9ad294e7816daef8ff11a87505ffa";

	/**
	 * Created eagerly when the class loads. Because the constructor is private, this is the only
	 * instance, and the synchronized methods all lock on it.
	 */
	private static OnecomsOfflineDataManager singleInstance = new OnecomsOfflineDataManager();
	/**
	 * These streams are fields, but each one is opened and closed within a single call. The phone
	 * magazine loader and the category loader both use objectIn2, and synchronization stops one
	 * call from replacing it while another is reading.
	 */
	private ObjectInputStream objectIn, objectIn2;
	public static OnecomsOfflineDataManager getSingleInstance() {
		return singleInstance;
	}

	private OnecomsOfflineDataManager() {
	}

	/**
	 * Replaces the tab store: FileOutputStream truncates the file, then the whole list is written
	 * as one serialized object. A non-serializable element throws NotSerializableException, which
	 * is an IOException, so it lands in the catch and is only logged.
	 */
	public synchronized void saveDataAsOfflineForTab(
			ArrayList<PdfInfo[]> mPdfinfo) {
		try {
			CustomPDFViewerActivity.LOG
					.debug("Enter in saveDataAsOfflineForTab()");
			FileOutputStream fileOut = new FileOutputStream(FILE_PATH
					+ "magazinesForTab.ser");
			ObjectOutputStream objectOut = new ObjectOutputStream(fileOut);
			objectOut.writeObject(mPdfinfo);
			objectOut.close();
			fileOut.close();
			CustomPDFViewerActivity.LOG
					.debug("Exit from saveDataAsOfflineForTab()");
		} catch (IOException e) {
			Log.e("OneComsOfflineManager",
					"saving data in offline mode for tab");
			CustomPDFViewerActivity.LOG
					.error("OneComsOfflineManager.....saving data in offline mode for tab");
			e.printStackTrace();
		}
	}

	/**
	 * Reads back the single object written by saveDataAsOfflineForTab. The cast is unchecked, so
	 * the element type is only checked when callers use the PdfInfo arrays.
	 */
	public synchronized ArrayList<PdfInfo[]> getOfflineDataForTab() {
		try {
			CustomPDFViewerActivity.LOG.debug("Enter in getOfflineDataForTab()");
			FileInputStream fileIn = new FileInputStream(FILE_PATH
					+ "magazinesForTab.ser");
			objectIn = new ObjectInputStream(fileIn);

			ArrayList<PdfInfo[]> mPdfinfo = (ArrayList<PdfInfo[]>) objectIn
					.readObject();
			objectIn.close();

			// If a null list was saved, readObject returns null. It is swapped for an empty list
			// here, and only this path reaches the exit log below.
			if (mPdfinfo != null)
				return mPdfinfo;
			else
				mPdfinfo = new ArrayList<PdfInfo[]>(0);
			CustomPDFViewerActivity.LOG
					.debug("Exit from getOfflineDataForTab()");
			return mPdfinfo;
		} catch (IOException e) {
			// FileNotFoundException is an IOException, so before any tab save has run this branch
			// returns an empty list instead of failing.
			ArrayList<PdfInfo[]> mPdfinfo = new ArrayList<PdfInfo[]>(0);
			Log.e("OneComsOfflineManager", "getting data in offline mode for tab");
			CustomPDFViewerActivity.LOG
					.error("OneComsOfflineManager.....getting data in offline mode for tab");
			e.printStackTrace();
			return mPdfinfo;
		} catch (ClassNotFoundException e) {
			// Reached when the stream names a class that can't be loaded.
			ArrayList<PdfInfo[]> mPdfinfo = new ArrayList<PdfInfo[]>(0);
			Log.e("OneComsOfflineManager", "getting data in offline mode for tab");
			CustomPDFViewerActivity.LOG
					.error("OneComsOfflineManager....getting data in offline mode for tab");
			e.printStackTrace();
			return mPdfinfo;
		}
	}

	/**
	 * Same write pattern as the tab save, but for a flat PdfInfo list in its own file, so tab data
	 * and phone data never overwrite each other.
	 */
	public synchronized void saveDataAsOfflineForPhone(
			ArrayList<PdfInfo> mPdfinfo) {
		try {
			CustomPDFViewerActivity.LOG
					.debug("Enter in saveDataAsOfflineForPhone()");
			FileOutputStream fileOut = new FileOutputStream(FILE_PATH
					+ "magazinesForPhone.ser");
			ObjectOutputStream objectOut = new ObjectOutputStream(fileOut);
			objectOut.writeObject(mPdfinfo);
			objectOut.close();
			fileOut.close();
			CustomPDFViewerActivity.LOG
					.debug("Exit from saveDataAsOfflineForPhone()");
		} catch (IOException e) {
			Log.e("OneComsOfflineManager",
					"saving data in offline mode for phone");
			CustomPDFViewerActivity.LOG
					.error("OneComsOfflineManager....saving data in offline mode for phone");
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the category list to its own file. The appended name, including its leading slash,
	 * must stay identical to the one in getOfflineCategoriesForPhone.
	 */
	public synchronized void saveCategoryaAsOfflineForPhone(
			ArrayList<Category> mPdfinfo) {
		try {
			CustomPDFViewerActivity.LOG
					.debug("Enter in saveDataAsOfflineForPhone()");
			FileOutputStream fileOut = new FileOutputStream(FILE_PATH
					+ "/categoriesForPhone.ser");
			ObjectOutputStream objectOut = new ObjectOutputStream(fileOut);
			objectOut.writeObject(mPdfinfo);
			objectOut.close();
			fileOut.close();
			CustomPDFViewerActivity.LOG
					.debug("Exit from saveDataAsOfflineForPhone()");
		} catch (IOException e) {
			Log.e("OneComsOfflineManager",
					"saving categories in offline mode for phone");
			CustomPDFViewerActivity.LOG
					.error("OneComsOfflineManager....saving data in offline mode for phone");
			e.printStackTrace();
		}
	}

	/**
	 * Phone counterpart of getOfflineDataForTab. It reads what saveDataAsOfflineForPhone wrote and
	 * gives the same empty-list result on failure or a stored null.
	 */
	public synchronized ArrayList<PdfInfo> getOfflineDataForPhone() {
		try {
			CustomPDFViewerActivity.LOG
					.debug("Enter in getOfflineDataForPhone()");
			FileInputStream fileIn = new FileInputStream(FILE_PATH
					+ "magazinesForPhone.ser");
			objectIn2 = new ObjectInputStream(fileIn);

			ArrayList<PdfInfo> mPdfinfo = (ArrayList<PdfInfo>) objectIn2
					.readObject();
			objectIn2.close();

			if (mPdfinfo != null)
				return mPdfinfo;
			else
				mPdfinfo = new ArrayList<PdfInfo>(0);
			CustomPDFViewerActivity.LOG
					.debug("Exit from getOfflineDataForPhone()");
			return mPdfinfo;
		} catch (IOException e) {
			Log.e("OneComsOfflineManager",
					"getting data in offline mode for phone");
			CustomPDFViewerActivity.LOG
					.error("OneComsOfflineManager.....getting data in offline mode for phone");
			ArrayList<PdfInfo> mPdfinfo = new ArrayList<PdfInfo>(0);
			e.printStackTrace();
			return mPdfinfo;
		} catch (ClassNotFoundException e) {
			Log.e("OneComsOfflineManager",
					"getting data in offline mode for phone");
			CustomPDFViewerActivity.LOG
					.error("OneComsOfflineManager.....getting data in offline mode for phone");
			ArrayList<PdfInfo> mPdfinfo = new ArrayList<PdfInfo>(0);
			e.printStackTrace();
			return mPdfinfo;
		}
	}
	
	/**
	 * Loads what saveCategoryaAsOfflineForPhone wrote, reusing objectIn2 and the same empty-list
	 * rules as the other loaders.
	 */
	public synchronized ArrayList<Category> getOfflineCategoriesForPhone() {
		try {
			CustomPDFViewerActivity.LOG
					.debug("Enter in getOfflineDataForPhone()");
			FileInputStream fileIn = new FileInputStream(FILE_PATH
					+ "/categoriesForPhone.ser");
			objectIn2 = new ObjectInputStream(fileIn);

			ArrayList<Category> mPdfinfo = (ArrayList<Category>) objectIn2
					.readObject();
			objectIn2.close();

			if (mPdfinfo != null)
				return mPdfinfo;
			else
				mPdfinfo = new ArrayList<Category>(0);
			CustomPDFViewerActivity.LOG
					.debug("Exit from getOfflineDataForPhone()");
			return mPdfinfo;
		} catch (IOException e) {
			Log.e("OneComsOfflineManager",
					"getting data in offline mode for phone");
			CustomPDFViewerActivity.LOG
					.error("OneComsOfflineManager.....getting data in offline mode for phone");
			ArrayList<Category> mPdfinfo = new ArrayList<Category>(0);
			e.printStackTrace();
			return mPdfinfo;
		} catch (ClassNotFoundException e) {
			Log.e("OneComsOfflineManager",
					"getting data in offline mode for phone");
			CustomPDFViewerActivity.LOG
					.error("OneComsOfflineManager.....getting data in offline mode for phone");
			ArrayList<Category> mPdfinfo = new ArrayList<Category>(0);
			e.printStackTrace();
			return mPdfinfo;
		}
	}

	/**
	 * Loads the list written by saveImagesAsOfflineForPhone through a local stream. Failures only
	 * print a stack trace and give an empty list.
	 */
	public synchronized ArrayList<Advertisement> getOfflineImagesForPhone() {
		try {

			FileInputStream fileIn = new FileInputStream(FILE_PATH
					+ "/imagesForPhone.ser");
			ObjectInputStream objectIn3 = new ObjectInputStream(fileIn);

			ArrayList<Advertisement> mDrawerImages = (ArrayList<Advertisement>) objectIn3
					.readObject();
			objectIn3.close();

			if (mDrawerImages != null)
				return mDrawerImages;
			else
				mDrawerImages = new ArrayList<Advertisement>(
						0);
			return mDrawerImages;
		} catch (IOException e) {
			ArrayList<Advertisement> mDrawerImages = new ArrayList<Advertisement>(
					0);
			e.printStackTrace();
			return mDrawerImages;
		} catch (ClassNotFoundException e) {
			ArrayList<Advertisement> mDrawerImages = new ArrayList<Advertisement>(
					0);
			e.printStackTrace();
			return mDrawerImages;
		}
	}

	/**
	 * Overwrites the file read by getOfflineImagesForPhone. Write failures are printed and then
	 * dropped.
	 */
	public synchronized void saveImagesAsOfflineForPhone(
			ArrayList<Advertisement> mDrawerImages) {
		try {

			FileOutputStream fileOut = new FileOutputStream(FILE_PATH
					+ "/imagesForPhone.ser");
			ObjectOutputStream objectOut = new ObjectOutputStream(fileOut);
			objectOut.writeObject(mDrawerImages);
			objectOut.close();
			fileOut.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}
}
