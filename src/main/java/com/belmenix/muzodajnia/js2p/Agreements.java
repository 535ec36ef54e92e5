/*
 * Holds four consent flags that Gson reads from or writes to JSON, each bound to a key of the same
 * name. The public fields can be set directly, and toString, hashCode and equals all work over the
 * same four flags.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Agreements {

    /**
     * Being primitive, each flag reads as false when its key is missing from the JSON, so a
     * missing key and an explicit false cannot be told apart.
     */
    @SerializedName("emailNotifications")
    @Expose
    public boolean emailNotifications;
    @SerializedName("mmsNotifications")
    @Expose
    public boolean mmsNotifications;
    @SerializedName("smsNotifications")
    @Expose
    public boolean smsNotifications;
    @SerializedName("termsAndPrivacyPolicy")
    @Expose
    public boolean termsAndPrivacyPolicy;

     /**
     * No args constructor for use in serialization
     *
     */
    public Agreements() {
    }

    public Agreements(boolean emailNotifications, boolean mmsNotifications, boolean smsNotifications, boolean termsAndPrivacyPolicy) {
        this.emailNotifications = emailNotifications;
        this.mmsNotifications = mmsNotifications;
        this.smsNotifications = smsNotifications;
        this.termsAndPrivacyPolicy = termsAndPrivacyPolicy;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("emailNotifications", emailNotifications).append("mmsNotifications", mmsNotifications).append("smsNotifications", smsNotifications).append("termsAndPrivacyPolicy", termsAndPrivacyPolicy).toString();
    }

    @Override
    public int hashCode() {
        // Each flag is folded in turn as total*37 plus 0 for true or 1 for false, starting from
        // 17; all four false gives 630, then 23311, 862508 and finally 31912797.
        return new HashCodeBuilder().append(emailNotifications).append(mmsNotifications).append(smsNotifications).append(termsAndPrivacyPolicy).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // The instanceof test also turns away null, since null is never an instance, while an
        // instance of a subclass still passes.
        if ((other instanceof Agreements) == false) {
            return false;
        }
        Agreements rhs = ((Agreements) other);
        return new EqualsBuilder().append(emailNotifications, rhs.emailNotifications).append(mmsNotifications, rhs.mmsNotifications).append(smsNotifications, rhs.smsNotifications).append(termsAndPrivacyPolicy, rhs.termsAndPrivacyPolicy).isEquals();
    }

}
