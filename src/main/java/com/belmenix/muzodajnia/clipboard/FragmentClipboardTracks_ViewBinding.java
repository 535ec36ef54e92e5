/*
 * Fills the toolbar, list and FAB fields of FragmentClipboardTracks from its inflated view and
 * sets them back to null in unbind, using the same three ids as the clipboard albums binding.
 */
package com.belmenix.muzodajnia.clipboard;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belmenix.muzodajnia.R;

public class FragmentClipboardTracks_ViewBinding implements Unbinder {
  private FragmentClipboardTracks target;

  @UiThread
  public FragmentClipboardTracks_ViewBinding(FragmentClipboardTracks target, View source) {
    this.target = target;

    // Each required lookup throws if its id is missing from the layout or has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The list must be a RecyclerView under the platform list id.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mFabDownloadAll = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFabDownloadAll'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentClipboardTracks target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind hits the check above instead of
    // running again.
    this.target = null;

    // After this the fragment holds none of the views of the destroyed layout.
    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mFabDownloadAll = null;
  }
}
