/*
 * Text helpers for views: a blank-string test, reading trimmed text from an EditText, and setting
 * a TextView's text either as parsed HTML or as trimmed plain text.
 */
package com.galdario.interiordesigner.util;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.widget.EditText;
import android.widget.TextView;

public class TextUtil {

	/**
	 * Returns true for null, for empty text and for whitespace-only text; for example, "  " trims
	 * to length 0.
	 */
	public static boolean isNull(String str) {
		if (null == str) {
			return true;
		} else if (str.trim().length() <= 0) {
			return true;
		} else {
			return false;
		}
	}

	public static String getText(EditText editText) {
		return editText.getText().toString().trim();
	}

	public static void setText(Context context, TextView view, String text,
			boolean isHtml) {
		if (false == isNull(text)) {
			if (isHtml) {
				view.setText(Html.fromHtml(text));
			} else {
				view.setText(text.trim());
			}
			// OR-ing keeps the existing paint flags and adds subpixel text, and this is applied
			// only when non-blank text was set.
			final int flags = view.getPaintFlags();
			view.setPaintFlags(flags | Paint.SUBPIXEL_TEXT_FLAG);
		} else {
			view.setText("");
		}
	}
}
