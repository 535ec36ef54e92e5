/*
 * Track states, each mapped to a drawable resource id, with LOCAL mapped to no icon.
 */
package com.belmenix.muzodajnia.local;

import com.belmenix.muzodajnia.R;

public enum TrackStatus {
    LOCAL(Constants.NO_ICON),
    DOWNLOADED(R.drawable.ic_stream_local),
    STREAMING(R.drawable.ic_stream_online),
    CONDITIONAL_DOWNLOAD(R.drawable.ic_stream_offline),
    EXPIRED_SUBSCRIPTION(R.drawable.ic_stream_error);
    
    private final int mDrawableResId;

    /**
     * Kept in a nested class so that the constant arguments above can use it without a forward
     * reference to a field of the enum itself.
     */
    private static class Constants {
        public static final int NO_ICON = -1;
    }

    TrackStatus(int drawableResId) {
        this.mDrawableResId = drawableResId;
    }

    public int getDrawableResId() {
        return this.mDrawableResId;
    }

    public boolean hasIcon() {
        return this.mDrawableResId != Constants.NO_ICON;
    }
}
