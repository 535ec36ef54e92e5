/*
 * Carries a point in time as two separate numbers, whole epoch seconds and a nano part, exactly as
 * the JSON holds them. It is its own type, not java.time.Instant, and does no normalising.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Instant {

    @SerializedName("epochSecond")
    @Expose
    public long epochSecond;
    @SerializedName("nano")
    @Expose
    public long nano;

    public Instant() {
    }

    /**
     * Stores both values as given with no range check. A nano of 1500000000 is kept and not
     * carried into seconds.
     */
    public Instant(long epochSecond, long nano) {
        this.epochSecond = epochSecond;
        this.nano = nano;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("epochSecond", epochSecond).append("nano", nano).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(epochSecond).append(nano).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Instant) == false) {
            return false;
        }
        Instant rhs = ((Instant) other);
        // Compares the raw pair, so (1 s, 1000000000 ns) is not equal to (2 s, 0 ns) even though
        // both describe the same moment.
        return new EqualsBuilder().append(epochSecond, rhs.epochSecond).append(nano, rhs.nano).isEquals();
    }

}
