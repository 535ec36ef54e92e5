/*
 * Fills the seven view fields of FragmentArtistNetwork, the app bar, tabs, pager, toolbar, round
 * artist image, backdrop and favourite icon, from its inflated view, and sets them back to null in
 * unbind.
 */
package com.belmenix.muzodajnia.artist;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.views.AutoCircleImageView;
import com.belmenix.muzodajnia.views.AutoImageView;

public class FragmentArtistNetwork_ViewBinding implements Unbinder {
  private FragmentArtistNetwork target;

  @UiThread
  public FragmentArtistNetwork_ViewBinding(FragmentArtistNetwork target, View source) {
    this.target = target;

    // Each required lookup throws if its id is missing from the layout or has another type.
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBarLayout'", AppBarLayout.class);
    // Tabs and pager use the same ids as the local artist layout, so both artist layouts must
    // define them.
    target.mTabLayout = Utils.findRequiredViewAsType(source, android.R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The round artist image sits under the icon id and must be an AutoCircleImageView.
    target.mImage = Utils.findRequiredViewAsType(source, android.R.id.icon, "field 'mImage'", AutoCircleImageView.class);
    target.mBackdropImage = Utils.findRequiredViewAsType(source, R.id.header, "field 'mBackdropImage'", AutoImageView.class);
    // The favourite icon only has to be a plain ImageView.
    target.mFavoriteImage = Utils.findRequiredViewAsType(source, R.id.favorite, "field 'mFavoriteImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentArtistNetwork target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind hits the check above instead of
    // running again.
    this.target = null;

    // After these lines the fragment keeps no reference to the old view tree.
    target.mAppBarLayout = null;
    target.mTabLayout = null;
    target.mPager = null;
    target.mToolbar = null;
    target.mImage = null;
    target.mBackdropImage = null;
    target.mFavoriteImage = null;
  }
}
