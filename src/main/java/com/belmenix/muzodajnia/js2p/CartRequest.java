/*
 * Gson-mapped request body naming one album and a list of track ids. Equality and hashing compare
 * the album id and the list, element by element and in order.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class CartRequest {

    /**
     * Starts as an empty list, so an object made with the no-args constructor, or read from JSON
     * without this key, has a list rather than null.
     */
    @Expose
    @SerializedName("trackIds")
    public List<Long> trackIds = new ArrayList<Long>();
    @Expose
    @SerializedName("albumId")
    public long albumId;

    /**
     * No args constructor for use in serialization
     * 
     */
    public CartRequest() {
    }

    /**
     * Stores the caller's list reference and replaces the empty default; passing null leaves the
     * field null.
     */
    public CartRequest(long albumId, List<Long> trackIds) {
        super();
        this.albumId = albumId;
        this.trackIds = trackIds;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("albumId", albumId).append("trackIds", trackIds).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(trackIds).append(albumId).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof CartRequest) == false) {
            return false;
        }
        CartRequest rhs = ((CartRequest) other);
        return new EqualsBuilder().append(trackIds, rhs.trackIds).append(albumId, rhs.albumId).isEquals();
    }

}
