package com.belmenix.muzodajnia.download;

/**
 * This class contains helper value for external files operations.
 */
public final class DownloadUtils {

    /**
     * A permission request code, used to match the permission result to its request.
     */
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 21;

    private DownloadUtils() {}
}
