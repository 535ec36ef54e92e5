/*
 * Pairs a TrackHashRequest with the URL string produced for it, for mapping through Gson. equals
 * and hashCode use both fields, so two responses match only when their requests are equal by
 * TrackHashRequest's own equals and their strings are the same.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class TrackHashUrlResponse {

    @SerializedName("trackHashRequest")
    @Expose
    public TrackHashRequest trackHashRequest;
    @SerializedName("trackHashUrlValue")
    @Expose
    public String trackHashUrlValue;

    public TrackHashUrlResponse() {
    }

    /**
     * Keeps the request object itself rather than a copy, so later changes to it show through this
     * response.
     */
    public TrackHashUrlResponse(TrackHashRequest trackHashRequest, String trackHashUrlValue) {
        this.trackHashRequest = trackHashRequest;
        this.trackHashUrlValue = trackHashUrlValue;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("trackHashRequest", trackHashRequest).append("trackHashUrlValue", trackHashUrlValue).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(trackHashRequest).append(trackHashUrlValue).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof TrackHashUrlResponse) == false) {
            return false;
        }
        TrackHashUrlResponse rhs = ((TrackHashUrlResponse) other);
        // A null field on both sides counts as equal, while a null on one side only makes the
        // responses unequal.
        return new EqualsBuilder().append(trackHashRequest, rhs.trackHashRequest).append(trackHashUrlValue, rhs.trackHashUrlValue).isEquals();
    }

}
