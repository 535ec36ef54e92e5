/*
 * Gson-mapped wrapper whose only content is the ExtendedOffer list under the JSON key "offers".
 * Equality compares the lists element by element and in order, using ExtendedOffer.equals.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class ExtendedOfferResponse {

    /**
     * Empty by default, so a body without "offers" gives an empty list rather than null.
     */
    @Expose
    @SerializedName("offers")
    public List<ExtendedOffer> offers = new ArrayList<ExtendedOffer>();

    /**
     * No args constructor for use in serialization
     * 
     */
    public ExtendedOfferResponse() {
    }

    /**
     * Stores the caller's list reference; null replaces the empty default.
     */
    public ExtendedOfferResponse(List<ExtendedOffer> offers) {
        super();
        this.offers = offers;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("offers", offers).toString();
    }

    @Override
    public int hashCode() {
        // The hash comes from the list, so reordering the offers changes it.
        return new HashCodeBuilder().append(offers).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof ExtendedOfferResponse) == false) {
            return false;
        }
        ExtendedOfferResponse rhs = ((ExtendedOfferResponse) other);
        return new EqualsBuilder().append(offers, rhs.offers).isEquals();
    }

}
