/*
 * Wraps one page of albums: part holds the albums, and count is a separate number from the JSON
 * that nothing here ties to part's size.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Albums {

    @SerializedName("count")
    @Expose
    public long count;
    @SerializedName("part")
    @Expose
    public List<Album> part = new ArrayList<>();

    public Albums() {
    }

    public Albums(long count, List<Album> part) {
        this.count = count;
        this.part = part;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("count", count).append("part", part).toString();
    }

    @Override
    public int hashCode() {
        // The order of the appends matters: count 3 with part null gives 17*37+3=632, then
        // 632*37=23384, since a null object only multiplies the total.
        return new HashCodeBuilder().append(count).append(part).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Albums) == false) {
            return false;
        }
        Albums rhs = ((Albums) other);
        return new EqualsBuilder().append(count, rhs.count).append(part, rhs.part).isEquals();
    }

}
