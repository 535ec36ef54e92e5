/*
 * Butter Knife binding for an artists fragment: it fills the recycler view and empty view fields
 * from the given layout and sets both back to null on unbind. Unbind may run once; repeating it
 * throws IllegalStateException.
 */
package com.belmenix.muzodajnia.local;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;

public class FragmentArtists_ViewBinding implements Unbinder {
  private FragmentArtists target;

  @UiThread
  public FragmentArtists_ViewBinding(FragmentArtists target, View source) {
    this.target = target;

    // Throws with the field name in its message if the layout has no such id, so the fragment
    // never sees a null list view here.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.error_view, "field 'mEmptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentArtists target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes any later unbind fail the check above.
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyView = null;
  }
}
