/*
 * Gson request body for a username-and-password login that also carries the user's acceptance of
 * the terms as a boolean under the key accept_terms_and_condition. All three fields take part in
 * equals, hashCode and toString through the Commons Lang builders.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class UsernameWithPasswordLoginRequest {

    @SerializedName("accept_terms_and_condition")
    @Expose
    public boolean accept_terms_and_condition;
    @SerializedName("password")
    @Expose
    public String password;
    @SerializedName("username")
    @Expose
    public String username;

    public UsernameWithPasswordLoginRequest() {
    }

    /**
     * Arguments come in the order flag, password, username; both strings have the same type, so
     * swapping them still compiles and goes unnoticed.
     */
    public UsernameWithPasswordLoginRequest(boolean accept_terms_and_condition, String password, String username) {
        this.accept_terms_and_condition = accept_terms_and_condition;
        this.password = password;
        this.username = username;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("accept_terms_and_condition", accept_terms_and_condition).append("password", password).append("username", username).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(accept_terms_and_condition).append(password).append(username).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof UsernameWithPasswordLoginRequest) == false) {
            return false;
        }
        UsernameWithPasswordLoginRequest rhs = ((UsernameWithPasswordLoginRequest) other);
        return new EqualsBuilder().append(accept_terms_and_condition, rhs.accept_terms_and_condition).append(password, rhs.password).append(username, rhs.username).isEquals();
    }

}
