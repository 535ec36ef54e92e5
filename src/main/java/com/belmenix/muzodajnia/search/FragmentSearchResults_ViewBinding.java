/*
 * Assigns FragmentSearchResults' toolbar, list and empty view from the inflated layout, and sets
 * all three back to null on unbind.
 */
package com.belmenix.muzodajnia.search;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;

public class FragmentSearchResults_ViewBinding implements Unbinder {
  private FragmentSearchResults target;

  @UiThread
  public FragmentSearchResults_ViewBinding(FragmentSearchResults target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    // The empty view is kept as a plain View; findRequiredView checks only that the id exists, not
    // the view's type.
    target.mEmptyView = Utils.findRequiredView(source, R.id.error_view, "field 'mEmptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentSearchResults target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields turns any later unbind into the exception above.
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mEmptyView = null;
  }
}
