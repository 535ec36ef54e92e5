/*
 * Binds the fragment's RecyclerView from the android list id when constructed and clears it on
 * unbind, so the fragment holds that view only between these two calls.
 */
package com.belmenix.muzodajnia.artist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FragmentArtistTracksNetwork_ViewBinding implements Unbinder {
  private FragmentArtistTracksNetwork target;

  public FragmentArtistTracksNetwork_ViewBinding(FragmentArtistTracksNetwork target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FragmentArtistTracksNetwork target = this.target;
    // The first unbind clears target, so a second call finds null and throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
