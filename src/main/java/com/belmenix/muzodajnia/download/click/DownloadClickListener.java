/*
 * Click listener for one fixed track. Every click goes through SingleTrackDownloader with
 * confirmation requested, so once all checks pass the track reaches
 * DownloadKeeper.addWithConfirmation.
 */
package com.belmenix.muzodajnia.download.click;

import android.view.View;

import com.belmenix.muzodajnia.download.SingleTrackDownloader;
import com.belmenix.muzodajnia.track.AudioTrack;

public class DownloadClickListener implements View.OnClickListener {

    private final SingleTrackDownloader mTrackDownloader;

    public DownloadClickListener(AudioTrack track) {
        mTrackDownloader = new SingleTrackDownloader(track);
    }

    public DownloadClickListener(AudioTrack track, boolean isConditional) {
        mTrackDownloader = new SingleTrackDownloader(track, isConditional);
    }

    @Override
    public void onClick(View v) {
        mTrackDownloader.startDownload(true);
    }
}
