/*
 * Sets ActivityOpenSources' mToolbar from a view tree and clears it on unbind, after which the
 * activity holds no reference to that toolbar.
 */
package com.belmenix.muzodajnia.settings;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;

public class ActivityOpenSources_ViewBinding implements Unbinder {
  private ActivityOpenSources target;

  @UiThread
  public ActivityOpenSources_ViewBinding(ActivityOpenSources target) {
    // Binds against the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityOpenSources_ViewBinding(ActivityOpenSources target, View source) {
    this.target = target;

    // The lookup throws if R.id.toolbar is missing from the tree or is not an androidx Toolbar,
    // and names mToolbar in the message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityOpenSources target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // From here on target is null, which is what the check above detects.
    this.target = null;

    target.mToolbar = null;
  }
}
