/*
 * Marks a track type that can also go through Java serialization.
 */
package com.belmenix.muzodajnia.streaming;

import com.belmenix.audio.TrackInterface;

import java.io.Serializable;

public interface SerializableTrack extends TrackInterface, Serializable {
}
