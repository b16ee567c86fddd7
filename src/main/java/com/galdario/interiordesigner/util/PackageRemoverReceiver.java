/*
 * Broadcast receiver that deletes the app's pdfReader data directory through
 * ResponseParser.deleteDirectory on every intent it receives. It never checks the intent's action,
 * so which broadcasts trigger the delete depends only on how the receiver is registered.
 */
package com.galdario.interiordesigner.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

public class PackageRemoverReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		File dir = new File("data/data/com.galdario.interiordesigner/" 
				+ "pdfReader/1bf9ad294e7816daef8ff11a87505ffa/");
		ResponseParser.deleteDirectory(dir);
	}

}
