/*
 * Binds the RecyclerView field of FragmentArtistAlbumsLocal to the view with id android.R.id.list
 * under the given root, and nulls it again in unbind.
 */
package com.belmenix.muzodajnia.artist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FragmentArtistAlbumsLocal_ViewBinding implements Unbinder {
  private FragmentArtistAlbumsLocal target;

  public FragmentArtistAlbumsLocal_ViewBinding(FragmentArtistAlbumsLocal target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FragmentArtistAlbumsLocal target = this.target;
    // A repeat unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
