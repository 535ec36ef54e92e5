/*
 * Carries one single-payment offer as read by Gson from the JSON keys named in each
 * @SerializedName. It holds price and currency, a period, an mp3 count, a streaming type code and
 * the accepted payment methods. equals and hashCode both cover all eight fields through Commons
 * Lang builders, so offers behave as values in sets and maps.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class SinglePaymentOffer {

    @Expose
    @SerializedName("currency")
    public String currency;
    @Expose
    @SerializedName("id")
    public long id;
    @Expose
    @SerializedName("info")
    public String info;
    /**
     * Like price and streamingType, this is a primitive long, so an absent key reads as 0 and
     * cannot be told apart from an explicit 0.
     */
    @Expose
    @SerializedName("mp3Count")
    public long mp3Count;
    /**
     * These are plain strings rather than an enum, so any value in the JSON is accepted. The list
     * starts empty on the no-arg and Gson paths.
     */
    @Expose
    @SerializedName("paymentMethods")
    public List<String> paymentMethods = new ArrayList<String>();
    @Expose
    @SerializedName("period")
    public String period;
    @Expose
    @SerializedName("price")
    public long price;
    /**
     * Held as a bare number here, unlike Subscription.StreamingType, which maps named constants.
     * This class does no conversion between the two.
     */
    @Expose
    @SerializedName("streamingType")
    public long streamingType;

    public SinglePaymentOffer() {
    }

    /**
     * Stores the given list reference as is; a null here replaces the empty default.
     */
    public SinglePaymentOffer(String currency, long id, String info, long mp3Count, List<String> paymentMethods, String period, long price, long streamingType) {
        super();
        this.currency = currency;
        this.id = id;
        this.info = info;
        this.mp3Count = mp3Count;
        this.paymentMethods = paymentMethods;
        this.period = period;
        this.price = price;
        this.streamingType = streamingType;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("currency", currency)
                .append("id", id)
                .append("info", info)
                .append("mp3Count", mp3Count)
                .append("paymentMethods", paymentMethods)
                .append("period", period)
                .append("price", price)
                .append("streamingType", streamingType)
                .toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(period)
                .append(price)
                .append(paymentMethods)
                .append(currency)
                .append(mp3Count)
                .append(id)
                .append(streamingType)
                .append(info)
                .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SinglePaymentOffer) ) {
            return false;
        }
        SinglePaymentOffer rhs = ((SinglePaymentOffer) other);
        return new EqualsBuilder()
                .append(period, rhs.period)
                .append(price, rhs.price)
                .append(paymentMethods, rhs.paymentMethods)
                .append(currency, rhs.currency)
                .append(mp3Count, rhs.mp3Count)
                .append(id, rhs.id)
                .append(streamingType, rhs.streamingType)
                .append(info, rhs.info)
                .isEquals();
    }

}
