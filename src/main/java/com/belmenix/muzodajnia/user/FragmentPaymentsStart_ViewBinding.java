/*
 * Connects the views of a payments-start layout to the fields of a FragmentPaymentsStart and later
 * releases them. The constructor finds each view by id under the given root and stores it in the
 * matching field of the target. unbind nulls the same fields so the fragment no longer holds the
 * views, and it may be called only once per binding.
 */
package com.belmenix.muzodajnia.user;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;

public class FragmentPaymentsStart_ViewBinding implements Unbinder {
  private FragmentPaymentsStart target;

  /**
   * Each lookup must find a view of the stated type under source. If one is absent or of another
   * type, construction fails with an exception whose message names the field given as the
   * description string.
   */
  public FragmentPaymentsStart_ViewBinding(FragmentPaymentsStart target, View source) {
    this.target = target;

    // button1, button2 and title are platform ids, while the rest come from the app's own
    // resources, so the layout must use exactly these ids.
    target.mCancelBtn = Utils.findRequiredViewAsType(source, android.R.id.button1, "field 'mCancelBtn'", TextView.class);
    target.mContinueBtn = Utils.findRequiredViewAsType(source, android.R.id.button2, "field 'mContinueBtn'", TextView.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.payment_options, "field 'mRadioGroup'", RadioGroup.class);
    target.mChooseOffer = Utils.findRequiredViewAsType(source, R.id.option_subscription, "field 'mChooseOffer'", RadioButton.class);
    target.mChangeOffer = Utils.findRequiredViewAsType(source, R.id.option_change, "field 'mChangeOffer'", RadioButton.class);
    target.mUpgrade = Utils.findRequiredViewAsType(source, R.id.option_upgrade, "field 'mUpgrade'", RadioButton.class);
    target.mHasPackage = Utils.findRequiredViewAsType(source, R.id.option_got_package, "field 'mHasPackage'", RadioButton.class);
    target.mDescription1 = Utils.findRequiredViewAsType(source, R.id.text4, "field 'mDescription1'", TextView.class);
    target.mDescription2 = Utils.findRequiredViewAsType(source, R.id.text5, "field 'mDescription2'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'mTitle'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FragmentPaymentsStart target = this.target;
    // The binding is one-shot: a second unbind finds target already null and throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a repeated call is detected even if nulling
    // the fields were cut short.
    this.target = null;

    target.mCancelBtn = null;
    target.mContinueBtn = null;
    target.mRadioGroup = null;
    target.mChooseOffer = null;
    target.mChangeOffer = null;
    target.mUpgrade = null;
    target.mHasPackage = null;
    target.mDescription1 = null;
    target.mDescription2 = null;
    target.mTitle = null;
    target.mProgressBar = null;
  }
}
