/*
 * Describes one track for JSON mapping through Gson: numeric id, duration, position and volume, a
 * title and download URL, lists of artists and distribution usages, nested album, image, rbtInfo,
 * sound and stream objects, and a Type enum. equals and hashCode cover all fourteen fields, and
 * the two lists compare element by element in order. As a Serializable class, its Java
 * serialization also walks every referenced object.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * With no serialVersionUID declared, the JVM derives one from the class shape, so adding or
 * removing a field can stop older serialized Track data from being read back; serialization also
 * throws NotSerializableException if any referenced object, such as the album or a list element,
 * is not serializable.
 */
public class Track
    implements Serializable
{

    @SerializedName("album")
    @Expose
    public Album album;
    /**
     * Starts as an empty list, so a Track made by the no-argument constructor can be iterated
     * without a null check until something assigns the field.
     */
    @SerializedName("artists")
    @Expose
    public List<Artist> artists = new ArrayList<Artist>();
    @SerializedName("distributionUsages")
    @Expose
    public List<DistributionUsage> distributionUsages = new ArrayList<DistributionUsage>();
    @SerializedName("downloadUrl")
    @Expose
    public String downloadUrl;
    @SerializedName("duration")
    @Expose
    public long duration;
    /**
     * id, duration, trackPosition and volumeNumber are primitive longs, so a key missing from the
     * JSON leaves 0.
     */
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
    @SerializedName("stream")
    @Expose
    public Stream stream;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("trackPosition")
    @Expose
    public long trackPosition;
    @SerializedName("type")
    @Expose
    public Track.Type type;
    @SerializedName("volumeNumber")
    @Expose
    public long volumeNumber;

    public Track() {
    }

    /**
     * Stores the given lists themselves, not copies, so later changes through the caller's
     * references show up in this Track and shift its equals and hashCode; a null list argument
     * replaces the empty default with null.
     */
    public Track(Album album, List<Artist> artists, List<DistributionUsage> distributionUsages, String downloadUrl, long duration, long id, Image image, RbtInfo rbtInfo, Sound sound, Stream stream, String title, long trackPosition, Track.Type type, long volumeNumber) {
        this.album = album;
        this.artists = artists;
        this.distributionUsages = distributionUsages;
        this.downloadUrl = downloadUrl;
        this.duration = duration;
        this.id = id;
        this.image = image;
        this.rbtInfo = rbtInfo;
        this.sound = sound;
        this.stream = stream;
        this.title = title;
        this.trackPosition = trackPosition;
        this.type = type;
        this.volumeNumber = volumeNumber;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("album", album).append("artists", artists).append("distributionUsages", distributionUsages).append("downloadUrl", downloadUrl).append("duration", duration).append("id", id).append("image", image).append("rbtInfo", rbtInfo).append("sound", sound).append("stream", stream).append("title", title).append("trackPosition", trackPosition).append("type", type).append("volumeNumber", volumeNumber).toString();
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields that equals compares, which keeps the equals and hashCode
        // contract; the nested objects add their own hashCode, and a null field adds 0.
        return new HashCodeBuilder().append(image).append(volumeNumber).append(trackPosition).append(album).append(sound).append(downloadUrl).append(distributionUsages).append(title).append(type).append(duration).append(rbtInfo).append(artists).append(stream).append(id).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Track)) {
            return false;
        }
        Track rhs = ((Track) other);
        // The lists compare with List.equals, so the same artists in another order make two tracks
        // unequal.
        return new EqualsBuilder().append(image, rhs.image).append(volumeNumber, rhs.volumeNumber).append(trackPosition, rhs.trackPosition).append(album, rhs.album).append(sound, rhs.sound).append(downloadUrl, rhs.downloadUrl).append(distributionUsages, rhs.distributionUsages).append(title, rhs.title).append(type, rhs.type).append(duration, rhs.duration).append(rbtInfo, rhs.rbtInfo).append(artists, rhs.artists).append(stream, rhs.stream).append(id, rhs.id).isEquals();
    }

    public enum Type {

        @SerializedName("MUSIC")
        MUSIC("MUSIC"),
        @SerializedName("AUDIOBOOK")
        AUDIOBOOK("AUDIOBOOK");
        private final String value;
        /**
         * Filled by the static block only after both constants exist, because enum constants are
         * built before other static fields.
         */
        private final static Map<String, Track.Type> CONSTANTS = new HashMap<String, Track.Type>();

        static {
            for (Track.Type c: values()) {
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
         * Only the exact strings "MUSIC" and "AUDIOBOOK" resolve; any other string, or null,
         * throws IllegalArgumentException with the input as its message.
         */
        public static Track.Type fromValue(String value) {
            Track.Type constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

}
