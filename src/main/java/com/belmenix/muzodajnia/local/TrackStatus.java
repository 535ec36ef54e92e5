package com.belmenix.muzodajnia.local;

import com.belmenix.muzodajnia.R;

public enum TrackStatus {
    /**
     * -1 marks a status with no icon and is the same value as NO_ICON. hasIcon() tests for it.
     */
    LOCAL(-1),
    DOWNLOADED(R.drawable.ic_stream_local),
    STREAMING(R.drawable.ic_stream_online),
    CONDITIONAL_DOWNLOAD(R.drawable.ic_stream_offline),
    EXPIRED_SUBSCRIPTION(R.drawable.ic_stream_error);
    
    private final int mDrawableResId;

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
        return this.mDrawableResId != -1;
    }
}
