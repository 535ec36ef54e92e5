/*
 * Holds a mobile and a web stream address, bound by Gson to the mobileStream and webStream keys.
 * equals and hashCode use both strings, so streams are equal only when both addresses match. It is
 * Serializable, with String fields only.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Stream
    implements Serializable {

    @Expose
    @SerializedName("mobileStream")
    public String mobileStream;
    @Expose
    @SerializedName("webStream")
    public String webStream;

    public Stream() {
    }

    /**
     * Argument order is mobile first, then web. Swapping them still compiles, since both are
     * Strings.
     */
    public Stream(String mobileStream, String webStream) {
        super();
        this.mobileStream = mobileStream;
        this.webStream = webStream;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("mobileStream", mobileStream)
                .append("webStream", webStream)
                .toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(mobileStream)
                .append(webStream)
                .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Stream) ) {
            return false;
        }
        Stream rhs = ((Stream) other);
        // Either address may be null; null matches only null.
        return new EqualsBuilder()
                .append(mobileStream, rhs.mobileStream)
                .append(webStream, rhs.webStream)
                .isEquals();
    }

}
