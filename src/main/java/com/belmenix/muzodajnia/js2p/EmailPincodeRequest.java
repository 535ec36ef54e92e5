/*
 * Request body that carries one e-mail address; it can be built empty or with the address, and has
 * value equality on that address.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class EmailPincodeRequest {

    @SerializedName("email")
    @Expose
    public String email;

    /**
     * Leaves email null until it is set.
     */
    public EmailPincodeRequest() {
    }

    /**
     * Stores the address unchecked; null and empty strings pass through as given.
     */
    public EmailPincodeRequest(String email) {
        this.email = email;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("email", email).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(email).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof EmailPincodeRequest)) {
            return false;
        }
        EmailPincodeRequest rhs = ((EmailPincodeRequest) other);
        // The address is compared with String.equals, so a difference in case makes two requests
        // unequal.
        return new EqualsBuilder().append(email, rhs.email).isEquals();
    }

}
