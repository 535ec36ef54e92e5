/*
 * Names one item by id and state for a favourites call, with value equality on both fields.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class ManageFavoritesRequest {

    @SerializedName("id")
    @Expose
    public long id;
    /**
     * Item type: TRACK, ALBUM or ARTIST.
     */
    @SerializedName("state")
    @Expose
    public String state;

    /**
     * Leaves id at 0 and state null.
     */
    public ManageFavoritesRequest() {
    }

    /**
     * state is stored as given, with no check against the three names listed above.
     */
    public ManageFavoritesRequest(long id, String state) {
        this.id = id;
        this.state = state;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("id", id).append("state", state).toString();
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals.
        return new HashCodeBuilder().append(id).append(state).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ManageFavoritesRequest)) {
            return false;
        }
        ManageFavoritesRequest rhs = ((ManageFavoritesRequest) other);
        // state is compared with String.equals, so "track" and "TRACK" make two requests unequal.
        return new EqualsBuilder().append(id, rhs.id).append(state, rhs.state).isEquals();
    }

}
