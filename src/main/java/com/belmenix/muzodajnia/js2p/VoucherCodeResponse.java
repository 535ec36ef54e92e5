/*
 * Gson holder for the reply to a voucher activation, reduced to one boolean read from the
 * activationSuccess key. Equality, hashing and toString all depend on that single flag.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class VoucherCodeResponse {

    @SerializedName("activationSuccess")
    @Expose
    public boolean activationSuccess;

    public VoucherCodeResponse() {
    }

    public VoucherCodeResponse(boolean activationSuccess) {
        this.activationSuccess = activationSuccess;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("activationSuccess", activationSuccess).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(activationSuccess).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof VoucherCodeResponse) == false) {
            return false;
        }
        VoucherCodeResponse rhs = ((VoucherCodeResponse) other);
        return new EqualsBuilder().append(activationSuccess, rhs.activationSuccess).isEquals();
    }

}
