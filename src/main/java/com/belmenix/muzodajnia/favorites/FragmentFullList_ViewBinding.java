/*
 * Binds and clears the RecyclerView and Toolbar fields of a FragmentFullList: the constructor
 * looks both views up in the inflated layout, and unbind nulls them.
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

public class FragmentFullList_ViewBinding implements Unbinder {
  private FragmentFullList target;

  @UiThread
  public FragmentFullList_ViewBinding(FragmentFullList target, View source) {
    this.target = target;

    // Both views are required, so binding throws if either id is absent from source or the view
    // found there has another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentFullList target = this.target;
    // Clearing target first makes unbind single-use: any later call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mToolbar = null;
  }
}
