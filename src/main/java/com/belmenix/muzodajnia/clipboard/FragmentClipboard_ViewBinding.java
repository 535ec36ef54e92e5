/*
 * Binds FragmentClipboard's annotated view fields to the views of its inflated layout and clears
 * them again on unbind. The constructor looks up each view by id, casting to the field's widget
 * type where one is declared; the description string names the field in the error raised when a
 * required view is missing. unbind works only once: it drops the target first, so a second call
 * throws IllegalStateException.
 */
package com.belmenix.muzodajnia.clipboard;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belmenix.muzodajnia.R;

public class FragmentClipboard_ViewBinding implements Unbinder {
    private FragmentClipboard target;

    public FragmentClipboard_ViewBinding(FragmentClipboard target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mAlbumsLayout = Utils.findRequiredViewAsType(source, R.id.albums_layout, "field 'mAlbumsLayout'", LinearLayout.class);
        target.mAlbum1Layout = Utils.findRequiredViewAsType(source, R.id.album1, "field 'mAlbum1Layout'", LinearLayout.class);
        target.mAlbum2Layout = Utils.findRequiredViewAsType(source, R.id.album2, "field 'mAlbum2Layout'", LinearLayout.class);
        target.mAlbum3Layout = Utils.findRequiredViewAsType(source, R.id.album3, "field 'mAlbum3Layout'", LinearLayout.class);
        target.mTracksLayout = Utils.findRequiredViewAsType(source, R.id.tracks_layout, "field 'mTracksLayout'", LinearLayout.class);
        target.mFabDownloadAll = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFabDownloadAll'", FloatingActionButton.class);
        // Headers and the empty view are declared as plain View, so they need no typed lookup.
        target.mAlbumsHeader = Utils.findRequiredView(source, R.id.albums_header, "field 'mAlbumsHeader'");
        target.mTracksHeader = Utils.findRequiredView(source, R.id.tracks_header, "field 'mTracksHeader'");
        target.mEmptyView = Utils.findRequiredView(source, R.id.error_view, "field 'mEmptyView'");
    }

    @Override
    public void unbind() {
        FragmentClipboard target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target before the fields marks this binder as used, which the null check
        // above relies on.
        this.target = null;

        target.mToolbar = null;
        target.mAlbumsLayout = null;
        target.mAlbum1Layout = null;
        target.mAlbum2Layout = null;
        target.mAlbum3Layout = null;
        target.mTracksLayout = null;
        target.mFabDownloadAll = null;
        target.mAlbumsHeader = null;
        target.mTracksHeader = null;
        target.mEmptyView = null;
    }
}
