/*
 * Turns resource names into Android resource ids at runtime, so UI code can refer to layouts,
 * views, drawables, strings and colours by string. Every getter goes through getResourceId, which
 * calls Resources.getIdentifier against the application's package. The value getters then load the
 * string or colour for the id they found. getId, getLayoutId, getDrawableId and getString only
 * forward to the other getters.
 */
package com.fentenix.ui.resources;

import android.content.Context;

public final class ResourceIds {
	public static int getIdRes(Context context, String id) {
		return getResourceId(context, "id", id);
	}

	public static int getStringRes(Context context, String strId) {
		return getResourceId(context, "string", strId);
	}

	public static int getLayoutRes(Context context, String layoutId) {
		return getResourceId(context, "layout", layoutId);
	}

	public static int getStyleRes(Context context, String styleId) {
		return getResourceId(context, "style", styleId);
	}

	public static int getDrawableRes(Context context, String drawableId) {
		return getResourceId(context, "drawable", drawableId);
	}

	public static int getColorRes(Context context, String colorId) {
		return getResourceId(context, "color", colorId);
	}

	public static String getStringValue(Context context, String stringId) {
		int resourceId = getResourceId(context, "string", stringId);
		// When the name does not exist, resourceId is 0 and Resources.getString throws
		// Resources.NotFoundException.
		return context.getResources().getString(resourceId);
	}

	public static int getColorValue(Context context, String colorId) {
		int resourceId = getResourceId(context, "color", colorId);
		return context.getResources().getColor(resourceId);
	}

	public static int getId(Context context, String id) {
		return getIdRes(context, id);
	}

	public static int getLayoutId(Context context, String layoutId) {
		return getLayoutRes(context, layoutId);
	}

	public static int getDrawableId(Context context, String drawableId) {
		return getDrawableRes(context, drawableId);
	}

	public static String getString(Context context, String stringId) {
		return getStringValue(context, stringId);
	}

	/**
	 * Throws NullPointerException for a null context or a blank name. An unmatched name is not an
	 * error here: getIdentifier returns 0, and the id getters hand that 0 back to the caller.
	 */
	private static int getResourceId(Context context, String type, String name) {
		if (context == null) {
			throw new NullPointerException("the context is null");
		}
		if (type.trim().length() == 0) {
			throw new NullPointerException("the type is null or empty");
		}
		if (name == null || name.trim().length() == 0) {
			throw new NullPointerException("the attrNme is null or empty");
		}
		// The lookup uses the application's package name, so resources must be packaged in the
		// host app under exactly these names.
		return context.getResources().getIdentifier(name, type, context.getApplicationContext().getPackageName());
	}
}
