/*
 * Builds the fixed muzo.fm station entry by filling the wrapped track from string resources and
 * the configured stream URL and station id.
 */
package com.belmenix.muzodajnia.radio;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.js2p.Album;
import com.belmenix.muzodajnia.js2p.Sound;
import com.belmenix.muzodajnia.util.Config;

/**
 * UI representation of the single muzo.fm radio station
 */
public class MuzoFmTrack extends RadioTrack {

    /**
     * Builds a fixed station entry with title, subtitle, stream URL and ids.
     */
    public MuzoFmTrack() {
        // Strings come from the application context, so the app must be initialized before
        // construction.
        getTrack().title = MuzodajniaApp.getContext().getString(R.string.muzo_fm_title);
        getTrack().album = new Album();
        getTrack().album.title = MuzodajniaApp.getContext()
                                              .getString(R.string.muzo_fm_subtitle);
        getTrack().sound = new Sound();
        getTrack().sound.soundUrl = Config.MUZO_FM_URL;
        // The track id is -1; getRadioId reads the station id set below instead.
        getTrack().id = -1L;
        setStationId(Config.MUZO_FM_ID);
        setStationName(MuzodajniaApp.getContext().getString(R.string.muzo_fm_title));
    }

    @Override
    public String toString() {
        return MuzoFmTrack.class.getSimpleName() + "{" + super.toString() + "}";
    }

    /**
     * Returns the configured URL regardless of the sound URL stored on the track.
     */
    @Override
    public String getPath() {
        return Config.MUZO_FM_URL;
    }
}
