/*
 * Fills the toolbar, list and FAB fields of FragmentClipboardAlbums from its inflated view and
 * sets them back to null in unbind.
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

public class FragmentClipboardAlbums_ViewBinding implements Unbinder {
  private FragmentClipboardAlbums target;

  @UiThread
  public FragmentClipboardAlbums_ViewBinding(FragmentClipboardAlbums target, View source) {
    this.target = target;

    // Each required lookup throws if its id is missing from the layout or has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mFabDownloadAll = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFabDownloadAll'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentClipboardAlbums target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the old views.
    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mFabDownloadAll = null;
  }
}
