/*
 * Pairs a count with a list named part that holds Playlist entries, mapped by Gson to the JSON
 * keys "count" and "part". The field initialiser gives a new object an empty list, and the
 * two-argument constructor swaps in the list it receives. Both fields feed equals and hashCode,
 * and count is stored as given rather than computed from the list.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class PagedResourcesPlaylist {

    @Expose
    @SerializedName("count")
    public long count;
    @Expose
    @SerializedName("part")
    public List<Playlist> part = new ArrayList<Playlist>();

    /**
     * No args constructor for use in serialization
     * 
     */
    public PagedResourcesPlaylist() {
    }

    public PagedResourcesPlaylist(long count, List<Playlist> part) {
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
        if ((other instanceof PagedResourcesPlaylist) == false) {
            return false;
        }
        PagedResourcesPlaylist rhs = ((PagedResourcesPlaylist) other);
        // The counts must be equal and the lists must match entry for entry in the same order.
        return new EqualsBuilder().append(count, rhs.count).append(part, rhs.part).isEquals();
    }

}
