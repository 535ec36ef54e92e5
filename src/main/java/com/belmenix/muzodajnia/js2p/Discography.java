/*
 * Gson-mapped album record holding an id, title, release year, duration, image, and lists of
 * artists and tracks. equals and hashCode cover all seven fields. They compare the lists element
 * by element in order, using the Artist and Track equals and hashCode, and compare the image
 * through Image's own equals. Equality depth therefore depends on how those types define it.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Discography {

    /**
     * Empty by default, so a JSON body without "artists" yields an empty list rather than null;
     * tracks below works the same way.
     */
    @Expose
    @SerializedName("artists")
    public List<Artist> artists = new ArrayList<Artist>();
    /**
     * duration and releaseYear are primitive longs, so absent keys give 0.
     */
    @Expose
    @SerializedName("duration")
    public long duration;
    @Expose
    @SerializedName("id")
    public long id;
    @Expose
    @SerializedName("image")
    public Image image;
    @Expose
    @SerializedName("releaseYear")
    public long releaseYear;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("tracks")
    public List<Track> tracks = new ArrayList<Track>();

    /**
     * No args constructor for use in serialization
     * 
     */
    public Discography() {
    }

    /**
     * Both list references are stored as given, replacing the empty defaults; null is accepted.
     */
    public Discography(List<Artist> artists, long duration, long id, Image image, long releaseYear, String title, List<Track> tracks) {
        super();
        this.artists = artists;
        this.duration = duration;
        this.id = id;
        this.image = image;
        this.releaseYear = releaseYear;
        this.title = title;
        this.tracks = tracks;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("artists", artists).append("duration", duration).append("id", id).append("image", image).append("releaseYear", releaseYear).append("title", title).append("tracks", tracks).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(duration).append(image).append(artists).append(id).append(title).append(releaseYear).append(tracks).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Discography) == false) {
            return false;
        }
        Discography rhs = ((Discography) other);
        // EqualsBuilder stops comparing after the first mismatch, so later fields, including the
        // lists, are only walked when the earlier ones match.
        return new EqualsBuilder().append(duration, rhs.duration).append(image, rhs.image).append(artists, rhs.artists).append(id, rhs.id).append(title, rhs.title).append(releaseYear, rhs.releaseYear).append(tracks, rhs.tracks).isEquals();
    }

}
