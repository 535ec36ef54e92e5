/*
 * Wraps a single refresh_token string for Gson, giving it value equality and a readable toString.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class RefreshToken {

    @Expose
    @SerializedName("refresh_token")
    public String refresh_token;

    public RefreshToken() {
    }

    public RefreshToken(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("refresh_token", refresh_token).toString();
    }

    @Override
    public int hashCode() {
        // The hash depends only on the token, matching equals, so equal tokens always hash alike.
        return new HashCodeBuilder().append(refresh_token).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof RefreshToken) == false) {
            return false;
        }
        RefreshToken rhs = ((RefreshToken) other);
        return new EqualsBuilder().append(refresh_token, rhs.refresh_token).isEquals();
    }

}
