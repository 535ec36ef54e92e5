/*
 * Fills FragmentRecommends.mRecyclerView from the view with id android.R.id.list, failing if that
 * view is absent or not a RecyclerView. unbind clears the field and throws if called a second
 * time.
 */
package com.belmenix.muzodajnia.network;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FragmentRecommends_ViewBinding implements Unbinder {
  private FragmentRecommends target;

  public FragmentRecommends_ViewBinding(FragmentRecommends target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FragmentRecommends target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
