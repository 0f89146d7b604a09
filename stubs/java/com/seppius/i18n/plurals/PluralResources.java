/*
 * Replacement for the seppius i18n plurals helper (not served by any registry; not the original source):
 * hands quantity strings to the platform's Resources.getQuantityString, which applies the plural rules of
 * the current locale. The platform method is looked up by reflection when constructed, which is where the
 * constructor's checked exceptions come from.
 */
package com.seppius.i18n.plurals;

import android.content.res.Resources;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PluralResources {

	private final Resources resources;
	private final Method getQuantityString;

	public PluralResources(Resources resources) throws SecurityException, NoSuchMethodException {
		this.resources = resources;
		getQuantityString = Resources.class.getMethod("getQuantityString", int.class, int.class, Object[].class);
	}

	public String getQuantityString(int id, int quantity, Object... formatArgs) {
		try {
			return (String) getQuantityString.invoke(resources, id, quantity, formatArgs);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			// Resources.NotFoundException and the format errors come through unchanged.
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			throw new IllegalStateException(cause);
		}
	}
}
