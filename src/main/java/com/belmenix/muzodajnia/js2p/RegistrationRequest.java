/*
 * Gson request body for registration, carrying agreements, msisdn as a long, email, password and
 * username. The five-argument constructor fills every field at once, while the empty one leaves
 * them for Gson or for setting one by one. toString, hashCode and equals cover all five fields.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class RegistrationRequest {

    @SerializedName("agreements")
    @Expose
    public Agreements agreements;
    @SerializedName("msisdn")
    @Expose
    public long msisdn;
    @SerializedName("email")
    @Expose
    public String email;
    /**
     * Gson leaves a null value out of the body.
     */
    @SerializedName("password")
    @Expose
    public String password;
    @SerializedName("username")
    @Expose
    public String username;

    /**
     * Lets Gson create an instance and lets callers fill the fields one at a time.
     */
    public RegistrationRequest() {
    }

    public RegistrationRequest(Agreements agreements, long msisdn, String email, String password, String username) {
        this.agreements = agreements;
        this.msisdn = msisdn;
        this.email = email;
        this.password = password;
        this.username = username;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("agreements", agreements).append("msisdn", msisdn).append("email", email).append("password", password).append("username", username).toString();
    }

    @Override
    public int hashCode() {
        // Every field feeds the hash and equality, the password included, so two requests that
        // differ only in password are unequal.
        return new HashCodeBuilder().append(agreements).append(msisdn).append(email).append(password).append(username).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof RegistrationRequest)) {
            return false;
        }
        RegistrationRequest rhs = ((RegistrationRequest) other);
        return new EqualsBuilder().append(agreements, rhs.agreements).append(msisdn, rhs.msisdn).append(email, rhs.email).append(password, rhs.password).append(username, rhs.username).isEquals();
    }

}
