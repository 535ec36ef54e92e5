/*
 * Looks up FragmentConfirmEmailRequired's four views by framework id: the two buttons as plain
 * View, and the title and subtitle as TextView. Each lookup throws if the view is missing or, for
 * the typed ones, of another type. unbind clears those fields and the stored target, so a repeated
 * unbind throws IllegalStateException.
 */
package com.belmenix.muzodajnia.user;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FragmentConfirmEmailRequired_ViewBinding implements Unbinder {
  private FragmentConfirmEmailRequired target;

  public FragmentConfirmEmailRequired_ViewBinding(FragmentConfirmEmailRequired target, View source) {
    this.target = target;

    target.mConfirmLaterBtn = Utils.findRequiredView(source, android.R.id.button1, "field 'mConfirmLaterBtn'");
    target.mConfirmBtn = Utils.findRequiredView(source, android.R.id.button2, "field 'mConfirmBtn'");
    target.mTitle = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'mTitle'", TextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'mSubtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentConfirmEmailRequired target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConfirmLaterBtn = null;
    target.mConfirmBtn = null;
    target.mTitle = null;
    target.mSubtitle = null;
  }
}
