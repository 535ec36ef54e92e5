/*
 * Fills the toolbar and list fields of FragmentArtistAlbumsNetwork from its inflated view and sets
 * them back to null in unbind.
 */
package com.belmenix.muzodajnia.artist;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;

public class FragmentArtistAlbumsNetwork_ViewBinding implements Unbinder {
  private FragmentArtistAlbumsNetwork target;

  public FragmentArtistAlbumsNetwork_ViewBinding(FragmentArtistAlbumsNetwork target, View source) {
    this.target = target;

    // Each required lookup throws if its id is missing from the layout or has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FragmentArtistAlbumsNetwork target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
  }
}
