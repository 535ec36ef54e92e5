/*
 * Carries an offer id and the UpgradePaymentOption entries offered for it, as read and written
 * through Gson; equals and hashCode use both fields.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class UpgradePaymentResponse {

    @SerializedName("offerId")
    @Expose
    public long offerId;
    /**
     * Starts empty, so a response without options can be iterated with no null check; the full
     * constructor puts the caller's list in its place, null included.
     */
    @SerializedName("paymentOptions")
    @Expose
    public List<UpgradePaymentOption> paymentOptions = new ArrayList<UpgradePaymentOption>();

    public UpgradePaymentResponse() {
    }

    public UpgradePaymentResponse(long offerId, List<UpgradePaymentOption> paymentOptions) {
        this.offerId = offerId;
        this.paymentOptions = paymentOptions;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("offerId", offerId).append("paymentOptions", paymentOptions).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(offerId).append(paymentOptions).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof UpgradePaymentResponse) == false) {
            return false;
        }
        UpgradePaymentResponse rhs = ((UpgradePaymentResponse) other);
        // Options compare in order, so the same options in another order make two responses
        // unequal.
        return new EqualsBuilder().append(offerId, rhs.offerId).append(paymentOptions, rhs.paymentOptions).isEquals();
    }

}
