/*
 * Describes a radio together with its full track list, read and written by Gson under the key in
 * each @SerializedName, with equality and hash taken over all five fields.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Radio_ {

    /**
     * Starts as an empty ArrayList, so an instance from the no-arg constructor, or one parsed from
     * JSON without the tracks key, has a list to iterate. An explicit JSON null or the all-args
     * constructor can still leave it null.
     */
    @Expose
    @SerializedName("tracks")
    public List<Track> tracks = new ArrayList<Track>();
    @Expose
    @SerializedName("id")
    public long id;
    @Expose
    @SerializedName("image")
    public Image image;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("url")
    public String url;

    public Radio_() {
    }

    public Radio_(long id, Image image, String name, List<Track> tracks, String url) {
        this.id = id;
        this.image = image;
        this.name = name;
        this.tracks = tracks;
        this.url = url;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("id", id).append("image", image).append("name", name).append("tracks", tracks).append("url", url).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(name).append(image).append(id).append(tracks).append(url).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Radio_) == false) {
            return false;
        }
        Radio_ rhs = ((Radio_) other);
        // Lists compare element by element in order, so the same tracks in a different order make
        // two radios unequal.
        return new EqualsBuilder().append(name, rhs.name).append(image, rhs.image).append(id, rhs.id).append(tracks, rhs.tracks).append(url, rhs.url).isEquals();
    }

}
