/*
 * One global mutable flag, true by default, for continuing to the next track after an error.
 */
package com.belmenix.audio;

public class Config {
    public static boolean sShouldPlayNextTrackAfterError = true;
}
