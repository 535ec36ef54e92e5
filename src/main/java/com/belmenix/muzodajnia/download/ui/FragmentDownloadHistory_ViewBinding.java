/*
 * Binds FragmentDownloadHistory's two view fields from its root view: the list RecyclerView and
 * the error_view. Both are looked up as required, so a missing id fails at bind time. unbind sets
 * both fields back to null and can run only once.
 */
package com.belmenix.muzodajnia.download.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;

public class FragmentDownloadHistory_ViewBinding implements Unbinder {
  private FragmentDownloadHistory target;

  public FragmentDownloadHistory_ViewBinding(FragmentDownloadHistory target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.error_view, "field 'mEmptyView'");
  }

  @Override
  public void unbind() {
    FragmentDownloadHistory target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyView = null;
  }
}
