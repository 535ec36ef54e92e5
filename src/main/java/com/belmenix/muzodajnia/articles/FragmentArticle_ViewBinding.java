/*
 * Connects the six view fields of FragmentArticle to the views with matching ids under a layout
 * root, and nulls them again in unbind.
 */
package com.belmenix.muzodajnia.articles;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;

public class FragmentArticle_ViewBinding implements Unbinder {
  private FragmentArticle target;

  /**
   * findRequiredViewAsType looks up each id under source and casts the view; the quoted field name
   * appears in its error when a view is missing or has another type.
   */
  public FragmentArticle_ViewBinding(FragmentArticle target, View source) {
    this.target = target;

    target.mImage = Utils.findRequiredViewAsType(source, android.R.id.icon, "field 'mImage'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'mTitle'", TextView.class);
    target.mPublishDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mPublishDate'", TextView.class);
    target.mLead = Utils.findRequiredViewAsType(source, android.R.id.text2, "field 'mLead'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'mContent'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    FragmentArticle target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views once the bindings are
    // cleared.
    target.mImage = null;
    target.mTitle = null;
    target.mPublishDate = null;
    target.mLead = null;
    target.mContent = null;
    target.mToolbar = null;
  }
}
