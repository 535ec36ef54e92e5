/*
 * ButterKnife's binding for FragmentProfile: the constructor looks up each bound view by id in the
 * inflated layout and assigns it to the matching fragment field, and unbind clears the same
 * fields. Every lookup is required, so a layout that lacks one of these ids, or holds a view of
 * another type under it, makes the constructor throw.
 */
package com.belmenix.muzodajnia.profile;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.views.AutoCircleImageView;

public class FragmentProfile_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private FragmentProfile target;

  public FragmentProfile_ViewBinding(FragmentProfile target, View source) {
    this.target = target;

    // The avatar uses the framework id android.R.id.icon, so the layout must declare a view with
    // that id.
    target.mAvatar = Utils.findRequiredViewAsType(source, android.R.id.icon, "field 'mAvatar'", AutoCircleImageView.class);
    target.mTracksDownloaded = Utils.findRequiredViewAsType(source, R.id.downloaded, "field 'mTracksDownloaded'", TextView.class);
    target.mRemainingTracks = Utils.findRequiredViewAsType(source, R.id.remaining_songs, "field 'mRemainingTracks'", TextView.class);
    target.mRemainingDays = Utils.findRequiredViewAsType(source, R.id.remaining_days, "field 'mRemainingDays'", TextView.class);
    target.mDays = Utils.findRequiredViewAsType(source, R.id.days, "field 'mDays'", TextView.class);
    target.mAccountData = Utils.findRequiredViewAsType(source, R.id.account_data, "field 'mAccountData'", TextView.class);
    target.mFlags = Utils.findRequiredViewAsType(source, R.id.flags, "field 'mFlags'", TextView.class);
    target.mLogout = Utils.findRequiredViewAsType(source, R.id.logout, "field 'mLogout'", TextView.class);
    target.mBtnPayments = Utils.findRequiredViewAsType(source, R.id.btn_payments, "field 'mBtnPayments'", Button.class);
    target.mBtnVoucher = Utils.findRequiredViewAsType(source, R.id.btn_voucher, "field 'mBtnVoucher'", Button.class);
    target.mBtnResign = Utils.findRequiredViewAsType(source, R.id.btn_resign, "field 'mBtnResign'", TextView.class);
    target.mSubscription = Utils.findRequiredViewAsType(source, R.id.subscription, "field 'mSubscription'", TextView.class);
    // These two are plain Views, so their presence is checked but not their type.
    target.mTakeAShot = Utils.findRequiredView(source, R.id.take_a_shot, "field 'mTakeAShot'");
    target.mChooseFromLib = Utils.findRequiredView(source, R.id.choose_from_lib, "field 'mChooseFromLib'");
  }

  @Override
  public void unbind() {
    FragmentProfile target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mTracksDownloaded = null;
    target.mRemainingTracks = null;
    target.mRemainingDays = null;
    target.mDays = null;
    target.mAccountData = null;
    target.mFlags = null;
    target.mLogout = null;
    target.mBtnPayments = null;
    target.mBtnVoucher = null;
    target.mBtnResign = null;
    target.mSubscription = null;
    target.mTakeAShot = null;
    target.mChooseFromLib = null;
  }
}
