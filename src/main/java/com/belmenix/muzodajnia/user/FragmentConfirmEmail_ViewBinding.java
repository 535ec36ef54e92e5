/*
 * Looks up FragmentConfirmEmail's two button labels by framework id and the code field by the
 * app's own id, throwing if any view is missing or of another type. unbind nulls the three fields
 * and the target reference, so calling it again throws IllegalStateException.
 */
package com.belmenix.muzodajnia.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;

public class FragmentConfirmEmail_ViewBinding implements Unbinder {
  private FragmentConfirmEmail target;

  public FragmentConfirmEmail_ViewBinding(FragmentConfirmEmail target, View source) {
    this.target = target;

    target.mConfirmLaterBtn = Utils.findRequiredViewAsType(source, android.R.id.button1, "field 'mConfirmLaterBtn'", TextView.class);
    target.mConfirmBtn = Utils.findRequiredViewAsType(source, android.R.id.button2, "field 'mConfirmBtn'", TextView.class);
    target.mCode = Utils.findRequiredViewAsType(source, R.id.code, "field 'mCode'", EditText.class);
  }

  @Override
  public void unbind() {
    FragmentConfirmEmail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConfirmLaterBtn = null;
    target.mConfirmBtn = null;
    target.mCode = null;
  }
}
