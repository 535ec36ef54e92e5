/*
 * Gson model of a reply whose only field is an access token; equality, hashing and toString all
 * rest on that token, so two replies that both lack a token are equal.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class PincodeVerifyResponse {

    /**
     * Null when the reply carries no new token.
     */
    @SerializedName("token")
    @Expose
    public AccessToken token;

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("token", token).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(token).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof PincodeVerifyResponse)) {
            return false;
        }
        PincodeVerifyResponse rhs = ((PincodeVerifyResponse) other);
        // EqualsBuilder treats two null tokens as equal, and a null token against a set one as
        // unequal.
        return new EqualsBuilder().append(token, rhs.token).isEquals();
    }

}
