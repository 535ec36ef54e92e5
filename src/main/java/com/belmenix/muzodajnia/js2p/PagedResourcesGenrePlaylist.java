/*
 * Pairs a count with a list named part that holds GenrePlaylist entries, bound to the JSON keys
 * "count" and "part". An object made by the no-argument constructor has an empty list, not null,
 * until Gson or a caller sets one. count and part are independent values, and both take part in
 * equals and hashCode.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class PagedResourcesGenrePlaylist {

    @Expose
    @SerializedName("count")
    public long count;
    @Expose
    @SerializedName("part")
    public List<GenrePlaylist> part = new ArrayList<GenrePlaylist>();

    /**
     * No args constructor for use in serialization
     * 
     */
    public PagedResourcesGenrePlaylist() {
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through this object.
     */
    public PagedResourcesGenrePlaylist(long count, List<GenrePlaylist> part) {
        this.count = count;
        this.part = part;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("count", count).append("part", part).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(count).append(part).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof PagedResourcesGenrePlaylist) == false) {
            return false;
        }
        PagedResourcesGenrePlaylist rhs = ((PagedResourcesGenrePlaylist) other);
        // Order of entries in part matters, since the lists are compared with List.equals.
        return new EqualsBuilder().append(count, rhs.count).append(part, rhs.part).isEquals();
    }

}
