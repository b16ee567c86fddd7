/*
 * A two-method callback: one method takes the reply text, the other the Volley error.
 */
package com.galdario.interiordesigner.util;

import com.android.volley.VolleyError;

/** Receives the reply of a PdfServerRequest call. */
public interface VolleyInterface {

	void notifySuccess(String response);

	void notifyError(VolleyError error);
}
