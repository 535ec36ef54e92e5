/*
 * Sets the fragment's mRecyclerView to the view with ID android.R.id.list found in the given
 * source view, and sets it back to null on unbind. A second unbind throws IllegalStateException,
 * because the first one clears the target.
 */
package com.belmenix.muzodajnia.download.ui;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FragmentDownloadQueue_ViewBinding implements Unbinder {
    private FragmentDownloadQueue target;

    @UiThread
    public FragmentDownloadQueue_ViewBinding(FragmentDownloadQueue target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        FragmentDownloadQueue target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
