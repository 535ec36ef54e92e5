/*
 * Fills FragmentAlbumLocal's view fields. The constructor looks up each view by id in the inflated
 * layout and checks its type, and unbind sets all of those fields back to null. Every lookup is
 * required, so a layout that lacks one of these ids, or holds a view of another type under it,
 * fails as soon as it is bound.
 */
package com.belmenix.muzodajnia.albums;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.views.AutoImageView;

public class FragmentAlbumLocal_ViewBinding implements Unbinder {
    private FragmentAlbumLocal target;

    public FragmentAlbumLocal_ViewBinding(FragmentAlbumLocal target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubtitle'", TextView.class);
        target.mBackdropImage = Utils.findRequiredViewAsType(source, R.id.header, "field 'mBackdropImage'", AutoImageView.class);
        target.mHeaderImage = Utils.findRequiredViewAsType(source, android.R.id.icon, "field 'mHeaderImage'", AutoImageView.class);
        target.mFabPlayAll = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFabPlayAll'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        FragmentAlbumLocal target = this.target;
        // Clearing target makes unbind single-use, and a second call ends in this exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mToolbar = null;
        target.mSubtitle = null;
        target.mBackdropImage = null;
        target.mHeaderImage = null;
        target.mFabPlayAll = null;
    }
}
