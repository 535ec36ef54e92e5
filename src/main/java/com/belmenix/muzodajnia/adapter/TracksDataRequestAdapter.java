/*
 * Turns a request that yields AudioTrack objects into one that yields the Track inside each.
 * Offset, limit and pagination support are passed straight through.
 */
package com.belmenix.muzodajnia.adapter;

import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;
import com.belmenix.muzodajnia.js2p.Track;
import com.belmenix.muzodajnia.track.AudioTrack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TracksDataRequestAdapter implements DataRequestInterface<Track> {

    private final DataRequestInterface<? extends AudioTrack> mTrackDataRequestInterface;

    public TracksDataRequestAdapter(DataRequestInterface<? extends AudioTrack> trackDataRequestInterface) {
        mTrackDataRequestInterface = trackDataRequestInterface;
    }

    @Override
    public List<Track> getData(int offset, int limit) throws IOException, MuzodajniaServerException {
        List<? extends AudioTrack> tracks = mTrackDataRequestInterface.getData(offset, limit);
        // A null result stays null instead of becoming an empty list, so callers must still check
        // for null.
        if (tracks == null) {
            return null;
        }
        // The list is sized to the input, and the loop keeps the order of the source tracks, one
        // Track per AudioTrack.
        ArrayList<Track> dataResponse = new ArrayList<>(tracks.size());
        for (AudioTrack track : tracks) {
            dataResponse.add(track.getTrack());
        }
        return dataResponse;
    }

    @Override
    public boolean isPaginable() {
        return mTrackDataRequestInterface.isPaginable();
    }
}
