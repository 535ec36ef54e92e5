/*
 * Wraps a single auto-login token string so Gson can read or write it under the key
 * "autoLoginToken".
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class AutoLoginToken {


    @SerializedName("autoLoginToken")
    @Expose
    public String autoLoginToken;

    public AutoLoginToken() {
    }

    public AutoLoginToken(String autoLoginToken) {
        this.autoLoginToken = autoLoginToken;
    }

    @Override
    public String toString() {
        // The output contains the token text in full, so anything that prints or logs this object
        // writes the token out.
        return new ToStringBuilder(this).append("autoLoginToken", autoLoginToken).toString();
    }


    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(autoLoginToken).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof AutoLoginToken) == false) {
            return false;
        }
        AutoLoginToken rhs = ((AutoLoginToken) other);
        // Two wrappers are equal when their strings are equal, and two null tokens also count as
        // equal.
        return new EqualsBuilder().append(autoLoginToken, rhs.autoLoginToken).isEquals();
    }
}
