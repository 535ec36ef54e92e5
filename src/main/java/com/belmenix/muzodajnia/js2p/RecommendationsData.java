/*
 * Gson model bundling three recommended lists (albums, artists and tracks); toString, hashCode and
 * equals all cover the three lists.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The lists have no initialiser, so a section absent from the JSON stays null.
 */
public class RecommendationsData {

    @SerializedName("albums")
    @Expose
    public List<Album> albums;
    @SerializedName("artists")
    @Expose
    public List<Artist> artists;
    @SerializedName("tracks")
    @Expose
    public List<Track> tracks;

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("albums", albums).append("artists", artists).append("tracks", tracks).toString();
    }

    @Override
    public int hashCode() {
        // The hash combines the lists in the order albums, artists, tracks, so moving the same
        // contents from one field to another changes it.
        return new HashCodeBuilder().append(albums).append(artists).append(tracks).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof RecommendationsData)) {
            return false;
        }
        RecommendationsData rhs = ((RecommendationsData) other);
        // Each list is compared element by element in order, and a null list equals only another
        // null list, so an absent section and an empty one are unequal.
        return new EqualsBuilder().append(albums, rhs.albums).append(artists, rhs.artists).append(tracks, rhs.tracks).isEquals();
    }

}
