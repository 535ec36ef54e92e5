/*
 * ButterKnife binding that looks up the fragment's list view and error view inside the given root
 * view and stores them in the fragment's fields; unbind clears those fields again.
 */
package com.belmenix.muzodajnia.local;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;

public class FragmentTracks_ViewBinding implements Unbinder {
    private FragmentTracks target;

    public FragmentTracks_ViewBinding(FragmentTracks target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
        target.mEmptyView = Utils.findRequiredView(source, R.id.error_view, "field 'mEmptyView'");
    }

    @Override
    public void unbind() {
        // A second unbind finds target already null and throws, so the bindings can be cleared
        // only once.
        FragmentTracks target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mRecyclerView = null;
        target.mEmptyView = null;
    }
}
