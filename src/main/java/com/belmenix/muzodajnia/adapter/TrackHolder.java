/*
 * Binds a track to a row with album artwork. It is the base that LocalTrackViewHolder extends. For
 * the playing track it turns on the now-playing overlay, in its loading state while the player is
 * preparing, and colors the title red. Otherwise the title is grey. The streaming or download
 * button is then picked the same way as in the numbered row, except that the playing row shows
 * neither. The constructor starts both buttons and the status icon as GONE; subclasses may show
 * the status icon later.
 */
package com.belmenix.muzodajnia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.audio.TrackInterface;
import com.belmenix.audio.audio.PlayerController;
import com.belmenix.audio.custominterfaces.AudioInterface;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.js2p.Track;
import com.belmenix.muzodajnia.streaming.StreamingHelper;
import com.belmenix.muzodajnia.track.DownloadTrack;
import com.belmenix.muzodajnia.track.StreamingTrack;
import com.belmenix.muzodajnia.track.TrackWrapper;
import com.belmenix.muzodajnia.util.FormatUtils;
import com.belmenix.muzodajnia.util.Utils;
import com.belmenix.muzodajnia.views.AutoImageView;
import com.belmenix.muzodajnia.views.DownloadButtonView;
import com.belmenix.muzodajnia.views.JumpingBars;
import com.belmenix.muzodajnia.views.StreamingStatusButtonView;
import com.belmenix.ripple.RippleUtils;

public class TrackHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.now_playing_overlay) protected JumpingBars nowPlayingOverlay;
    @BindView(android.R.id.title)       protected TextView title;
    @BindView(R.id.artist)              protected TextView subtitle;
    @BindView(R.id.duration)            protected TextView duration;
    @BindView(android.R.id.icon)        protected AutoImageView image;
    /**
     * Unlike the other views, menu is public, and subclasses such as LocalTrackViewHolder set its
     * listener inside bind.
     */
    @BindView(R.id.menu)                public ImageButton menu;
    @BindView(R.id.download)            protected DownloadButtonView downloadBtn;
    @BindView(R.id.streaming)           protected StreamingStatusButtonView streamingBtn;
    @BindView(R.id.status_icon)         protected ImageView statusIcon;

    public TrackHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_track_item, parent, false));
        ButterKnife.bind(this, itemView);
        RippleUtils.setRippleDrawable(itemView.getContext(), itemView, R.drawable.ripple_button_rect);
        // Before the first bind the buttons take no space; bind later switches each one to
        // VISIBLE, INVISIBLE or GONE.
        downloadBtn.setVisibility(View.GONE);
        streamingBtn.setVisibility(View.GONE);
        statusIcon.setVisibility(View.GONE);
    }

    public void bind(final TrackInterface track, TrackInterface currentAudioTrack, int position) {
        // The same id match as in NumberedTrackHolder, written inline here, so a subclass cannot
        // change it.
        boolean areSameTrack = currentAudioTrack != null && (track.getId() == currentAudioTrack.getId());

        if (areSameTrack) {
            nowPlayingOverlay.setEnabled(true);
            // The player state is read only at bind time, so the loading state changes only when
            // the row is bound again.
            if (PlayerController.getInst().getState().equals(AudioInterface.State.PREPARING)) {
                nowPlayingOverlay.setLoading(true);
            } else {
                nowPlayingOverlay.setLoading(false);
            }
            nowPlayingOverlay.setVisibility(View.VISIBLE);
            title.setTextColor(ContextCompat.getColor(MuzodajniaApp.getContext(), R.color.muzodajnia_red));
        } else {
            nowPlayingOverlay.setEnabled(false);
            nowPlayingOverlay.setVisibility(View.GONE);
            title.setTextColor(ContextCompat.getColor(MuzodajniaApp.getContext(), R.color.grey2));
        }

        title.setText(FormatUtils.getTrackTitle(track));

        subtitle.setText(FormatUtils.getArtistAlbumPair(track));

        // The small image size is used for these compact rows.
        image.setImageURI(FormatUtils.getAlbumImage(track, Utils.ImageSize.SMALL));

        duration.setText(FormatUtils.formatMilis(track.getDurationMillis()));

        // Each bind replaces the row's click listener, which overrides any listener set before
        // through setOnClickListener.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.handleTrackRowClick(track);
            }
        });

        if (!(track instanceof TrackWrapper)) {
            downloadBtn.setVisibility(View.INVISIBLE);
            streamingBtn.setVisibility(View.INVISIBLE);
            downloadBtn.setData(null);
            streamingBtn.setData(null);
        } else {
            Track js2pTrack = ((TrackWrapper) track).getTrack();
            // The playing row shows neither button, and they take no space.
            if (areSameTrack) {
                downloadBtn.setVisibility(View.GONE);
                streamingBtn.setVisibility(View.GONE);
            } else if (StreamingHelper.getInst().isStreaming() && StreamingTrack.canBeCreatedFrom(js2pTrack)) {
                streamingBtn.setVisibility(View.VISIBLE);
                streamingBtn.setData(new StreamingTrack(js2pTrack));
                downloadBtn.setData(null);
                downloadBtn.setVisibility(View.GONE);
            } else if (DownloadTrack.canBeCreatedFrom(js2pTrack)) {
                downloadBtn.setVisibility(View.VISIBLE);
                downloadBtn.setData(new DownloadTrack(js2pTrack));
                streamingBtn.setData(null);
                streamingBtn.setVisibility(View.GONE);
            } else {
                streamingBtn.setVisibility(View.INVISIBLE);
                streamingBtn.setData(null);
                downloadBtn.setVisibility(View.INVISIBLE);
                downloadBtn.setData(null);
            }
        }
    }

    public void setMenu(View.OnClickListener onClickListener) {
        menu.setOnClickListener(onClickListener);
    }

    /**
     * bind replaces this listener, so it lasts only if it is set after bind.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        itemView.setOnClickListener(onClickListener);
    }
}
