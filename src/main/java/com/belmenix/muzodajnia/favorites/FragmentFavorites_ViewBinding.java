/*
 * Fills each view field of a FragmentFavorites by looking up its id in the given root view, and
 * clears those fields again on unbind. The constructor assigns every field at once, and unbind
 * nulls them all, so the fragment's views can be released.
 */
package com.belmenix.muzodajnia.favorites;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;

public class FragmentFavorites_ViewBinding implements Unbinder {
  /**
   * A null target marks the bindings as already cleared.
   */
  private FragmentFavorites target;

  public FragmentFavorites_ViewBinding(FragmentFavorites target, View source) {
    this.target = target;

    // The lookups for the toolbar and the layouts also check the view's type; the headers and the
    // empty view are plain View lookups. Each lookup names its field for the error it reports.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mArtistsLayout = Utils.findRequiredViewAsType(source, R.id.artists_layout, "field 'mArtistsLayout'", LinearLayout.class);
    target.mAlbumsLayout = Utils.findRequiredViewAsType(source, R.id.albums_layout, "field 'mAlbumsLayout'", LinearLayout.class);
    target.mAlbum1Layout = Utils.findRequiredViewAsType(source, R.id.album1, "field 'mAlbum1Layout'", LinearLayout.class);
    target.mAlbum2Layout = Utils.findRequiredViewAsType(source, R.id.album2, "field 'mAlbum2Layout'", LinearLayout.class);
    target.mAlbum3Layout = Utils.findRequiredViewAsType(source, R.id.album3, "field 'mAlbum3Layout'", LinearLayout.class);
    target.mTracksLayout = Utils.findRequiredViewAsType(source, R.id.tracks_layout, "field 'mTracksLayout'", LinearLayout.class);
    target.mArtistsHeader = Utils.findRequiredView(source, R.id.artists_header, "field 'mArtistsHeader'");
    target.mAlbumsHeader = Utils.findRequiredView(source, R.id.albums_header, "field 'mAlbumsHeader'");
    target.mTracksHeader = Utils.findRequiredView(source, R.id.tracks_header, "field 'mTracksHeader'");
    target.mEmptyView = Utils.findRequiredView(source, R.id.error_view, "field 'mEmptyView'");
  }

  @Override
  public void unbind() {
    FragmentFavorites target = this.target;
    // Unbinding twice throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The link is cleared before the fields are nulled, so any later unbind call fails at the
    // check above.
    this.target = null;

    target.mToolbar = null;
    target.mArtistsLayout = null;
    target.mAlbumsLayout = null;
    target.mAlbum1Layout = null;
    target.mAlbum2Layout = null;
    target.mAlbum3Layout = null;
    target.mTracksLayout = null;
    target.mArtistsHeader = null;
    target.mAlbumsHeader = null;
    target.mTracksHeader = null;
    target.mEmptyView = null;
  }
}
