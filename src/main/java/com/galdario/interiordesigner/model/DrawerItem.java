/*
 * Immutable value for one drawer row; its fields are fixed at construction.
 */
package com.galdario.interiordesigner.model;

/** One row of the right drawer: an icon, a name and the id of what it opens. */
public class DrawerItem {

	public final int icon;
	public final String name;
	public final String id;

	public DrawerItem(int icon, String name, String id) {
		this.icon = icon;
		this.name = name;
		this.id = id;
	}
}
