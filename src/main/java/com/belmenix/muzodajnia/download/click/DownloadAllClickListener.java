/*
 * Builds one MultipleTracksDownloader from the given data request when the listener is created.
 * Every click reuses it and starts a bulk download with the clicked view's context.
 */
package com.belmenix.muzodajnia.download.click;

import android.view.View;

import com.belmenix.muzodajnia.adapter.DataRequestInterface;
import com.belmenix.muzodajnia.download.MultipleTracksDownloader;
import com.belmenix.muzodajnia.track.AudioTrack;

public class DownloadAllClickListener implements View.OnClickListener {

    private MultipleTracksDownloader mTracksDownloader;

    public DownloadAllClickListener(DataRequestInterface<AudioTrack> dataRequest) {
        mTracksDownloader = new MultipleTracksDownloader(dataRequest);
    }

    @Override
    public void onClick(final View v) {
        mTracksDownloader.startDownload(v.getContext());
    }
}
