/*
 * Gson-mapped contact message holding email, message text, user name and phone, all as unchecked
 * strings. toString, hashCode and equals cover the same four fields. Because the fields are public
 * and mutable, changing one after the object is placed in a hash-based collection changes its
 * hash, and the collection can no longer find it.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class ContactRequest {

    @Expose
    @SerializedName("email")
    public String email;
    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("userName")
    public String userName;
    @Expose
    @SerializedName("userPhone")
    public String userPhone;

    /**
     * No args constructor for use in serialization
     * 
     */
    public ContactRequest() {
    }

    /**
     * Parameters follow the field order, and any of the four may be null.
     */
    public ContactRequest(String email, String message, String userName, String userPhone) {
        super();
        this.email = email;
        this.message = message;
        this.userName = userName;
        this.userPhone = userPhone;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("email", email).append("message", message).append("userName", userName).append("userPhone", userPhone).toString();
    }

    @Override
    public int hashCode() {
        // All four fields feed the hash, and HashCodeBuilder accepts null fields.
        return new HashCodeBuilder().append(message).append(userName).append(email).append(userPhone).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof ContactRequest) == false) {
            return false;
        }
        ContactRequest rhs = ((ContactRequest) other);
        return new EqualsBuilder().append(message, rhs.message).append(userName, rhs.userName).append(email, rhs.email).append(userPhone, rhs.userPhone).isEquals();
    }

}
