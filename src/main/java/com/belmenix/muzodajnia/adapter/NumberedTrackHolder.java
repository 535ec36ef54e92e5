/*
 * Binds a track to a playlist row that shows a track number instead of artwork. For the playing
 * track, animated bars replace the number and the title turns red. The bars show a loading state
 * while the player is preparing. Other rows show the formatted number in grey. The row then gets
 * its title, artist and album text, duration and click handler. At most one of the streaming or
 * download buttons is shown, chosen by whether the track wraps a Track and whether streaming is
 * on. The menu handler is set apart from this, through setMenu.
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
import com.belmenix.muzodajnia.views.DownloadButtonView;
import com.belmenix.muzodajnia.views.JumpingBars;
import com.belmenix.muzodajnia.views.StreamingStatusButtonView;
import com.belmenix.ripple.RippleUtils;

public class NumberedTrackHolder extends RecyclerView.ViewHolder {

    /**
     * These views are null until ButterKnife.bind runs in the constructor.
     */
    @BindView(R.id.now_playing_overlay) protected JumpingBars nowPlayingOverlay;
    @BindView(R.id.track_number)        protected TextView trackNumber;
    @BindView(android.R.id.title)       protected TextView title;
    @BindView(R.id.artist)              protected TextView subtitle;
    @BindView(R.id.duration)            protected TextView duration;
    @BindView(android.R.id.icon)        protected DownloadButtonView downloadBtn;
    @BindView(R.id.menu)                protected ImageButton menu;
    @BindView(R.id.icon2)               protected StreamingStatusButtonView streamingBtn;
    @BindView(R.id.status_icon)         protected ImageView statusIcon;

    public NumberedTrackHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_track_playlist_item, parent, false));
        // Binding must come before the ripple calls below, because menu is still null until then.
        ButterKnife.bind(this, itemView);
        RippleUtils.setRippleDrawable(itemView.getContext(), itemView, R.drawable.ripple_button_rect);
        RippleUtils.setRippleDrawable(itemView.getContext(), menu, R.drawable.ripple_button_rect);
    }

    public void bind(final TrackInterface track, TrackInterface currentAudioTrack, int position) {
        if (areSameTrack(track, currentAudioTrack)) {
            nowPlayingOverlay.setEnabled(true);
            // The player state is read only at bind time, so the loading state changes only when
            // the row is bound again.
            if (PlayerController.getInst().getState().equals(AudioInterface.State.PREPARING)) {
                nowPlayingOverlay.setLoading(true);
            }
            else {
                nowPlayingOverlay.setLoading(false);
            }
            nowPlayingOverlay.setVisibility(View.VISIBLE);
            // INVISIBLE, not GONE, keeps the number's space, so the title column does not shift
            // for the playing row.
            trackNumber.setVisibility(View.INVISIBLE);
            title.setTextColor(ContextCompat.getColor(MuzodajniaApp.getContext(), R.color.muzodajnia_red));
        } else {
            nowPlayingOverlay.setEnabled(false);
            nowPlayingOverlay.setVisibility(View.GONE);
            trackNumber.setText(formatTrackNumber(track.getNumber()));
            trackNumber.setVisibility(View.VISIBLE);
            title.setTextColor(ContextCompat.getColor(MuzodajniaApp.getContext(), R.color.grey2));
        }

        title.setText(FormatUtils.getTrackTitle(track));

        subtitle.setText(FormatUtils.getArtistAlbumPair(track));

        duration.setText(FormatUtils.formatMilis(track.getDurationMillis()));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.handleTrackRowClick(track);
            }
        });

        // The ripple is set again at each bind, as it was in the constructor.
        RippleUtils.setRippleDrawable(itemView.getContext(), itemView, R.drawable.ripple_button_rect);

        // Without a TrackWrapper there is no Track to build button data from. Both buttons keep
        // their space but are hidden, and their data is cleared so a recycled row cannot act on an
        // old track.
        if (!(track instanceof TrackWrapper)) {
            downloadBtn.setVisibility(View.INVISIBLE);
            streamingBtn.setVisibility(View.INVISIBLE);
            downloadBtn.setData(null);
            streamingBtn.setData(null);
        } else {
            Track js2pTrack = ((TrackWrapper) track).getTrack();
            // Streaming wins over download when both are possible. The unused button is made GONE
            // and its data cleared.
            if (StreamingHelper.getInst().isStreaming() && StreamingTrack.canBeCreatedFrom(js2pTrack)) {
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
                downloadBtn.setVisibility(View.INVISIBLE);
                streamingBtn.setVisibility(View.INVISIBLE);
                downloadBtn.setData(null);
                streamingBtn.setData(null);
            }
        }
    }

    protected boolean areSameTrack(TrackInterface track, TrackInterface currentAudioTrack) {
        // The match is by id only, and a null current track never matches. The method is protected
        // so a subclass can change the rule.
        return currentAudioTrack != null && (track.getId() == currentAudioTrack.getId());
    }

    public void setMenu(View.OnClickListener onClickListener) {
        menu.setOnClickListener(onClickListener);
    }

    /**
     * Cuts the thousands digit from numbers 1000 to 9999, so 1012 gives "12" and 2005 gives "5".
     * Zero gives "-", numbers below 1000 (negatives too) are shown as they are, and 12000 loses
     * only 9000, giving "3000".
     */
    private String formatTrackNumber (long number) {

        if (number == 0) {
            return "-";
        } else if (number > 8999) {
            return String.valueOf(number - 9000);
        } else if (number > 7999) {
            return String.valueOf(number - 8000);
        } else if (number > 6999) {
            return String.valueOf(number - 7000);
        } else if (number > 5999) {
            return String.valueOf(number - 6000);
        } else if (number > 4999) {
            return String.valueOf(number - 5000);
        } else if (number > 3999) {
            return String.valueOf(number - 4000);
        } else if (number > 2999) {
            return String.valueOf(number - 3000);
        } else if (number > 1999) {
            return String.valueOf(number - 2000);
        } else if (number > 999) {
            return String.valueOf(number - 1000);
        } else {
            return String.valueOf(number);
        }
    }
}
