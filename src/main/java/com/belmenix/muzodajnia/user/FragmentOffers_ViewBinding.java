/*
 * Wires FragmentOffers' row container and its two buttons to the fragment's fields from the
 * inflated view, and nulls them on unbind. A second unbind throws IllegalStateException.
 */
package com.belmenix.muzodajnia.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FragmentOffers_ViewBinding implements Unbinder {
  private FragmentOffers target;

  public FragmentOffers_ViewBinding(FragmentOffers target, View source) {
    this.target = target;

    target.mLayout = Utils.findRequiredViewAsType(source, android.R.id.summary, "field 'mLayout'", LinearLayout.class);
    target.mCancelBtn = Utils.findRequiredViewAsType(source, android.R.id.button1, "field 'mCancelBtn'", TextView.class);
    target.mContinueBtn = Utils.findRequiredViewAsType(source, android.R.id.button2, "field 'mContinueBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentOffers target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind fail the null check above.
    this.target = null;

    target.mLayout = null;
    target.mCancelBtn = null;
    target.mContinueBtn = null;
  }
}
