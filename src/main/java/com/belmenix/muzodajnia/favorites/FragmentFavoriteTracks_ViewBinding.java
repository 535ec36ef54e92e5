/*
 * Attaches a FragmentFavoriteTracks to its list and toolbar by id when its view is created. Unbind
 * nulls both fields so the fragment no longer holds them, and a second unbind throws.
 */
package com.belmenix.muzodajnia.favorites;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;

public class FragmentFavoriteTracks_ViewBinding implements Unbinder {
  private FragmentFavoriteTracks target;

  @UiThread
  public FragmentFavoriteTracks_ViewBinding(FragmentFavoriteTracks target, View source) {
    this.target = target;

    // The list uses the platform id android.R.id.list. The lookup throws if the layout lacks it or
    // it is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentFavoriteTracks target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mToolbar = null;
  }
}
