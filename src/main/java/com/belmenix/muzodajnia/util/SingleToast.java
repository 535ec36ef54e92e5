/*
 * Shows at most one toast at a time: each call posts to the main thread, cancels the previous
 * toast held in mToast, and replaces it with the new one.
 */
package com.belmenix.muzodajnia.util;

import android.content.Context;
import android.widget.Toast;

public class SingleToast {

    /**
     * Read and written only inside the runnables passed to runOnMainThread.
     */
    private static Toast mToast;

    public static void show(final Context context, final String text, final int duration) {
        ThreadingUtility.runOnMainThread(() -> {
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(context, text, duration);
            mToast.show();
        });
    }

    public static void show(final Context context, final int textResId, final int duration) {
        ThreadingUtility.runOnMainThread(() -> {
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(context, textResId, duration);
            mToast.show();
        });
    }

}
