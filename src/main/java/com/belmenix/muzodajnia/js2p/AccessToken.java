/*
 * Holds a token grant read from or written as JSON, with value equality over all three fields
 * through the commons-lang builders.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Gson body of a granted token, under the snake_case OAuth2 keys. The Java fields keep the
 * same names.
 */
public class AccessToken {

    @SerializedName("access_token")
    @Expose
    public String access_token;
    /**
     * Lifetime in seconds; stays 0 when the key is absent.
     */
    @SerializedName("expires_in")
    @Expose
    public long expires_in;
    @SerializedName("refresh_token")
    @Expose
    public String refresh_token;

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("access_token", access_token).append("expires_in", expires_in).append("refresh_token", refresh_token).toString();
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so two tokens that are equal also hash alike.
        return new HashCodeBuilder().append(access_token).append(expires_in).append(refresh_token).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        // The same instance short-cuts to true; a non-AccessToken, including null, gives false
        // before any field is read.
        if (other == this) {
            return true;
        }
        if (!(other instanceof AccessToken)) {
            return false;
        }
        AccessToken rhs = ((AccessToken) other);
        // Strings compare by equals, with null equal only to null; all three fields must match, so
        // the same access_token with a different expires_in is unequal.
        return new EqualsBuilder().append(access_token, rhs.access_token).append(expires_in, rhs.expires_in).append(refresh_token, rhs.refresh_token).isEquals();
    }

}
