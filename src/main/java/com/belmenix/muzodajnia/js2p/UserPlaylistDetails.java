/*
 * Gson data holder for a user playlist's details (id, image, name, track list and url), each
 * mapped to the JSON key of the same name. When Gson is set to honour @Expose, only the annotated
 * fields are read and written. equals and hashCode compare all five fields by value through the
 * Commons Lang builders, so two instances parsed from identical JSON compare equal.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class UserPlaylistDetails {

    @SerializedName("id")
    @Expose
    public long id;
    @SerializedName("image")
    @Expose
    public Image image;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("tracks")
    @Expose
    public List<Track> tracks = new ArrayList<Track>();
    @SerializedName("url")
    @Expose
    public String url;

    public UserPlaylistDetails() {
    }

    public UserPlaylistDetails(long id, Image image, String name, List<Track> tracks, String url) {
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
        // Hashes the same five fields that equals compares, so equal objects get equal hash codes.
        return new HashCodeBuilder().append(name).append(image).append(id).append(tracks).append(url).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof UserPlaylistDetails) == false) {
            return false;
        }
        UserPlaylistDetails rhs = ((UserPlaylistDetails) other);
        return new EqualsBuilder().append(name, rhs.name).append(image, rhs.image).append(id, rhs.id).append(tracks, rhs.tracks).append(url, rhs.url).isEquals();
    }

}
