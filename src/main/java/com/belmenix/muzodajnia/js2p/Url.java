/*
 * Gson wrapper around one url string; toString, hashCode and equals depend on that string alone.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Url {

    @SerializedName("url")
    @Expose
    public String url;

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("url", url).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(url).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Url)) {
            return false;
        }
        Url rhs = ((Url) other);
        // Two wrappers are equal when both strings are equal or both are null.
        return new EqualsBuilder().append(url, rhs.url).isEquals();
    }

}
