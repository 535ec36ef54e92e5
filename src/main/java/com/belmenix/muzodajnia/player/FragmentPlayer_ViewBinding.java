/*
 * Connects the views of a FragmentPlayer layout to its fields and clears them again, following the
 * ButterKnife Unbinder pattern. The constructor looks up each view by id inside the source view,
 * checks its type and writes it straight into the fragment's fields. unbind nulls those same
 * fields and refuses a second call.
 */
package com.belmenix.muzodajnia.player;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.views.AutoImageView;
import com.belmenix.muzodajnia.views.ImageButtonWithToolTip;

public class FragmentPlayer_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a repeated unbind is detected.
   */
  private FragmentPlayer target;

  public FragmentPlayer_ViewBinding(FragmentPlayer target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, and the
    // quoted field name is used in that error message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The list and the header icon use framework ids (android.R.id) rather than app ids, so the
    // layout must declare them that way.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mBackdropImage = Utils.findRequiredViewAsType(source, R.id.header, "field 'mBackdropImage'", AutoImageView.class);
    target.mHeaderImage = Utils.findRequiredViewAsType(source, android.R.id.icon, "field 'mHeaderImage'", AutoImageView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'mSeekBar'", SeekBar.class);
    target.mBtnPlay = Utils.findRequiredViewAsType(source, R.id.play, "field 'mBtnPlay'", ImageButton.class);
    target.mBtnNext = Utils.findRequiredViewAsType(source, R.id.next, "field 'mBtnNext'", ImageButton.class);
    target.mBtnPrev = Utils.findRequiredViewAsType(source, R.id.prev, "field 'mBtnPrev'", ImageButton.class);
    target.mBtnShuffle = Utils.findRequiredViewAsType(source, R.id.shuffle, "field 'mBtnShuffle'", ImageButtonWithToolTip.class);
    target.mBtnRepeat = Utils.findRequiredViewAsType(source, R.id.repeat, "field 'mBtnRepeat'", ImageButtonWithToolTip.class);
  }

  @Override
  public void unbind() {
    FragmentPlayer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later call hits the exception above.
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mBackdropImage = null;
    target.mHeaderImage = null;
    target.mSeekBar = null;
    target.mBtnPlay = null;
    target.mBtnNext = null;
    target.mBtnPrev = null;
    target.mBtnShuffle = null;
    target.mBtnRepeat = null;
  }
}
