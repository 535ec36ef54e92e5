/*
 * Sets and clears FragmentArtistTracksLocal's RecyclerView field; the constructor requires a view
 * with android.R.id.list, and unbind works once, a second call throwing IllegalStateException.
 */
package com.belmenix.muzodajnia.artist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FragmentArtistTracksLocal_ViewBinding implements Unbinder {
  private FragmentArtistTracksLocal target;

  public FragmentArtistTracksLocal_ViewBinding(FragmentArtistTracksLocal target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FragmentArtistTracksLocal target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
