/*
 * Connects a FragmentLogin to the views of its inflated layout. The constructor looks up each
 * required view by id and stores it in the fragment's fields. It also attaches click listeners
 * that forward to loginWithPlus, loginWithFacebook and loginWithGoogle. unbind undoes this by
 * clearing those fields and detaching the three listeners, and it may succeed only once per
 * binding.
 */
package com.belmenix.muzodajnia.welcome;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;

public class FragmentLogin_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind sets it to null, and that is how a second unbind call is
   * detected.
   */
  private FragmentLogin target;

  /**
   * The three clickable views are kept so unbind can remove their listeners.
   */
  private View mBtnPlusView;

  /**
   * The Facebook and Google views have no field on the fragment, so this binding holds their only
   * reference.
   */
  private View mFacebookView;

  private View mGoogleView;

  /**
   * Must run on the main thread after the layout containing every id below has been inflated into
   * source. When an id is missing, the lookup fails with an error that quotes the description
   * string naming the field or method.
   */
  @UiThread
  public FragmentLogin_ViewBinding(final FragmentLogin target, View source) {
    this.target = target;

    target.mMuzoLogo = Utils.findRequiredViewAsType(source, R.id.muzo_welcome_logo, "field 'mMuzoLogo'", ImageView.class);
    View view;
    // icon3 is both stored on the fragment and made clickable, so a single lookup serves both
    // purposes.
    view = Utils.findRequiredView(source, R.id.icon3, "field 'mBtnPlus' and method 'loginWithPlus'");
    target.mBtnPlus = view;
    mBtnPlusView = view;
    // DebouncingOnClickListener drops rapid repeat taps before calling the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginWithPlus();
      }
    });
    target.mBtnForgotPassword = Utils.findRequiredViewAsType(source, R.id.btn_forgotpass, "field 'mBtnForgotPassword'", TextView.class);
    target.mBtnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsername'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPassword'", EditText.class);
    target.mCode = Utils.findRequiredViewAsType(source, R.id.code, "field 'mCode'", EditText.class);
    target.mNewPassword = Utils.findRequiredViewAsType(source, R.id.newpassword, "field 'mNewPassword'", EditText.class);
    target.mConfirmPassword = Utils.findRequiredViewAsType(source, R.id.confirm_password, "field 'mConfirmPassword'", EditText.class);
    target.mSectionLogin = Utils.findRequiredViewAsType(source, R.id.section_login, "field 'mSectionLogin'", RelativeLayout.class);
    target.mSectionForgotPass = Utils.findRequiredViewAsType(source, R.id.section_forgotpass, "field 'mSectionForgotPass'", RelativeLayout.class);
    target.mSectionRemindPass = Utils.findRequiredViewAsType(source, R.id.section_remindpass, "field 'mSectionRemindPass'", RelativeLayout.class);
    // These three are bound as plain View, so no cast is checked for them.
    target.mBtnBack = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack'");
    target.mBtnRemindPassword = Utils.findRequiredView(source, R.id.btn_remindpassword, "field 'mBtnRemindPassword'");
    target.mBtnSetNewPassword = Utils.findRequiredView(source, R.id.btn_setnewpass, "field 'mBtnSetNewPassword'");
    target.mUserNamePassChange = Utils.findRequiredViewAsType(source, R.id.username_password_change, "field 'mUserNamePassChange'", EditText.class);
    // The Facebook and Google buttons use the framework ids icon1 and icon2 and are bound only for
    // their click handlers.
    view = Utils.findRequiredView(source, android.R.id.icon1, "method 'loginWithFacebook'");
    mFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginWithFacebook();
      }
    });
    view = Utils.findRequiredView(source, android.R.id.icon2, "method 'loginWithGoogle'");
    mGoogleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginWithGoogle();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentLogin target = this.target;
    // target is cleared before anything else, so a second unbind fails here instead of touching
    // views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMuzoLogo = null;
    target.mBtnPlus = null;
    target.mBtnForgotPassword = null;
    target.mBtnLogin = null;
    target.mUsername = null;
    target.mPassword = null;
    target.mCode = null;
    target.mNewPassword = null;
    target.mConfirmPassword = null;
    target.mSectionLogin = null;
    target.mSectionForgotPass = null;
    target.mSectionRemindPass = null;
    target.mBtnBack = null;
    target.mBtnRemindPassword = null;
    target.mBtnSetNewPassword = null;
    target.mUserNamePassChange = null;

    // Each listener captures target, so it must be removed to stop these views from keeping the
    // fragment reachable.
    mBtnPlusView.setOnClickListener(null);
    mBtnPlusView = null;
    mFacebookView.setOnClickListener(null);
    mFacebookView = null;
    mGoogleView.setOnClickListener(null);
    mGoogleView = null;
  }
}
