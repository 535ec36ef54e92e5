/*
 * Fills FragmentPayment's bound fields from the inflated layout when constructed and sets them
 * back to null in unbind. It finds a summary view, the two buttons, a radio group and four payment
 * radio buttons by id. Each lookup is required, so a missing or wrongly typed view fails
 * immediately rather than leaving a null field.
 */
package com.belmenix.muzodajnia.user;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;

public class FragmentPayment_ViewBinding implements Unbinder {
  private FragmentPayment target;

  public FragmentPayment_ViewBinding(FragmentPayment target, View source) {
    this.target = target;

    // mSummary is looked up as a plain View, so no type check is applied to it.
    target.mSummary = Utils.findRequiredView(source, android.R.id.summary, "field 'mSummary'");
    target.mCancelBtn = Utils.findRequiredViewAsType(source, android.R.id.button1, "field 'mCancelBtn'", TextView.class);
    target.mContinueBtn = Utils.findRequiredViewAsType(source, android.R.id.button2, "field 'mContinueBtn'", TextView.class);
    // The radio group is bound from android.R.id.list, so the layout must give the group that
    // framework id.
    target.mRadioGroup = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRadioGroup'", RadioGroup.class);
    target.mPaymentCreditCard = Utils.findRequiredViewAsType(source, R.id.payment_credit_card, "field 'mPaymentCreditCard'", RadioButton.class);
    target.mPaymentTransfer = Utils.findRequiredViewAsType(source, R.id.payment_transfer, "field 'mPaymentTransfer'", RadioButton.class);
    target.mPaymentPlus = Utils.findRequiredViewAsType(source, R.id.payment_plus, "field 'mPaymentPlus'", RadioButton.class);
    // mPaymentPlus2 is bound to the payment_plus_notconfirmed id.
    target.mPaymentPlus2 = Utils.findRequiredViewAsType(source, R.id.payment_plus_notconfirmed, "field 'mPaymentPlus2'", RadioButton.class);
  }

  @Override
  public void unbind() {
    FragmentPayment target = this.target;
    // unbind is allowed once; after it, target is null and any further call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSummary = null;
    target.mCancelBtn = null;
    target.mContinueBtn = null;
    target.mRadioGroup = null;
    target.mPaymentCreditCard = null;
    target.mPaymentTransfer = null;
    target.mPaymentPlus = null;
    target.mPaymentPlus2 = null;
  }
}
