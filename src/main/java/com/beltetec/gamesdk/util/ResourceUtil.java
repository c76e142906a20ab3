/*
 * Looks up resource IDs at runtime by name and type within the context's own package, so callers
 * can refer to ids, anims, layouts, styles and drawables by string name.
 */
package com.beltetec.gamesdk.util;

import android.content.Context;

public final class ResourceUtil {
    public static int getId(String res, Context context) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers should
        // check for 0 before using the value.
        return context.getResources().getIdentifier(res, "id", context.getPackageName());
    }

    public static int getAnimId(String res, Context context) {
        return context.getResources().getIdentifier(res, "anim", context.getPackageName());
    }

    public static int getLayoutId(String res, Context context) {
        return context.getResources().getIdentifier(res, "layout", context.getPackageName());
    }

    public static int getStyleId(String res, Context context) {
        return context.getResources().getIdentifier(res, "style", context.getPackageName());
    }

    public static int getDrawableId(String res, Context context) {
        return context.getResources().getIdentifier(res, "drawable", context.getPackageName());
    }


}
