/*
 * Position in a radio stream at the time of the request: which track of the list is playing and
 * how far into it, both held as longs.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class CurrentRadioTrack {

    /**
     * Index of the playing track in the radio's track list.
     */
    @SerializedName("index")
    @Expose
    public long index;
    /**
     * Seconds already played of that track.
     */
    @SerializedName("time")
    @Expose
    public long time;

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("index", index).append("time", time).toString();
    }

    @Override
    public int hashCode() {
        // Uses index and time, the same fields equals reads.
        return new HashCodeBuilder().append(index).append(time).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof CurrentRadioTrack)) {
            return false;
        }
        CurrentRadioTrack rhs = ((CurrentRadioTrack) other);
        // Both values must match, so track 3 at 40 seconds is not equal to track 3 at 41 seconds.
        return new EqualsBuilder().append(index, rhs.index).append(time, rhs.time).isEquals();
    }

}
