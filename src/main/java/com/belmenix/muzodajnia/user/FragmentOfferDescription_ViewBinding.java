/*
 * Wires the four views of a FragmentOfferDescription to its fields from an inflated root view, and
 * nulls them again on unbind. The constructor needs the layout already inflated. Only one unbind
 * is allowed, and a second call throws.
 */
package com.belmenix.muzodajnia.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FragmentOfferDescription_ViewBinding implements Unbinder {
  private FragmentOfferDescription target;

  public FragmentOfferDescription_ViewBinding(FragmentOfferDescription target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source view or its view has another type,
    // so a layout mismatch fails at bind time.
    target.mSummary = Utils.findRequiredViewAsType(source, android.R.id.summary, "field 'mSummary'", LinearLayout.class);
    target.mDescription = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'mDescription'", TextView.class);
    target.mCancelBtn = Utils.findRequiredViewAsType(source, android.R.id.button1, "field 'mCancelBtn'", TextView.class);
    target.mContinueBtn = Utils.findRequiredViewAsType(source, android.R.id.button2, "field 'mContinueBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentOfferDescription target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSummary = null;
    target.mDescription = null;
    target.mCancelBtn = null;
    target.mContinueBtn = null;
  }
}
