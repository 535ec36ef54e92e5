/*
 * Assigns FragmentRadioList's mRecyclerView and mToolbar from views found by id under the given
 * root, and sets both back to null on unbind.
 */
package com.belmenix.muzodajnia.radio;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;

public class FragmentRadioList_ViewBinding implements Unbinder {
  private FragmentRadioList target;

  @UiThread
  public FragmentRadioList_ViewBinding(FragmentRadioList target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent from source or the view has another type, and the
    // quoted field name goes into the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentRadioList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mToolbar = null;
  }
}
