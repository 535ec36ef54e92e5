/*
 * Holds a list of Track objects in part together with a count, for mapping through Gson; equals
 * and hashCode use both fields.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Tracks {

    /**
     * count is stored as given and is never checked against part.size(); a missing key leaves it
     * 0.
     */
    @SerializedName("count")
    @Expose
    public long count;
    @SerializedName("part")
    @Expose
    public List<Track> part = new ArrayList<Track>();

    public Tracks() {
    }

    public Tracks(long count, List<Track> part) {
        this.count = count;
        this.part = part;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("count", count).append("part", part).toString();
    }

    @Override
    public int hashCode() {
        // With count 2 and an empty part, the hash is 17*37+2 = 631, then 631*37+1 = 23348, since
        // an empty ArrayList hashes to 1.
        return new HashCodeBuilder().append(count).append(part).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Tracks) == false) {
            return false;
        }
        Tracks rhs = ((Tracks) other);
        return new EqualsBuilder().append(count, rhs.count).append(part, rhs.part).isEquals();
    }

}
