/*
 * Wraps a single msisdn number for a pincode request body, serialized by Gson as a JSON number
 * under "msisdn".
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class MsisdnPincodeRequest {

    /**
     * Held as a long, so leading zeros cannot survive: digits "0123" become 123. An absent key
     * leaves 0.
     */
    @SerializedName("msisdn")
    @Expose
    public long msisdn;

    public MsisdnPincodeRequest() {
    }

    public MsisdnPincodeRequest(long msisdn) {
        this.msisdn = msisdn;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("msisdn", msisdn).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(msisdn).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof MsisdnPincodeRequest) == false) {
            return false;
        }
        MsisdnPincodeRequest rhs = ((MsisdnPincodeRequest) other);
        return new EqualsBuilder().append(msisdn, rhs.msisdn).isEquals();
    }

}
