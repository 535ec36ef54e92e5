/*
 * Holds one page of artists: part is the list, and count is a number read alongside it that is not
 * checked against part's size.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Artists {

    @SerializedName("count")
    @Expose
    public long count;
    @SerializedName("part")
    @Expose
    public List<Artist> part = new ArrayList<>();

    public Artists() {
    }

    public Artists(long count, List<Artist> part) {
        this.count = count;
        this.part = part;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("count", count).append("part", part).toString();
    }

    @Override
    public int hashCode() {
        // With count 0 and an empty part, the total is 17*37+0=629, then 629*37 plus the empty
        // list's hash of 1, giving 23274.
        return new HashCodeBuilder().append(count).append(part).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Checked before the cast below, so a foreign type or null returns false instead of
        // throwing ClassCastException.
        if ((other instanceof Artists) == false) {
            return false;
        }
        Artists rhs = ((Artists) other);
        return new EqualsBuilder().append(count, rhs.count).append(part, rhs.part).isEquals();
    }

}
