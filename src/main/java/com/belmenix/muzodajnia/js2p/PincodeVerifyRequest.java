/*
 * Wraps a single pincode string for a JSON request body, which Gson writes under the key
 * "pincode". Equality and hashing rest on that string alone, so two requests with the same
 * pincode, or both null, are equal.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class PincodeVerifyRequest
{

    @Expose
    @SerializedName("pincode")
    public String pincode;

    /**
     * Leaves pincode null; Gson can create the object here and then fill the field when reading
     * JSON.
     */
    public PincodeVerifyRequest()
    {
    }

    public PincodeVerifyRequest(String pincode)
    {
        this.pincode = pincode;
    }

    public String toString()
    {
        return (new ToStringBuilder(this)).append("pincode", pincode).toString();
    }

    public int hashCode()
    {
        return (new HashCodeBuilder()).append(pincode).toHashCode();
    }

    public boolean equals(Object other)
    {
        if(other == this)
            return true;
        if(!(other instanceof PincodeVerifyRequest))
        {
            return false;
        } else
        {
            PincodeVerifyRequest rhs = (PincodeVerifyRequest) other;
            return (new EqualsBuilder()).append(pincode, rhs.pincode).isEquals();
        }
    }
}
