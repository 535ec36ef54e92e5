/*
 * Labels the fast-scroll bubble of a track list with one character taken from the track's title as
 * formatted by FormatUtils.
 */
package com.belmenix.muzodajnia.views;

import android.content.Context;
import android.util.AttributeSet;

import com.belmenix.audio.TrackInterface;
import com.belmenix.muzodajnia.util.FormatUtils;

import xyz.danoz.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator;

public class TrackSectionTitleIndicator extends SectionTitleIndicator<TrackInterface> {

    public TrackSectionTitleIndicator(Context context) {
        super(context);
    }

    public TrackSectionTitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrackSectionTitleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSection(TrackInterface track) {
        // Only the first character of the formatted title is shown, so a track titled "Abc" gives
        // the bubble text "A".
        setTitleText(String.valueOf(FormatUtils.getTrackTitle(track).charAt(0)));
    }
}
