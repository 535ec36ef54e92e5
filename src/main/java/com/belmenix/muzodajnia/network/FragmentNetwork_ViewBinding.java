/*
 * Fills FragmentNetwork's toolbar, pager and tabs from a view tree and clears them again on
 * unbind. It holds the fragment only between the constructor and unbind, and that reference is
 * what lets unbind tell a first call from a repeat.
 */
package com.belmenix.muzodajnia.network;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.belmenix.muzodajnia.R;

public class FragmentNetwork_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check in unbind relies on this.
   */
  private FragmentNetwork target;

  @UiThread
  public FragmentNetwork_ViewBinding(FragmentNetwork target, View source) {
    // Kept so unbind can clear the same fragment's fields later.
    this.target = target;

    // Each required lookup throws if its id is missing from the layout or has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, android.R.id.tabs, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentNetwork target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later call fails the check above.
    this.target = null;

    target.mToolbar = null;
    target.mPager = null;
    target.mTabLayout = null;
  }
}
