/*
 * Holds three yes/no notification consents, email, MMS and SMS, bound by Gson to their JSON keys
 * and marked Serializable. Each is a primitive boolean, so a key missing from the JSON reads as
 * false, the same as an explicit refusal. Equality and hashing compare all three flags.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class NotificationAgreements
    implements Serializable
{

    @SerializedName("emailNotifications")
    @Expose
    public boolean emailNotifications;
    @SerializedName("mmsNotifications")
    @Expose
    public boolean mmsNotifications;
    @SerializedName("smsNotifications")
    @Expose
    public boolean smsNotifications;

    public NotificationAgreements() {
    }

    /**
     * Argument order is email, MMS, SMS. All are booleans, so a swapped order compiles and
     * silently changes which channel is enabled.
     */
    public NotificationAgreements(boolean emailNotifications, boolean mmsNotifications, boolean smsNotifications) {
        this.emailNotifications = emailNotifications;
        this.mmsNotifications = mmsNotifications;
        this.smsNotifications = smsNotifications;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("emailNotifications", emailNotifications).append("mmsNotifications", mmsNotifications).append("smsNotifications", smsNotifications).toString();
    }

    @Override
    public int hashCode() {
        // Hash covers all three flags in the same set equals uses. The eight possible combinations
        // each compare by value.
        return new HashCodeBuilder().append(emailNotifications).append(mmsNotifications).append(smsNotifications).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof NotificationAgreements) == false) {
            return false;
        }
        NotificationAgreements rhs = ((NotificationAgreements) other);
        return new EqualsBuilder().append(emailNotifications, rhs.emailNotifications).append(mmsNotifications, rhs.mmsNotifications).append(smsNotifications, rhs.smsNotifications).isEquals();
    }

}
