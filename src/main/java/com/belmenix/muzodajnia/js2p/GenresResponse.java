/*
 * Holds a page of genre playlists together with a count, both read by Gson from their JSON keys.
 * The count is stored as received and is never derived from the list, so the two can disagree.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class GenresResponse {

    /**
     * Starts empty, so a response without "part" yields no entries rather than null. The
     * constructor swaps in the caller's list uncopied.
     */
    @SerializedName("part")
    @Expose
    public List<GenrePlaylist> part = new ArrayList<GenrePlaylist>();
    /**
     * Independent of part.size(): count 5 with two entries is kept as is. equals compares both, so
     * the same list with a different count is unequal.
     */
    @SerializedName("count")
    @Expose
    public long count;

    public GenresResponse() {
    }

    public GenresResponse(long count, List<GenrePlaylist> part) {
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
        if ((other instanceof GenresResponse) == false) {
            return false;
        }
        GenresResponse rhs = ((GenresResponse) other);
        return new EqualsBuilder().append(count, rhs.count).append(part, rhs.part).isEquals();
    }

}
