/*
 * Connects FragmentConfirmMsisdnRequired's five annotated fields to their views, looking each one
 * up by id in the inflated layout. unbind later clears those fields again, and it can be called
 * only once.
 */
package com.belmenix.muzodajnia.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;

public class FragmentConfirmMsisdnRequired_ViewBinding implements Unbinder {
  private FragmentConfirmMsisdnRequired target;

  @UiThread
  public FragmentConfirmMsisdnRequired_ViewBinding(FragmentConfirmMsisdnRequired target, View source) {
    this.target = target;

    // Each lookup is required and type-checked, so a layout without one of these ids or with a
    // different widget type fails here.
    target.mConfirmLaterBtn = Utils.findRequiredViewAsType(source, android.R.id.button1, "field 'mConfirmLaterBtn'", TextView.class);
    target.mConfirmBtn = Utils.findRequiredViewAsType(source, android.R.id.button2, "field 'mConfirmBtn'", TextView.class);
    target.mNumber = Utils.findRequiredViewAsType(source, R.id.phone_numer, "field 'mNumber'", EditText.class);
    target.mTitle = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'mTitle'", TextView.class);
    target.mDesc = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'mDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentConfirmMsisdnRequired target = this.target;
    // Dropping target first makes a second unbind call throw instead of silently clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConfirmLaterBtn = null;
    target.mConfirmBtn = null;
    target.mNumber = null;
    target.mTitle = null;
    target.mDesc = null;
  }
}
