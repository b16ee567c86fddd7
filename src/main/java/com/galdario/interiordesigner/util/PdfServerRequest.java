/*
 * Sends sign-in and sign-out calls to the magazine web service. authenticateUser posts form fields
 * through a Volley queue shared across calls and reports back through a VolleyInterface. logout
 * makes a blocking HttpURLConnection request and signals failure by throwing.
 */
package com.galdario.interiordesigner.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.apache.http.client.ClientProtocolException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/** Calls the magazine web service, which sits on the same host as the CDN. */
public class PdfServerRequest {

	static final String SERVICE_URL = "http://magazine-cdn.example/version5/webservice/";
	private static RequestQueue requestQueue;
	private static Context queueContext;

	/** Posts the credentials; the reply, or the error, comes back through callback. */
	public static void authenticateUser(final String userName, final String password, final String guid,
			Context context, final VolleyInterface callback) {
		// Volley delivers onResponse and onErrorResponse on the main thread, so the callback runs
		// there; tests let the main looper run for it with TestSupport.waitFor.
		StringRequest request = new StringRequest(Request.Method.POST, SERVICE_URL + "authenticateUser",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						callback.notifySuccess(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.notifyError(error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("username", userName);
				params.put("password", password);
				params.put("guid", guid);
				return params;
			}
		};
		getRequestQueue(context).add(request);
	}

	private static synchronized RequestQueue getRequestQueue(Context context) {
		// One queue is kept for one application context; a call with a different application
		// context builds a new queue in its place.
		if (requestQueue == null || queueContext != context.getApplicationContext()) {
			queueContext = context.getApplicationContext();
			requestQueue = Volley.newRequestQueue(queueContext);
		}
		return requestQueue;
	}

	/** Tells the server that the user with this guid signed out. */
	public static void logout(String guid, Context context) throws ClientProtocolException, IOException {
		// The guid is URL-encoded into the query, so characters such as & or spaces cannot break
		// the request. The call blocks the calling thread until the reply code arrives.
		HttpURLConnection connection = (HttpURLConnection) new URL(SERVICE_URL + "logout?guid="
				+ URLEncoder.encode(guid, "UTF-8")).openConnection();
		try {
			int code = connection.getResponseCode();
			// Any status other than 200 is reported as a ClientProtocolException that carries the
			// code.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new ClientProtocolException("logout answered " + code);
			}
		} finally {
			// Calling disconnect in finally releases the connection whether the status check
			// passes or throws.
			connection.disconnect();
		}
	}
}
