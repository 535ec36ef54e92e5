/*
 * Wires a NumberedTrackHolder to the views of its row. The constructor finds each view by id in
 * the row's view tree and stores it in a holder field, and unbind sets all nine fields back to
 * null. One binding serves one holder and can be unbound only once.
 */
package com.belmenix.muzodajnia.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.views.DownloadButtonView;
import com.belmenix.muzodajnia.views.JumpingBars;
import com.belmenix.muzodajnia.views.StreamingStatusButtonView;

/**
 * Binds the row views of a NumberedTrackHolder. Subclasses that bind nothing of their own are
 * bound by this class too, since ButterKnife falls back to the nearest superclass binding.
 */
public class NumberedTrackHolder_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a repeated unbind is detected.
   */
  private NumberedTrackHolder target;

  @UiThread
  public NumberedTrackHolder_ViewBinding(NumberedTrackHolder target, View source) {
    this.target = target;

    // Each required lookup throws if its id is missing from the row layout or has another type.
    target.nowPlayingOverlay = Utils.findRequiredViewAsType(source, R.id.now_playing_overlay, "field 'nowPlayingOverlay'", JumpingBars.class);
    target.trackNumber = Utils.findRequiredViewAsType(source, R.id.track_number, "field 'trackNumber'", TextView.class);
    // The title comes from the platform id android.R.id.title rather than an app id, so the row
    // layout must use that id.
    target.title = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.artist, "field 'subtitle'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
    // In this row android.R.id.icon is the download button, while TrackHolder's row uses the same
    // id for its image, so each layout must give that id the type its own binding asks for.
    target.downloadBtn = Utils.findRequiredViewAsType(source, android.R.id.icon, "field 'downloadBtn'", DownloadButtonView.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", ImageButton.class);
    target.streamingBtn = Utils.findRequiredViewAsType(source, R.id.icon2, "field 'streamingBtn'", StreamingStatusButtonView.class);
    target.statusIcon = Utils.findRequiredViewAsType(source, R.id.status_icon, "field 'statusIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NumberedTrackHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call fails the check above.
    this.target = null;

    target.nowPlayingOverlay = null;
    target.trackNumber = null;
    target.title = null;
    target.subtitle = null;
    target.duration = null;
    target.downloadBtn = null;
    target.menu = null;
    target.streamingBtn = null;
    target.statusIcon = null;
  }
}
