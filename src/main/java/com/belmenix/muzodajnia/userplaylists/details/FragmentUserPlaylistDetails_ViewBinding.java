package com.belmenix.muzodajnia.userplaylists.details;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.views.RecyclerViewEmptySupport;

public class FragmentUserPlaylistDetails_ViewBinding implements Unbinder {
  private FragmentUserPlaylistDetails target;

  /**
   * Kept only so unbind() can detach the click listener. The fab has no field on the target.
   */
  private View fabView;

  @UiThread
  public FragmentUserPlaylistDetails_ViewBinding(final FragmentUserPlaylistDetails target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if its id is missing from the layout or has another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerViewEmptySupport.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.fab, "method 'onFabClicked'");
    fabView = view;
    // The debouncing listener ignores a second click that arrives before the first one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentUserPlaylistDetails target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.mToolbar = null;

    // Removing the listener drops its reference to the fragment.
    fabView.setOnClickListener(null);
    fabView = null;
  }
}
