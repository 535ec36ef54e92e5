/*
 * Wraps an e-mail address read from JSON, with value equality on that address.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Serializable because Profile, which holds it, is Java-serialized.
 */
public class Email implements Serializable {

    /**
     * May be null when the key is missing; no format check is made.
     */
    @SerializedName("address")
    @Expose
    public String address;

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("address", address).toString();
    }

    @Override
    public int hashCode() {
        // Hashes address alone, the only field equals reads.
        return new HashCodeBuilder().append(address).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Email)) {
            return false;
        }
        Email rhs = ((Email) other);
        // Two Emails are equal only when address matches exactly, case included.
        return new EqualsBuilder().append(address, rhs.address).isEquals();
    }

}
