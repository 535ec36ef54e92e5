/*
 * Fills FragmentSinglePlaylist's list, floating button, header image, subtitle and toolbar from a
 * view tree, and clears them on unbind. It keeps the fragment only until unbind, and unbind checks
 * that reference so it runs once. Every view is required, so the layout in use must provide all
 * five ids with matching types.
 */
package com.belmenix.muzodajnia.playlists;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.views.AutoImageView;

public class FragmentSinglePlaylist_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is what makes a second call throw.
   */
  private FragmentSinglePlaylist target;

  @UiThread
  public FragmentSinglePlaylist_ViewBinding(FragmentSinglePlaylist target, View source) {
    // Stored so unbind can clear the same fragment's fields.
    this.target = target;

    // Each required lookup throws if its id is missing from the layout or has another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mFab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFab'", FloatingActionButton.class);
    target.mHeaderImage = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeaderImage'", AutoImageView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubtitle'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentSinglePlaylist target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeated call fails before touching the fields.
    this.target = null;

    // Cleared so the fragment keeps no views after unbind.
    target.mRecyclerView = null;
    target.mFab = null;
    target.mHeaderImage = null;
    target.mSubtitle = null;
    target.mToolbar = null;
  }
}
