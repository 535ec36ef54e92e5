/*
 * Gson request body carrying one code string. It is built through the one-argument constructor or
 * filled in by hand after the empty one, and equality, hash and text form depend on the code only.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class VoucherCodeRequest {

    @SerializedName("code")
    @Expose
    public String code;

    /**
     * Lets Gson and callers create an instance before a code is known.
     */
    public VoucherCodeRequest() {
    }

    public VoucherCodeRequest(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("code", code).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(code).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof VoucherCodeRequest)) {
            return false;
        }
        VoucherCodeRequest rhs = ((VoucherCodeRequest) other);
        // A null code equals only another null code.
        return new EqualsBuilder().append(code, rhs.code).isEquals();
    }

}
