package com.belmenix.muzodajnia.userplaylists;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;

/**
 * Binds the fragment's own views. The row views are bound per holder by
 * FragmentUserPlaylists$PlaylistHolder_ViewBinding.
 */
public class FragmentUserPlaylists_ViewBinding implements Unbinder {
  private FragmentUserPlaylists target;

  @UiThread
  public FragmentUserPlaylists_ViewBinding(FragmentUserPlaylists target, View source) {
    this.target = target;

    // Each required lookup throws if its id is missing from the layout or has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.error_view, "field 'mEmptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentUserPlaylists target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mEmptyView = null;
  }
}
