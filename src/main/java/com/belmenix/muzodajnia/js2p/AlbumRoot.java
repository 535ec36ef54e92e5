/*
 * Models a detailed album record whose contentType separates music from audiobooks, with Gson
 * mapping each field to a JSON key. The nested ContentType enum keeps a string value per constant
 * and a lookup table built once when the enum loads, which fromValue reads to turn a string back
 * into a constant. equals and hashCode compare all eight fields, including the untyped
 * distributionUsages.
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

public class AlbumRoot {

    @SerializedName("artists")
    @Expose
    public List<Artist> artists = new ArrayList<>();
    @SerializedName("contentType")
    @Expose
    public ContentType contentType;
    /**
     * Typed Object, so Gson fills it with whatever generic structure the JSON holds, such as maps,
     * lists, strings or numbers, and equality then rests on those objects' own equals.
     */
    @SerializedName("distributionUsages")
    @Expose
    public Object distributionUsages;
    @SerializedName("duration")
    @Expose
    public long duration;
    @SerializedName("id")
    @Expose
    public long id;
    @SerializedName("image")
    @Expose
    public Image image;
    @SerializedName("releaseYear")
    @Expose
    public long releaseYear;
    @SerializedName("title")
    @Expose
    public String title;

    /**
     * No args constructor for use in serialization
     *
     */
    public AlbumRoot() {
    }

    public AlbumRoot(List<Artist> artists, ContentType contentType, Object distributionUsages, long duration, long id, Image image, long releaseYear, String title) {
        this.artists = artists;
        this.contentType = contentType;
        this.distributionUsages = distributionUsages;
        this.duration = duration;
        this.id = id;
        this.image = image;
        this.releaseYear = releaseYear;
        this.title = title;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("artists", artists).append("contentType", contentType).append("distributionUsages", distributionUsages).append("duration", duration).append("id", id).append("image", image).append("releaseYear", releaseYear).append("title", title).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(duration).append(image).append(artists).append(id).append(distributionUsages).append(title).append(contentType).append(releaseYear).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof AlbumRoot) == false) {
            return false;
        }
        AlbumRoot rhs = ((AlbumRoot) other);
        return new EqualsBuilder().append(duration, rhs.duration).append(image, rhs.image).append(artists, rhs.artists).append(id, rhs.id).append(distributionUsages, rhs.distributionUsages).append(title, rhs.title).append(contentType, rhs.contentType).append(releaseYear, rhs.releaseYear).isEquals();
    }


    public static enum ContentType {

        @SerializedName("MUSIC")
        MUSIC("MUSIC"),
        @SerializedName("AUDIOBOOK")
        AUDIOBOOK("AUDIOBOOK");

        private final String value;
        /**
         * Filled by the static block below rather than in the constructor, because the enum
         * constants are built before this map is initialized and would see it as null.
         */
        private final static Map<String, ContentType> CONSTANTS = new HashMap<String, ContentType>();

        static {
            for (ContentType c : values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private ContentType(String value) {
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
         * Lookup is exact and case-sensitive: "MUSIC" returns MUSIC, while "music", an unknown
         * word or null finds no entry and throws IllegalArgumentException carrying that value.
         */
        public static ContentType fromValue(String value) {
            ContentType constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }
    }
}
