/*
 * Fills the four view fields of FragmentUserPlaylists.PlaylistHolder from a list row's view, and
 * unbind clears them again. Every lookup is required, so a row layout missing any of these ids
 * fails while the holder is being built. No click listeners are set here; the holder attaches its
 * own in bind. unbind throws if it is called a second time.
 */
package com.belmenix.muzodajnia.userplaylists;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.views.AutoImageView;

public class FragmentUserPlaylists$PlaylistHolder_ViewBinding implements Unbinder {
  private FragmentUserPlaylists.PlaylistHolder target;

  public FragmentUserPlaylists$PlaylistHolder_ViewBinding(
      FragmentUserPlaylists.PlaylistHolder target, View source) {
    this.target = target;

    target.mImage = Utils.findRequiredViewAsType(source, android.R.id.icon, "field 'mImage'", AutoImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'mName'", TextView.class);
    target.mLength = Utils.findRequiredViewAsType(source, R.id.secondary_text, "field 'mLength'", TextView.class);
    target.mMenu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'mMenu'", ImageButton.class);
  }

  @Override
  public void unbind() {
    FragmentUserPlaylists.PlaylistHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields is what makes a repeated unbind throw.
    this.target = null;

    target.mImage = null;
    target.mName = null;
    target.mLength = null;
    target.mMenu = null;
  }
}
