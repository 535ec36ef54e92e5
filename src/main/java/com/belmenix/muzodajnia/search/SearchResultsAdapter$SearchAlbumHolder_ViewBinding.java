/*
 * Looks up the album row's icon, title and second text view by their platform ids and stores them
 * in the holder's fields. unbind clears the stored target first and then the three fields, so
 * calling it twice throws.
 */
package com.belmenix.muzodajnia.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SearchResultsAdapter$SearchAlbumHolder_ViewBinding implements Unbinder {
  private SearchResultsAdapter.SearchAlbumHolder target;

  public SearchResultsAdapter$SearchAlbumHolder_ViewBinding(SearchResultsAdapter.SearchAlbumHolder target,
      View source) {
    this.target = target;

    // Each lookup finds the view by id inside source and casts it to the given class; the quoted
    // text names the field in the error raised if the view is missing.
    target.mArtwork = Utils.findRequiredViewAsType(source, android.R.id.icon, "field 'mArtwork'", ImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'mTitleView'", TextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, android.R.id.text2, "field 'mSubtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchResultsAdapter.SearchAlbumHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mArtwork = null;
    target.mTitleView = null;
    target.mSubtitle = null;
  }
}
