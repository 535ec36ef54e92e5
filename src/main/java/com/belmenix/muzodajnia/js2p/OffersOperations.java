/*
 * Groups five ExtendedOfferResponse values, three for download offers and two for streaming
 * offers, and binds each to its JSON key for Gson. Gson creates the object through the no-argument
 * constructor. None of the fields has a default, so a key absent from the JSON leaves that field
 * null. toString, hashCode and equals each cover all five fields.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class OffersOperations {

    /**
     * Left null until Gson or the full constructor sets it, like the other four fields.
     */
    @Expose
    @SerializedName("downloadOffersToActivate")
    public ExtendedOfferResponse downloadOffersToActivate;
    @Expose
    @SerializedName("downloadOffersToChange")
    public ExtendedOfferResponse downloadOffersToChange;
    @Expose
    @SerializedName("downloadOffersToDelete")
    public ExtendedOfferResponse downloadOffersToDelete;
    @Expose
    @SerializedName("streamingOffersToActivate")
    public ExtendedOfferResponse streamingOffersToActivate;
    @Expose
    @SerializedName("streamingOffersToDelete")
    public ExtendedOfferResponse streamingOffersToDelete;

    /**
     * No args constructor for use in serialization
     * 
     */
    public OffersOperations() {
    }

    /**
     * Assigns each argument as given, nulls included, with no checks.
     */
    public OffersOperations(ExtendedOfferResponse downloadOffersToActivate, ExtendedOfferResponse downloadOffersToChange, ExtendedOfferResponse downloadOffersToDelete, ExtendedOfferResponse streamingOffersToActivate, ExtendedOfferResponse streamingOffersToDelete) {
        this.downloadOffersToActivate = downloadOffersToActivate;
        this.downloadOffersToChange = downloadOffersToChange;
        this.downloadOffersToDelete = downloadOffersToDelete;
        this.streamingOffersToActivate = streamingOffersToActivate;
        this.streamingOffersToDelete = streamingOffersToDelete;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("downloadOffersToActivate", downloadOffersToActivate).append("downloadOffersToChange", downloadOffersToChange).append("downloadOffersToDelete", downloadOffersToDelete).append("streamingOffersToActivate", streamingOffersToActivate).append("streamingOffersToDelete", streamingOffersToDelete).toString();
    }

    @Override
    public int hashCode() {
        // HashCodeBuilder accepts null fields, so a partly filled object still hashes; the order
        // differs from equals, but both use the same five fields, which keeps them consistent.
        return new HashCodeBuilder().append(downloadOffersToChange).append(downloadOffersToDelete).append(streamingOffersToActivate).append(downloadOffersToActivate).append(streamingOffersToDelete).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Also false for null, since instanceof is false for null.
        if ((other instanceof OffersOperations) == false) {
            return false;
        }
        OffersOperations rhs = ((OffersOperations) other);
        // EqualsBuilder counts two null fields as equal and a null against a non-null as unequal;
        // two non-null values are compared with ExtendedOfferResponse.equals.
        return new EqualsBuilder().append(downloadOffersToChange, rhs.downloadOffersToChange).append(downloadOffersToDelete, rhs.downloadOffersToDelete).append(streamingOffersToActivate, rhs.streamingOffersToActivate).append(downloadOffersToActivate, rhs.downloadOffersToActivate).append(streamingOffersToDelete, rhs.streamingOffersToDelete).isEquals();
    }

}
