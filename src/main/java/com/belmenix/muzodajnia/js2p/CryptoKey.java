/*
 * Gson-mapped and Java-serializable holder for key material carried as text: an algorithm name, a
 * format and three string forms named bytes, encoded and key. Nothing here converts or checks
 * these strings; they are stored, compared and printed exactly as given.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * All fields are Strings, so default Java serialization covers the whole state.
 */
public class CryptoKey implements Serializable {

    @Expose
    @SerializedName("algorithm")
    public String algorithm;
    @Expose
    @SerializedName("bytes")
    public String bytes;
    @Expose
    @SerializedName("encoded")
    public String encoded;
    @Expose
    @SerializedName("format")
    public String format;
    @Expose
    @SerializedName("key")
    public String key;

    /**
     * No args constructor for use in serialization
     * 
     */
    public CryptoKey() {
    }

    /**
     * Parameter order matches the field declaration order; all values may be null.
     */
    public CryptoKey(String algorithm, String bytes, String encoded, String format, String key) {
        super();
        this.algorithm = algorithm;
        this.bytes = bytes;
        this.encoded = encoded;
        this.format = format;
        this.key = key;
    }

    @Override
    public String toString() {
        // Includes every field's text, key and bytes among them, in the returned string.
        return new ToStringBuilder(this).append("algorithm", algorithm).append("bytes", bytes).append("encoded", encoded).append("format", format).append("key", key).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(format).append(bytes).append(key).append(algorithm).append(encoded).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof CryptoKey) == false) {
            return false;
        }
        CryptoKey rhs = ((CryptoKey) other);
        // Equal only when all five strings match; two nulls in the same field count as a match.
        return new EqualsBuilder().append(format, rhs.format).append(bytes, rhs.bytes).append(key, rhs.key).append(algorithm, rhs.algorithm).append(encoded, rhs.encoded).isEquals();
    }

}
