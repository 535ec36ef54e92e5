/*
 * Carries one identifier string under the msisdnOrEmail key as a Gson-mapped request body with
 * value equality.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class ResetPasswordReq {

    @Expose
    @SerializedName("msisdnOrEmail")
    public String msisdnOrEmail;

    public ResetPasswordReq() {
    }

    /**
     * The string is stored as given. Nothing here checks its format, or whether it is null or
     * empty.
     */
    public ResetPasswordReq(String msisdnOrEmail) {
        this.msisdnOrEmail = msisdnOrEmail;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("msisdnOrEmail", msisdnOrEmail).toString();
    }

    @Override
    public int hashCode() {
        // Both the hash and equals depend on this one field alone, so the two stay consistent.
        return new HashCodeBuilder().append(msisdnOrEmail).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof ResetPasswordReq) == false) {
            return false;
        }
        ResetPasswordReq rhs = ((ResetPasswordReq) other);
        return new EqualsBuilder().append(msisdnOrEmail, rhs.msisdnOrEmail).isEquals();
    }

}
