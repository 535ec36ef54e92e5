/*
 * Butter Knife binding that connects an albums fragment's list and empty-state views from its
 * inflated layout and clears them again on unbind. The constructor runs on the UI thread after
 * inflation, and unbind can be called only once because a second call throws.
 */
package com.belmenix.muzodajnia.local;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;

public class FragmentAlbums_ViewBinding implements Unbinder {
  private FragmentAlbums target;

  @UiThread
  public FragmentAlbums_ViewBinding(FragmentAlbums target, View source) {
    this.target = target;

    // A required lookup throws, naming the quoted field, if the id is missing from the layout, so
    // the field is never left null.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.error_view, "field 'mEmptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentAlbums target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here is what makes the check above reject a second unbind.
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyView = null;
  }
}
