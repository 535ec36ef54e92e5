/*
 * Fills the tab, pager, icon, backdrop and toolbar fields of FragmentArtistLocal from its inflated
 * view, and sets them all back to null in unbind.
 */
package com.belmenix.muzodajnia.artist;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.views.AutoCircleImageView;
import com.belmenix.muzodajnia.views.AutoImageView;

public class FragmentArtistLocal_ViewBinding implements Unbinder {
  private FragmentArtistLocal target;

  @UiThread
  public FragmentArtistLocal_ViewBinding(FragmentArtistLocal target, View source) {
    this.target = target;

    // Each required lookup throws if its id is missing from the layout or has another type.
    target.mTabLayout = Utils.findRequiredViewAsType(source, android.R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    // The fragment's tabs, pager and toolbar come from the same ids that the network artist layout
    // uses.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    // The icon id must be an AutoCircleImageView here; a plain image view would make this lookup
    // throw.
    target.mArtistIcon = Utils.findRequiredViewAsType(source, android.R.id.icon, "field 'mArtistIcon'", AutoCircleImageView.class);
    target.mBackdropImage = Utils.findRequiredViewAsType(source, R.id.header, "field 'mBackdropImage'", AutoImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentArtistLocal target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind hits the check above instead of
    // running again.
    this.target = null;

    // After this the fragment no longer holds any view of the destroyed layout.
    target.mTabLayout = null;
    target.mPager = null;
    target.mArtistIcon = null;
    target.mBackdropImage = null;
    target.mToolbar = null;
  }
}
