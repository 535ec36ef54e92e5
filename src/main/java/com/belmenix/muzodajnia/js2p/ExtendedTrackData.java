/*
 * Holds one track record as Gson reads or writes it. Each field is bound to the JSON key named in
 * its @SerializedName, and @Expose marks it for inclusion when Gson is built to honour that
 * annotation. Nested values such as album, artists, image and sound are objects of their own
 * types, so equals and hashCode reach into those types' own equality. The nested Type enum turns
 * the track-kind strings into constants, through @SerializedName on each constant for Gson and
 * through fromValue for code holding a raw string.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class ExtendedTrackData {

    /**
     * Starts as an empty list, so a no-arg construction or JSON without this key gives zero
     * artists instead of null. The full constructor replaces it with the list it is given.
     */
    @SerializedName("artists")
    @Expose
    public List<Artist> artists = new ArrayList<>();
    @SerializedName("album")
    @Expose
    public Album_ album;
    @SerializedName("deleted")
    @Expose
    public boolean deleted;
    /**
     * Declared as Object, so Gson fills it with its generic tree form: maps, lists, strings,
     * doubles or booleans. equals then compares those structures.
     */
    @SerializedName("distributionUsages")
    @Expose
    public Object distributionUsages;
    @SerializedName("downloadUrl")
    @Expose
    public String downloadUrl;
    /**
     * Primitive, so an absent key leaves 0. A zero duration cannot be told apart from a missing
     * one, and the same holds for id, trackPosition and volumeNumber.
     */
    @SerializedName("duration")
    @Expose
    public long duration;
    @SerializedName("id")
    @Expose
    public long id;
    @SerializedName("image")
    @Expose
    public Image image;
    @SerializedName("rbtInfo")
    @Expose
    public RbtInfo rbtInfo;
    @SerializedName("sound")
    @Expose
    public Sound sound;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("trackPosition")
    @Expose
    public long trackPosition;
    @SerializedName("type")
    @Expose
    public ExtendedTrackData.Type type;
    @SerializedName("volumeNumber")
    @Expose
    public long volumeNumber;

    public ExtendedTrackData() {
    }

    /**
     * Parameters come in a different order from the field declarations, so callers must match by
     * position. References, the artists list included, are stored as given and not copied.
     */
    public ExtendedTrackData(Album_ album, List<Artist> artists, boolean deleted, Object distributionUsages, String downloadUrl, long duration, long id, Image image, RbtInfo rbtInfo, Sound sound, String title, long trackPosition, ExtendedTrackData.Type type, long volumeNumber) {
        this.album = album;
        this.artists = artists;
        this.deleted = deleted;
        this.distributionUsages = distributionUsages;
        this.downloadUrl = downloadUrl;
        this.duration = duration;
        this.id = id;
        this.image = image;
        this.rbtInfo = rbtInfo;
        this.sound = sound;
        this.title = title;
        this.trackPosition = trackPosition;
        this.type = type;
        this.volumeNumber = volumeNumber;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("album", album).append("artists", artists).append("deleted", deleted).append("distributionUsages", distributionUsages).append("downloadUrl", downloadUrl).append("duration", duration).append("id", id).append("image", image).append("rbtInfo", rbtInfo).append("sound", sound).append("title", title).append("trackPosition", trackPosition).append("type", type).append("volumeNumber", volumeNumber).toString();
    }

    @Override
    public int hashCode() {
        // Hashes the same fourteen fields that equals compares, which keeps equal objects at equal
        // hashes. The fields are public and mutable, so changing one after the object sits in a
        // hash-based collection changes its hash.
        return new HashCodeBuilder().append(image).append(volumeNumber).append(trackPosition).append(album).append(sound).append(downloadUrl).append(distributionUsages).append(title).append(type).append(duration).append(deleted).append(rbtInfo).append(artists).append(id).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof ExtendedTrackData) == false) {
            return false;
        }
        ExtendedTrackData rhs = ((ExtendedTrackData) other);
        // EqualsBuilder stops comparing once one pair differs. The artists lists must hold equal
        // elements in the same order.
        return new EqualsBuilder().append(image, rhs.image).append(volumeNumber, rhs.volumeNumber).append(trackPosition, rhs.trackPosition).append(album, rhs.album).append(sound, rhs.sound).append(downloadUrl, rhs.downloadUrl).append(distributionUsages, rhs.distributionUsages).append(title, rhs.title).append(type, rhs.type).append(duration, rhs.duration).append(deleted, rhs.deleted).append(rbtInfo, rhs.rbtInfo).append(artists, rhs.artists).append(id, rhs.id).isEquals();
    }

    public enum Type {

        @SerializedName("MUSIC")
        MUSIC("MUSIC"),
        @SerializedName("AUDIOBOOK")
        AUDIOBOOK("AUDIOBOOK");
        private final String value;
        /**
         * Filled by the static block below from each constant's value, so fromValue can look
         * strings up without scanning values().
         */
        private final static Map<String, ExtendedTrackData.Type> CONSTANTS = new HashMap<String, ExtendedTrackData.Type>();

        static {
            for (ExtendedTrackData.Type c: values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private Type(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        public String value() {
            return this.value;
        }

        /**
         * Matching is exact and case-sensitive. "MUSIC" returns MUSIC, but "music", an unknown
         * string or null throws IllegalArgumentException carrying the given value.
         */
        public static ExtendedTrackData.Type fromValue(String value) {
            ExtendedTrackData.Type constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

}
