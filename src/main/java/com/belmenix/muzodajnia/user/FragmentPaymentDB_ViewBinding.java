/*
 * Binds FragmentPaymentDB's six views by id from the inflated root in the constructor and clears
 * them in unbind. Each lookup requires the view to exist with the given type, so a layout lacking
 * one fails at bind time.
 */
package com.belmenix.muzodajnia.user;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;

public class FragmentPaymentDB_ViewBinding implements Unbinder {
  private FragmentPaymentDB target;

  public FragmentPaymentDB_ViewBinding(FragmentPaymentDB target, View source) {
    this.target = target;

    target.mCancelBtn = Utils.findRequiredViewAsType(source, android.R.id.button1, "field 'mCancelBtn'", TextView.class);
    target.mContinueBtn = Utils.findRequiredViewAsType(source, android.R.id.button2, "field 'mContinueBtn'", TextView.class);
    target.mDesc = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'mDesc'", TextView.class);
    target.mDesc2 = Utils.findRequiredViewAsType(source, R.id.text5, "field 'mDesc2'", TextView.class);
    target.mCheckbox1 = Utils.findRequiredViewAsType(source, R.id.checkbox_box, "field 'mCheckbox1'", CheckBox.class);
    target.mCheckbox2 = Utils.findRequiredViewAsType(source, R.id.checkbox2_box, "field 'mCheckbox2'", CheckBox.class);
  }

  @Override
  public void unbind() {
    FragmentPaymentDB target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancelBtn = null;
    target.mContinueBtn = null;
    target.mDesc = null;
    target.mDesc2 = null;
    target.mCheckbox1 = null;
    target.mCheckbox2 = null;
  }
}
