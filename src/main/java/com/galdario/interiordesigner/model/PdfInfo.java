/*
 * Serializable magazine record that keeps all four values as strings, set through the full
 * constructor or left null by the empty one.
 */
package com.galdario.interiordesigner.model;

import java.io.Serializable;

/** One magazine issue as the server lists it. */
public class PdfInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String identifier;
	/**
	 * The flags are strings, so any check on them must compare text; the tests pass "0" for both.
	 */
	private String isSubscribeOnly;
	private String isSpecialFlag;
	private String modifiedDate;

	public PdfInfo() {
	}

	public PdfInfo(String identifier, String isSubscribeOnly, String isSpecialFlag, String modifiedDate) {
		this.identifier = identifier;
		this.isSubscribeOnly = isSubscribeOnly;
		this.isSpecialFlag = isSpecialFlag;
		this.modifiedDate = modifiedDate;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getIsSubscribeOnly() {
		return isSubscribeOnly;
	}

	public String getIsSpecialFlag() {
		return isSpecialFlag;
	}

	public String getModifiedDate() {
		return modifiedDate;
	}
}
