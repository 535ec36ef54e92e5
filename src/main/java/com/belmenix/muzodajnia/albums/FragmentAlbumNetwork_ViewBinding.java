/*
 * Connects FragmentAlbumNetwork's annotated view fields to views found by id in the inflated
 * layout, and clears them again on unbind. The constructor runs from ButterKnife.bind in
 * onCreateView, and unbind runs from onDestroyView.
 */
package com.belmenix.muzodajnia.albums;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.views.AutoImageView;

public class FragmentAlbumNetwork_ViewBinding implements Unbinder {
  private FragmentAlbumNetwork target;

  public FragmentAlbumNetwork_ViewBinding(FragmentAlbumNetwork target, View source) {
    this.target = target;

    // Throws with the field name in the message if the layout lacks the id or the view has another
    // type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubtitle'", TextView.class);
    target.mBackdropImage = Utils.findRequiredViewAsType(source, R.id.header, "field 'mBackdropImage'", AutoImageView.class);
    target.mHeaderImage = Utils.findRequiredViewAsType(source, android.R.id.icon, "field 'mHeaderImage'", AutoImageView.class);
    target.mFab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFab'", FloatingActionButton.class);
    target.mFavoriteImage = Utils.findRequiredViewAsType(source, R.id.favorite, "field 'mFavoriteImage'", ImageView.class);
    target.mClipboardImage = Utils.findRequiredViewAsType(source, R.id.clipboard, "field 'mClipboardImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    FragmentAlbumNetwork target = this.target;
    // Unbinding twice fails, so onDestroyView must pair each unbind with one bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's mRecyclerView is null, which setAlbumData checks before touching
    // any view.
    target.mRecyclerView = null;
    target.mToolbar = null;
    target.mSubtitle = null;
    target.mBackdropImage = null;
    target.mHeaderImage = null;
    target.mFab = null;
    target.mFavoriteImage = null;
    target.mClipboardImage = null;
  }
}
