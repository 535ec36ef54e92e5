/*
 * Gson-mapped subscription offer covering an id, offer and music types, a price, billing period
 * fields, payment methods, text blocks, and separate price blocks for download and streaming. Most
 * fields are strings kept exactly as received; only id, monthPrice and tryService are primitives.
 * toString, hashCode and equals all span the same sixteen fields. The Description list, payment
 * methods and both DownloadOfferInfo objects are compared through their own equals, so two offers
 * match only when every nested value does.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class ExtendedOffer {

    @Expose
    @SerializedName("currency")
    public String currency;
    /**
     * Empty by default, so a JSON body without "description" yields an empty list; paymentMethods
     * below behaves the same.
     */
    @Expose
    @SerializedName("description")
    public List<Description> description = new ArrayList<Description>();
    @Expose
    @SerializedName("downloadOfferInfo")
    public DownloadOfferInfo downloadOfferInfo;
    @Expose
    @SerializedName("id")
    public long id;
    /**
     * Independent of downloadOfferInfo.monthPrice and streamingOfferInfo.monthPrice; this class
     * does not keep them in step.
     */
    @Expose
    @SerializedName("monthPrice")
    public double monthPrice;
    /**
     * Held as a string, so no numeric range or arithmetic applies to it here.
     */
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
    /**
     * Reuses the DownloadOfferInfo shape of a currency plus a monthly price for the streaming
     * side.
     */
    @Expose
    @SerializedName("streamingOfferInfo")
    public DownloadOfferInfo streamingOfferInfo;
    @Expose
    @SerializedName("streamingType")
    public String streamingType;
    /**
     * A primitive boolean, so it reads as false when the JSON key is absent.
     */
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
    public ExtendedOffer() {
    }

    /**
     * Takes sixteen positional arguments with runs of consecutive Strings, such as mp3Count,
     * musicType, offerType and period, periodEvery, streamingInfo, so misplaced arguments compile.
     * Both lists are stored by reference.
     */
    public ExtendedOffer(String currency, List<Description> description, DownloadOfferInfo downloadOfferInfo, long id, double monthPrice, String mp3Count, String musicType, String offerType, List<String> paymentMethods, String period, String periodEvery, String streamingInfo, DownloadOfferInfo streamingOfferInfo, String streamingType, boolean tryService, String withoutLimits) {
        super();
        this.currency = currency;
        this.description = description;
        this.downloadOfferInfo = downloadOfferInfo;
        this.id = id;
        this.monthPrice = monthPrice;
        this.mp3Count = mp3Count;
        this.musicType = musicType;
        this.offerType = offerType;
        this.paymentMethods = paymentMethods;
        this.period = period;
        this.periodEvery = periodEvery;
        this.streamingInfo = streamingInfo;
        this.streamingOfferInfo = streamingOfferInfo;
        this.streamingType = streamingType;
        this.tryService = tryService;
        this.withoutLimits = withoutLimits;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("currency", currency).append("description", description).append("downloadOfferInfo", downloadOfferInfo).append("id", id).append("monthPrice", monthPrice).append("mp3Count", mp3Count).append("musicType", musicType).append("offerType", offerType).append("paymentMethods", paymentMethods).append("period", period).append("periodEvery", periodEvery).append("streamingInfo", streamingInfo).append("streamingOfferInfo", streamingOfferInfo).append("streamingType", streamingType).append("tryService", tryService).append("withoutLimits", withoutLimits).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(period).append(periodEvery).append(description).append(streamingType).append(withoutLimits).append(offerType).append(tryService).append(monthPrice).append(streamingOfferInfo).append(paymentMethods).append(currency).append(mp3Count).append(id).append(streamingInfo).append(downloadOfferInfo).append(musicType).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof ExtendedOffer) == false) {
            return false;
        }
        ExtendedOffer rhs = ((ExtendedOffer) other);
        // Compares fields in the same order as hashCode and stops at the first mismatch;
        // monthPrice is compared by its bit pattern.
        return new EqualsBuilder().append(period, rhs.period).append(periodEvery, rhs.periodEvery).append(description, rhs.description).append(streamingType, rhs.streamingType).append(withoutLimits, rhs.withoutLimits).append(offerType, rhs.offerType).append(tryService, rhs.tryService).append(monthPrice, rhs.monthPrice).append(streamingOfferInfo, rhs.streamingOfferInfo).append(paymentMethods, rhs.paymentMethods).append(currency, rhs.currency).append(mp3Count, rhs.mp3Count).append(id, rhs.id).append(streamingInfo, rhs.streamingInfo).append(downloadOfferInfo, rhs.downloadOfferInfo).append(musicType, rhs.musicType).isEquals();
    }

}
