package com.belmenix.muzodajnia.util;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Dismisses a dialog when its activity is destroyed, so a wait dialog still showing then does not
 * leak its window.
 */
public class DialogAutoDismisser {

    private DialogAutoDismisser() {}

    /**
     * Call on the main thread, as for showing the dialog.
     */
    public static void registerDialog(FragmentActivity activity, final DialogInterface dialog) {
        if (activity == null || dialog == null) {
            return;
        }
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException ignore) {
                        // the window is already gone
                    }
                }
            }
        });
    }
}
