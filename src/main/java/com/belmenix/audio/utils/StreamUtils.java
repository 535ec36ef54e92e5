package com.belmenix.audio.utils;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {

    private StreamUtils() {}

    /**
     * Closes the stream, if any, and swallows the IOException of close.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
