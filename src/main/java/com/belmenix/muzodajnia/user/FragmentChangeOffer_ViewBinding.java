/*
 * Connects FragmentChangeOffer's three view fields to the views with the matching framework ids,
 * throwing if a view is absent or of another type. unbind nulls those fields and the stored
 * target, so a second unbind call throws IllegalStateException.
 */
package com.belmenix.muzodajnia.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FragmentChangeOffer_ViewBinding implements Unbinder {
  private FragmentChangeOffer target;

  public FragmentChangeOffer_ViewBinding(FragmentChangeOffer target, View source) {
    this.target = target;

    target.mLayout = Utils.findRequiredViewAsType(source, android.R.id.summary, "field 'mLayout'", LinearLayout.class);
    target.mCancelBtn = Utils.findRequiredViewAsType(source, android.R.id.button1, "field 'mCancelBtn'", TextView.class);
    target.mContinueBtn = Utils.findRequiredViewAsType(source, android.R.id.button2, "field 'mContinueBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentChangeOffer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
    target.mCancelBtn = null;
    target.mContinueBtn = null;
  }
}
