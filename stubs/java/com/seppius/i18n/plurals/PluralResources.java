/*
 * Replacement for the seppius i18n plurals helper (not served by any registry; not the original source):
 * hands quantity strings to the platform's Resources.getQuantityString, which applies the plural rules of
 * the current locale. The constructor keeps the library's checked exceptions, which the app catches.
 */
package com.seppius.i18n.plurals;

import android.content.res.Resources;

public class PluralResources {

	private final Resources resources;

	public PluralResources(Resources resources) throws SecurityException, NoSuchMethodException {
		this.resources = resources;
	}

	public String getQuantityString(int id, int quantity, Object... formatArgs) {
		return resources.getQuantityString(id, quantity, formatArgs);
	}
}
