/*
 * Gson-mapped price pair of a currency string and a monthly price held as a double. It is compared
 * and hashed on both fields.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class DownloadOfferInfo {

    @Expose
    @SerializedName("currency")
    public String currency;
    /**
     * Stored as a double, so a value such as 9.99 is a binary approximation. EqualsBuilder
     * compares doubles by bit pattern, so 0.0 and -0.0 are unequal and NaN equals NaN.
     */
    @Expose
    @SerializedName("monthPrice")
    public double monthPrice;

    /**
     * No args constructor for use in serialization
     * 
     */
    public DownloadOfferInfo() {
    }

    /**
     * No checks: the currency may be null and the price may be negative or zero.
     */
    public DownloadOfferInfo(String currency, double monthPrice) {
        super();
        this.currency = currency;
        this.monthPrice = monthPrice;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("currency", currency).append("monthPrice", monthPrice).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(currency).append(monthPrice).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof DownloadOfferInfo) == false) {
            return false;
        }
        DownloadOfferInfo rhs = ((DownloadOfferInfo) other);
        return new EqualsBuilder().append(currency, rhs.currency).append(monthPrice, rhs.monthPrice).isEquals();
    }

}
