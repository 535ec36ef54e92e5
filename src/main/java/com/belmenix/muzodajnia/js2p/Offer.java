/*
 * Holds one offer as Gson reads it from or writes it to JSON, with each public field bound to the
 * key in its @SerializedName. Gson builds an instance through the no-argument constructor and then
 * fills the fields. The other constructor sets all fourteen fields at once. toString, hashCode and
 * equals each cover all fourteen fields, so two offers are equal only when every field matches.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Offer {

    @Expose
    @SerializedName("currency")
    public String currency;
    /**
     * Starts as an empty list, so when the JSON has no "description" key the field stays empty
     * rather than null; paymentMethods works the same way.
     */
    @Expose
    @SerializedName("description")
    public List<Description> description = new ArrayList<Description>();
    @Expose
    @SerializedName("id")
    public long id;
    @Expose
    @SerializedName("monthPrice")
    public double monthPrice;
    @Expose
    @SerializedName("mp3Count")
    public String mp3Count;
    @Expose
    @SerializedName("musicType")
    public String musicType;
    @Expose
    @SerializedName("offerType")
    public String offerType;
    @Expose
    @SerializedName("paymentMethods")
    public List<String> paymentMethods = new ArrayList<String>();
    @Expose
    @SerializedName("period")
    public String period;
    @Expose
    @SerializedName("periodEvery")
    public String periodEvery;
    @Expose
    @SerializedName("streamingInfo")
    public String streamingInfo;
    @Expose
    @SerializedName("streamingType")
    public String streamingType;
    @Expose
    @SerializedName("tryService")
    public boolean tryService;
    @Expose
    @SerializedName("withoutLimits")
    public String withoutLimits;

    /**
     * No args constructor for use in serialization
     * 
     */
    public Offer() {
    }

    /**
     * Stores the given lists by reference, and a null argument replaces the empty-list default
     * with null.
     */
    public Offer(String currency, List<Description> description, long id, double monthPrice, String mp3Count, String musicType, String offerType, List<String> paymentMethods, String period, String periodEvery, String streamingInfo, String streamingType, boolean tryService, String withoutLimits) {
        this.currency = currency;
        this.description = description;
        this.id = id;
        this.monthPrice = monthPrice;
        this.mp3Count = mp3Count;
        this.musicType = musicType;
        this.offerType = offerType;
        this.paymentMethods = paymentMethods;
        this.period = period;
        this.periodEvery = periodEvery;
        this.streamingInfo = streamingInfo;
        this.streamingType = streamingType;
        this.tryService = tryService;
        this.withoutLimits = withoutLimits;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("currency", currency).append("description", description).append("id", id).append("monthPrice", monthPrice).append("mp3Count", mp3Count).append("musicType", musicType).append("offerType", offerType).append("paymentMethods", paymentMethods).append("period", period).append("periodEvery", periodEvery).append("streamingInfo", streamingInfo).append("streamingType", streamingType).append("tryService", tryService).append("withoutLimits", withoutLimits).toString();
    }

    @Override
    public int hashCode() {
        // Uses the same fourteen fields as equals, in another order; any field added to one method
        // must be added to the other to keep them consistent.
        return new HashCodeBuilder().append(period).append(periodEvery).append(description).append(streamingType).append(withoutLimits).append(offerType).append(tryService).append(monthPrice).append(paymentMethods).append(currency).append(mp3Count).append(id).append(streamingInfo).append(musicType).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false, while subclasses of Offer
        // pass this check.
        if ((other instanceof Offer) == false) {
            return false;
        }
        Offer rhs = ((Offer) other);
        // EqualsBuilder compares monthPrice through Double.doubleToLongBits, so NaN equals NaN
        // while 0.0 and -0.0 differ; lists compare element by element in order.
        return new EqualsBuilder().append(period, rhs.period).append(periodEvery, rhs.periodEvery).append(description, rhs.description).append(streamingType, rhs.streamingType).append(withoutLimits, rhs.withoutLimits).append(offerType, rhs.offerType).append(tryService, rhs.tryService).append(monthPrice, rhs.monthPrice).append(paymentMethods, rhs.paymentMethods).append(currency, rhs.currency).append(mp3Count, rhs.mp3Count).append(id, rhs.id).append(streamingInfo, rhs.streamingInfo).append(musicType, rhs.musicType).isEquals();
    }

}
