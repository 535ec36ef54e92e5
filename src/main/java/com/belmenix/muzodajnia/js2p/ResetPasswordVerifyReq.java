/*
 * Bundles the identifier under msisdnOrEmail with a newPassword and a pin as one Gson-mapped
 * request, with value equality over all three strings.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class ResetPasswordVerifyReq {

    @Expose
    @SerializedName("msisdnOrEmail")
    public String msisdnOrEmail;
    @Expose
    @SerializedName("newPassword")
    public String newPassword;
    /**
     * Held as a String, so a pin such as 0123 keeps its leading zero.
     */
    @Expose
    @SerializedName("pin")
    public String pin;

    public ResetPasswordVerifyReq() {
    }

    /**
     * Arguments come in the order identifier, new password, pin. All three are stored unchecked,
     * so any of them may be null.
     */
    public ResetPasswordVerifyReq(String msisdnOrEmail, String newPassword, String pin) {
        this.msisdnOrEmail = msisdnOrEmail;
        this.newPassword = newPassword;
        this.pin = pin;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("msisdnOrEmail", msisdnOrEmail).append("newPassword", newPassword).append("pin", pin).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(newPassword).append(pin).append(msisdnOrEmail).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof ResetPasswordVerifyReq) == false) {
            return false;
        }
        ResetPasswordVerifyReq rhs = ((ResetPasswordVerifyReq) other);
        // All three strings must match, case-sensitively, for two requests to be equal. The order
        // in which they are appended does not change the outcome.
        return new EqualsBuilder().append(newPassword, rhs.newPassword).append(pin, rhs.pin).append(msisdnOrEmail, rhs.msisdnOrEmail).isEquals();
    }

}
