/*
 * Fills the four view fields of an AlbumHolder from its item view, and nulls them on unbind.
 */
package com.belmenix.muzodajnia.artist;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.views.AutoImageView;

public class FragmentArtistAlbumsLocal$AlbumHolder_ViewBinding implements Unbinder {
  private FragmentArtistAlbumsLocal.AlbumHolder target;

  public FragmentArtistAlbumsLocal$AlbumHolder_ViewBinding(FragmentArtistAlbumsLocal.AlbumHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, android.R.id.icon, "field 'image'", AutoImageView.class);
    target.title = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'title'", TextView.class);
    target.artist = Utils.findRequiredViewAsType(source, R.id.artist, "field 'artist'", TextView.class);
    // menu is declared as a plain View, so findRequiredView is used here with no type cast.
    target.menu = Utils.findRequiredView(source, R.id.menu, "field 'menu'");
  }

  @Override
  public void unbind() {
    FragmentArtistAlbumsLocal.AlbumHolder target = this.target;
    // Throws on a repeat call, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.title = null;
    target.artist = null;
    target.menu = null;
  }
}
