/*
 * Carries a new password together with a pincode as a two-field JSON body, written and read by
 * Gson under the keys "newPassword" and "pincode". equals and hashCode use both fields.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class PasswordSetRequest {

    @Expose
    @SerializedName("newPassword")
    public String newPassword;
    @Expose
    @SerializedName("pincode")
    public String pincode;

    /**
     * No args constructor for use in serialization
     * 
     */
    public PasswordSetRequest() {
    }

    /**
     * Stores both strings as given, with no checks; null is accepted, and equals and hashCode
     * handle it.
     */
    public PasswordSetRequest(String newPassword, String pincode) {
        this.newPassword = newPassword;
        this.pincode = pincode;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("newPassword", newPassword).append("pincode", pincode).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(newPassword).append(pincode).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof PasswordSetRequest) == false) {
            return false;
        }
        PasswordSetRequest rhs = ((PasswordSetRequest) other);
        // Two requests are equal only when both strings match exactly, case included, with two
        // nulls counted as equal.
        return new EqualsBuilder().append(newPassword, rhs.newPassword).append(pincode, rhs.pincode).isEquals();
    }

}
