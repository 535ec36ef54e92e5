/*
 * Groups the three paged sections of a favourites or clipboard reply, with value equality that
 * delegates to each section's own equals.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Favorites or clipboard contents, one paged section per item type. A section absent from
 * the JSON stays null.
 */
public class FavoritesResponse {

    @SerializedName("albums")
    @Expose
    public Albums albums;
    @SerializedName("artists")
    @Expose
    public Artists artists;
    @SerializedName("tracks")
    @Expose
    public Tracks tracks;

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("albums", albums).append("artists", artists).append("tracks", tracks).toString();
    }

    @Override
    public int hashCode() {
        // Hashes the three sections in the same order equals compares them; a null section adds
        // only the multiplier step.
        return new HashCodeBuilder().append(albums).append(artists).append(tracks).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof FavoritesResponse)) {
            return false;
        }
        FavoritesResponse rhs = ((FavoritesResponse) other);
        // All three sections must match, and a null section equals only another null one, so a
        // reply without tracks differs from one with an empty tracks section.
        return new EqualsBuilder().append(albums, rhs.albums).append(artists, rhs.artists).append(tracks, rhs.tracks).isEquals();
    }

}
