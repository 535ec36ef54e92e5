/*
 * Reports device quirks from build constants: a device counts as crashy exactly when its brand
 * contains "samsung" in any case and its API level is below 18.
 */
package com.belmenix.audio.utils;

import android.os.Build;

@SuppressWarnings({"WeakerAccess", "unused", "RedundantSuppression"})
public class PhoneModelHelper {

    /**
     * Samsung devices running below API level 18.
     */
    public static boolean isOldSamsung() {
        return Build.BRAND.toLowerCase().contains("samsung") && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isCrashy() {
        return isOldSamsung();
    }

}
