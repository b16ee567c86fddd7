/*
 * Serializable advert record that has only a version id for its serialized form.
 */
package com.galdario.interiordesigner.model;

import java.io.Serializable;

/** An advert image that the app keeps for offline use. */
public class Advertisement implements Serializable {

	private static final long serialVersionUID = 1L;
}
