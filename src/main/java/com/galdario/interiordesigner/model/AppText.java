/*
 * Immutable holder for three server-set strings, read through getters after construction.
 */
package com.galdario.interiordesigner.model;

/**
 * The texts and links the server sets for the app: the forgot-password URL and the drawer's
 * custom button. Empty strings hide what they stand for.
 */
public class AppText {

	/**
	 * An empty value hides its element, so the default AppText("", "", "") in
	 * CustomPDFViewerActivity hides both the link and the drawer button.
	 */
	private final String forgotPasswordUrl;
	private final String customButtonText;
	private final String customButtonUrl;

	public AppText(String forgotPasswordUrl, String customButtonText, String customButtonUrl) {
		this.forgotPasswordUrl = forgotPasswordUrl;
		this.customButtonText = customButtonText;
		this.customButtonUrl = customButtonUrl;
	}

	public String getForgotPasswordUrl() {
		return forgotPasswordUrl;
	}

	public String getCustomButtonText() {
		return customButtonText;
	}

	public String getCustomButtonUrl() {
		return customButtonUrl;
	}
}
