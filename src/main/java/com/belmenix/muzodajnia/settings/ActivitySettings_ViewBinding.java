/*
 * Fills ActivitySettings' mToolbar from the decor view or a given root and nulls it on unbind; the
 * one-argument form needs the content view already set, as onCreate does before binding.
 */
package com.belmenix.muzodajnia.settings;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;

public class ActivitySettings_ViewBinding implements Unbinder {
  private ActivitySettings target;

  @UiThread
  public ActivitySettings_ViewBinding(ActivitySettings target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySettings_ViewBinding(ActivitySettings target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySettings target = this.target;
    // Target is nulled right after this check, so only the first unbind clears the field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
