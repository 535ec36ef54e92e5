/*
 * Connects MiniPlayerView's annotated fields and click handlers to its inflated layout. The
 * constructor looks up each required child by id and casts it to the field's type. For the three
 * clickable views it installs a DebouncingOnClickListener that forwards to onPlayClick,
 * onBackClick or onRippleClick, and keeps those views so unbind can detach the listeners. unbind
 * clears every field and listener and may run only once.
 */
package com.belmenix.muzodajnia.miniplayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.views.BackdropAutoImageView;
import com.belmenix.muzodajnia.views.DownloadButtonView;

public class MiniPlayerView_ViewBinding implements Unbinder {
  private MiniPlayerView target;

  /**
   * Each of these holds a clickable view whose listener has to be removed in unbind.
   */
  private View view2131296706;

  private View view2131296619;

  private View view2131296739;

  public MiniPlayerView_ViewBinding(MiniPlayerView target) {
    // Uses the target itself as the lookup root, which works because init inflates the layout into
    // the view.
    this(target, target);
  }

  public MiniPlayerView_ViewBinding(final MiniPlayerView target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'mSeekBar'", SeekBar.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'mTitleView'", TextView.class);
    target.mSubtitleView = Utils.findRequiredViewAsType(source, android.R.id.text2, "field 'mSubtitleView'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, android.R.id.icon, "field 'mImage'", BackdropAutoImageView.class);
    target.mDownloadView = Utils.findRequiredViewAsType(source, R.id.download, "field 'mDownloadView'", DownloadButtonView.class);
    // Clickable views use findRequiredView and then castView, so the same reference both fills the
    // field and receives the listener.
    view = Utils.findRequiredView(source, R.id.play, "field 'mPlayIcon' and method 'onPlayClick'");
    target.mPlayIcon = Utils.castView(view, R.id.play, "field 'mPlayIcon'", ImageView.class);
    view2131296706 = view;
    // The debouncing listener suppresses a rapid repeat click before forwarding it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.miniplayer_back, "field 'mBack' and method 'onBackClick'");
    target.mBack = Utils.castView(view, R.id.miniplayer_back, "field 'mBack'", ImageView.class);
    view2131296619 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.mSectionText = Utils.findRequiredView(source, R.id.section_text, "field 'mSectionText'");
    view = Utils.findRequiredView(source, R.id.ripple_holder, "field 'mRippleHolder' and method 'onRippleClick'");
    target.mRippleHolder = view;
    view2131296739 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRippleClick();
      }
    });
  }

  @Override
  public void unbind() {
    MiniPlayerView target = this.target;
    // A second call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSeekBar = null;
    target.mTitleView = null;
    target.mSubtitleView = null;
    target.mImage = null;
    target.mDownloadView = null;
    target.mPlayIcon = null;
    target.mBack = null;
    target.mSectionText = null;
    target.mRippleHolder = null;

    // Removing the listeners stops these views from calling back into the view that was unbound.
    view2131296706.setOnClickListener(null);
    view2131296706 = null;
    view2131296619.setOnClickListener(null);
    view2131296619 = null;
    view2131296739.setOnClickListener(null);
    view2131296739 = null;
  }
}
