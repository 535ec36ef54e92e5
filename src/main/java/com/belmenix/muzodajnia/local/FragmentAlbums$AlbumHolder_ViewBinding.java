package com.belmenix.muzodajnia.local;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.views.AutoImageView;

public class FragmentAlbums$AlbumHolder_ViewBinding implements Unbinder {
  private FragmentAlbums.AlbumHolder target;

  public FragmentAlbums$AlbumHolder_ViewBinding(FragmentAlbums.AlbumHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, android.R.id.icon, "field 'image'", AutoImageView.class);
    target.title = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'title'", TextView.class);
    target.artist = Utils.findRequiredViewAsType(source, R.id.artist, "field 'artist'", TextView.class);
    target.menu = Utils.findRequiredView(source, R.id.menu, "field 'menu'");
  }

  @Override
  public void unbind() {
    FragmentAlbums.AlbumHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.title = null;
    target.artist = null;
    target.menu = null;
  }
}
