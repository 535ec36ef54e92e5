/*
 * Carries no data: toString shows only the class name and identity hash, hashCode is a fixed
 * value, and equals treats any two Movie instances as equal.
 */
package com.belmenix.muzodajnia.js2p;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Element of ArtistRoot.movies; only the list size is read. Serializable because ArtistRoot
 * is.
 */
public class Movie implements Serializable {

    @Override
    public String toString() {
        return new ToStringBuilder(this).toString();
    }

    @Override
    public int hashCode() {
        // With nothing appended, the builder returns its initial value, so every instance has the
        // same hash.
        return new HashCodeBuilder().toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Movie)) {
            return false;
        }
        return new EqualsBuilder().isEquals();
    }

}
