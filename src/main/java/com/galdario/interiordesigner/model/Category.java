/*
 * Serializable, with public mutable fields, so a list of them can be sent as an intent extra.
 */
package com.galdario.interiordesigner.model;

import java.io.Serializable;

/** A magazine category. */
public class Category implements Serializable {

	private static final long serialVersionUID = 1L;
	public String categoryName;
	public String categoryID;
}
