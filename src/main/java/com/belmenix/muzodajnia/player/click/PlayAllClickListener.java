/*
 * Starts playback of a track list handed in at construction when the view is clicked. If that list
 * is null, it shows a short toast and does not call the player.
 */
package com.belmenix.muzodajnia.player.click;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.belmenix.audio.TrackInterface;
import com.belmenix.audio.audio.PlayerController;
import com.belmenix.muzodajnia.R;

import java.util.List;

public class PlayAllClickListener implements View.OnClickListener {
    private final List<TrackInterface> mTracks;

    public PlayAllClickListener(List<TrackInterface> tracks) {
        mTracks = tracks;
    }

    @Override
    public void onClick(View v) {
        // Only null is checked here, so an empty list still goes to the player.
        if (mTracks != null) {
            PlayerController.getInst().playAll(mTracks);
        } else {
            Context context = v.getContext();
            Toast.makeText(context, R.string.empty, Toast.LENGTH_SHORT).show();
        }
    }
}
