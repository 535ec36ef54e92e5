/*
 * Connects FragmentConfirmMsisdn's four annotated fields to their views, looking each one up by
 * id. unbind releases them and can be called only once.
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

public class FragmentConfirmMsisdn_ViewBinding implements Unbinder {
  private FragmentConfirmMsisdn target;

  @UiThread
  public FragmentConfirmMsisdn_ViewBinding(FragmentConfirmMsisdn target, View source) {
    this.target = target;

    // A missing id or a widget of another type makes the lookup fail while binding.
    target.mConfirmLaterBtn = Utils.findRequiredViewAsType(source, android.R.id.button1, "field 'mConfirmLaterBtn'", TextView.class);
    target.mConfirmBtn = Utils.findRequiredViewAsType(source, android.R.id.button2, "field 'mConfirmBtn'", TextView.class);
    target.mCode = Utils.findRequiredViewAsType(source, R.id.code, "field 'mCode'", EditText.class);
    target.mTitle = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentConfirmMsisdn target = this.target;
    // A second unbind call throws here, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConfirmLaterBtn = null;
    target.mConfirmBtn = null;
    target.mCode = null;
    target.mTitle = null;
  }
}
