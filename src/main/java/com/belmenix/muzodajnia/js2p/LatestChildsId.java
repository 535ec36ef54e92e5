/*
 * Holds two numeric ids, albumsId and tracksId, read by Gson from their JSON keys and used inside
 * LatestItems. Both are primitive longs, so a missing key leaves 0. Equality and hashing compare
 * both.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class LatestChildsId {

    @SerializedName("albumsId")
    @Expose
    public long albumsId;
    @SerializedName("tracksId")
    @Expose
    public long tracksId;

    public LatestChildsId() {
    }

    /**
     * Argument order is albumsId then tracksId. Both are longs, so swapping them compiles without
     * error and silently changes meaning.
     */
    public LatestChildsId(long albumsId, long tracksId) {
        this.albumsId = albumsId;
        this.tracksId = tracksId;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("albumsId", albumsId).append("tracksId", tracksId).toString();
    }

    @Override
    public int hashCode() {
        // Order differs from toString, but the field set matches equals. Swapped ids, such as (1,
        // 2) against (2, 1), are unequal.
        return new HashCodeBuilder().append(tracksId).append(albumsId).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof LatestChildsId) == false) {
            return false;
        }
        LatestChildsId rhs = ((LatestChildsId) other);
        return new EqualsBuilder().append(tracksId, rhs.tracksId).append(albumsId, rhs.albumsId).isEquals();
    }

}
