/*
 * Binds the artist row holder's icon and title views from the given view in the constructor, and
 * nulls both fields in unbind so the holder releases them.
 */
package com.belmenix.muzodajnia.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SearchResultsAdapter$SearchArtistHolder_ViewBinding implements Unbinder {
  private SearchResultsAdapter.SearchArtistHolder target;

  public SearchResultsAdapter$SearchArtistHolder_ViewBinding(
      SearchResultsAdapter.SearchArtistHolder target, View source) {
    this.target = target;

    target.mArtwork = Utils.findRequiredViewAsType(source, android.R.id.icon, "field 'mArtwork'", ImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'mTitleView'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchResultsAdapter.SearchArtistHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call fail at the null check above.
    this.target = null;

    target.mArtwork = null;
    target.mTitleView = null;
  }
}
