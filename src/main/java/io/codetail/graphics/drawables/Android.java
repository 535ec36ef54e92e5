/*
 * Caches the device API level and answers whether it is at least Lollipop or at least KitKat.
 */
package io.codetail.graphics.drawables;

import android.os.Build;

class Android {
    public static int VERSION = Build.VERSION.SDK_INT;

    public static boolean isLollipop() {
        return VERSION >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isKitkat() {
        return VERSION >= Build.VERSION_CODES.KITKAT;
    }
}
