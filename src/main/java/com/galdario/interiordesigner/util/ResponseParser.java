/*
 * Reads the sign-in reply, saving the returned GUID to the app preferences, and deletes folder
 * trees recursively.
 */
package com.galdario.interiordesigner.util;

import com.galdario.interiordesigner.activity.CustomPDFViewerActivity;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

public class ResponseParser {

	/**
	 * Reads the server's reply to authenticateUser, for example
	 * {@code <AuthenticateUser><Status>success</Status><GUID>...</GUID></AuthenticateUser>}.
	 * On success the GUID the server gave is stored as "guid", which logout sends back. Anything
	 * that can't be read is a failure.
	 */
	public static boolean parseAuthenticateUserResponse(String response) {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(response)));
			// Status must read exactly success after trimming. A missing Status gives null, so
			// both a failed status and an absent one count as failure.
			if (!"success".equals(textOf(document, "Status"))) {
				return false;
			}
			String guid = textOf(document, "GUID");
			// A success reply without a GUID still returns true, but leaves any guid stored
			// earlier untouched.
			if (guid != null) {
				OneComAppPrefs.getSingleInstance().getAppPrefs().edit().putString("guid", guid).commit();
			}
			return true;
		} catch (Exception e) {
			CustomPDFViewerActivity.LOG.debug("authenticateUser reply could not be read: " + e.getMessage());
			return false;
		}
	}

	private static String textOf(Document document, String tag) {
		NodeList nodes = document.getElementsByTagName(tag);
		// Only the first matching element counts, with surrounding whitespace trimmed; no match
		// gives null.
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
	}

	/** Deletes a folder with all it holds. */
	public static boolean deleteDirectory(File path) {
		// listFiles returns null for a missing folder or a plain file. Then only path.delete()
		// runs, so a folder that never existed gives false.
		File[] files = path.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteDirectory(file);
				} else {
					file.delete();
				}
			}
		}
		return path.delete();
	}
}
