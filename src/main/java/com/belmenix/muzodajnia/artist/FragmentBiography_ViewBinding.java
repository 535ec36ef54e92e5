/*
 * Finds the title, text and close views of a FragmentBiography by their android ids and assigns
 * them to its fields, then nulls them on unbind. ButterKnife's findRequiredViewAsType throws if a
 * view is missing or has another type.
 */
package com.belmenix.muzodajnia.artist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FragmentBiography_ViewBinding implements Unbinder {
  private FragmentBiography target;

  public FragmentBiography_ViewBinding(FragmentBiography target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'mTitle'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'mContent'", TextView.class);
    target.mClose = Utils.findRequiredViewAsType(source, android.R.id.closeButton, "field 'mClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    FragmentBiography target = this.target;
    // After the first unbind target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mContent = null;
    target.mClose = null;
  }
}
