/*
 * Binds an ArtistHolder's title and menu views from its item view by id, and clears them again in
 * unbind.
 */
package com.belmenix.muzodajnia.local;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;

public class FragmentArtists$ArtistHolder_ViewBinding implements Unbinder {
  private FragmentArtists.ArtistHolder target;

  public FragmentArtists$ArtistHolder_ViewBinding(FragmentArtists.ArtistHolder target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a TextView, naming the field in the message.
    target.title = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'title'", TextView.class);
    target.menu = Utils.findRequiredView(source, R.id.menu, "field 'menu'");
  }

  @Override
  public void unbind() {
    FragmentArtists.ArtistHolder target = this.target;
    // this.target is set to null just below, so only the first unbind gets past this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.menu = null;
  }
}
