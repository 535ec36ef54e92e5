/*
 * Holds the parsed result of a search reply. Gson fills the public fields from the JSON keys named
 * in each @SerializedName. equals, hashCode and toString are built field by field with Commons
 * Lang builders, so two replies with the same content compare equal.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class SearchResponse {

    @Expose
    @SerializedName("albums")
    public Albums_ albums;
    @Expose
    @SerializedName("artists")
    public Artists_ artists;
    @Expose
    @SerializedName("searchError")
    public SearchError searchError;
    /**
     * This is a primitive, so a reply without the success key leaves it false rather than null.
     */
    @Expose
    @SerializedName("success")
    public boolean success;
    @Expose
    @SerializedName("tracks")
    public Tracks_ tracks;

    public SearchResponse() {
    }

    /**
     * Stores each argument as given, with no copying or null checks.
     */
    public SearchResponse(Albums_ albums, Artists_ artists, SearchError searchError, boolean success, Tracks_ tracks) {
        super();
        this.albums = albums;
        this.artists = artists;
        this.searchError = searchError;
        this.success = success;
        this.tracks = tracks;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("albums", albums)
                .append("artists", artists)
                .append("searchError", searchError)
                .append("success", success)
                .append("tracks", tracks)
                .toString();
    }

    /**
     * Uses the same five fields that equals compares, which keeps equal instances on equal hash
     * codes.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(albums)
                .append(searchError)
                .append(artists)
                .append(success)
                .append(tracks)
                .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // This check also rejects null, since null is never an instance. A subclass instance
        // passes and is compared on these fields only.
        if (!(other instanceof SearchResponse) ) {
            return false;
        }
        SearchResponse rhs = ((SearchResponse) other);
        return new EqualsBuilder()
                .append(albums, rhs.albums)
                .append(searchError, rhs.searchError)
                .append(artists, rhs.artists)
                .append(success, rhs.success)
                .append(tracks, rhs.tracks)
                .isEquals();
    }


}
