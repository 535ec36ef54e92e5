/*
 * Fills the header row holder's title field from the given view when constructed, and clears it
 * again in unbind so the holder keeps no view reference. A second unbind call throws
 * IllegalStateException.
 */
package com.belmenix.muzodajnia.search;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SearchResultsAdapter$HeaderHolder_ViewBinding implements Unbinder {
  private SearchResultsAdapter.HeaderHolder target;

  public SearchResultsAdapter$HeaderHolder_ViewBinding(SearchResultsAdapter.HeaderHolder target,
      View source) {
    this.target = target;

    target.mTitleView = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'mTitleView'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchResultsAdapter.HeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
  }
}
