/*
 * Stands for an album that has no fields, so every instance prints, hashes and compares the same.
 */
package com.belmenix.muzodajnia.js2p;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Album of an ExtendedTrackData. No field of it is read.
 */
public class Album_ {

    @Override
    public String toString() {
        return new ToStringBuilder(this).toString();
    }

    @Override
    public int hashCode() {
        // With nothing appended, HashCodeBuilder returns its start value, 17, for every instance.
        return new HashCodeBuilder().toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Album_)) {
            return false;
        }
        // Reached only for another Album_, and an empty builder reports equal, so any two Album_
        // objects are equal.
        return new EqualsBuilder().isEquals();
    }

}
