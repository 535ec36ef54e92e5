/*
 * Connects a FragmentRegister to its inflated layout. The constructor looks up each required view
 * by id, fills the fragment's fields, and attaches click listeners that forward to
 * registerWithPlus, registerWithGoogle and registerWithFacebook. unbind clears those fields and
 * detaches the three listeners; a second call throws.
 */
package com.belmenix.muzodajnia.welcome;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;

public class FragmentRegister_ViewBinding implements Unbinder {
  private FragmentRegister target;

  /**
   * Kept so unbind can detach the listeners. The Google and Facebook views have no field on the
   * fragment, so only this binding holds them.
   */
  private View mBtnPlusView;

  private View mGoogleView;

  private View mFacebookView;

  /**
   * Must run on the main thread with source inflated from a layout containing every id below. A
   * missing id fails with an error quoting the description string.
   */
  @UiThread
  public FragmentRegister_ViewBinding(final FragmentRegister target, View source) {
    this.target = target;

    target.mMuzoLogo = Utils.findRequiredViewAsType(source, R.id.muzo_welcome_logo, "field 'mMuzoLogo'", ImageView.class);
    View view;
    // icon3 is both stored on the fragment and made clickable, so a single lookup serves both
    // purposes.
    view = Utils.findRequiredView(source, R.id.icon3, "field 'mBtnPlus' and method 'registerWithPlus'");
    target.mBtnPlus = view;
    mBtnPlusView = view;
    // Repeat taps are debounced before registerWithPlus runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerWithPlus();
      }
    });
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPassword'", EditText.class);
    target.mConfirmPassword = Utils.findRequiredViewAsType(source, R.id.confirm_password, "field 'mConfirmPassword'", EditText.class);
    target.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_numer, "field 'mPhoneNumber'", EditText.class);
    // The register button is only stored here; the fragment attaches its own click listener to it.
    target.mBtnRegister = Utils.findRequiredViewAsType(source, android.R.id.button1, "field 'mBtnRegister'", Button.class);
    target.mCheckAgreements = Utils.findRequiredViewAsType(source, R.id.rb_choice, "field 'mCheckAgreements'", CheckBox.class);
    target.mCheckCommunications = Utils.findRequiredViewAsType(source, R.id.rb_msg_choice, "field 'mCheckCommunications'", CheckBox.class);
    target.mAcceptAgreements = Utils.findRequiredViewAsType(source, R.id.rb_choice_desc, "field 'mAcceptAgreements'", TextView.class);
    target.mBtnBack = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack'");
    view = Utils.findRequiredView(source, android.R.id.icon2, "method 'registerWithGoogle'");
    mGoogleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerWithGoogle();
      }
    });
    view = Utils.findRequiredView(source, android.R.id.icon1, "method 'registerWithFacebook'");
    mFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerWithFacebook();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentRegister target = this.target;
    // target is cleared first, so a repeated unbind fails here instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMuzoLogo = null;
    target.mBtnPlus = null;
    target.mEmail = null;
    target.mPassword = null;
    target.mConfirmPassword = null;
    target.mPhoneNumber = null;
    target.mBtnRegister = null;
    target.mCheckAgreements = null;
    target.mCheckCommunications = null;
    target.mAcceptAgreements = null;
    target.mBtnBack = null;

    // Each listener captures target, so removing it stops these views from keeping the fragment
    // reachable.
    mBtnPlusView.setOnClickListener(null);
    mBtnPlusView = null;
    mGoogleView.setOnClickListener(null);
    mGoogleView = null;
    mFacebookView.setOnClickListener(null);
    mFacebookView = null;
  }
}
