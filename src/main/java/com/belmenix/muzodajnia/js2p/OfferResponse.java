/*
 * Gson reply holding one list of offers; toString, hashCode and equals depend on that list alone.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class OfferResponse {

    @SerializedName("offers")
    @Expose
    public List<Offer> offers = new ArrayList<Offer>();

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("offers", offers).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(offers).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof OfferResponse)) {
            return false;
        }
        OfferResponse rhs = ((OfferResponse) other);
        // Two replies are equal when their lists hold equal offers in the same order, since List
        // equality is positional.
        return new EqualsBuilder().append(offers, rhs.offers).isEquals();
    }

}
