/*
 * Groups one radio, held as a Radio_ with its track list, with a CurrentRadioTrack and a
 * refreshRate number, all bound by Gson through their @SerializedName keys and compared by value.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class RadioDetails {

    @Expose
    @SerializedName("currentTrack")
    public CurrentRadioTrack currentTrack;
    @Expose
    @SerializedName("radio")
    public Radio_ radio;
    @Expose
    @SerializedName("refreshRate")
    public long refreshRate;

    public RadioDetails() {
    }

    /**
     * Stores the given references as they are, so later changes to the passed radio or track show
     * through this object.
     */
    public RadioDetails(CurrentRadioTrack currentTrack, Radio_ radio, long refreshRate) {
        this.currentTrack = currentTrack;
        this.radio = radio;
        this.refreshRate = refreshRate;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("currentTrack", currentTrack).append("radio", radio).append("refreshRate", refreshRate).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(currentTrack).append(refreshRate).append(radio).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof RadioDetails) == false) {
            return false;
        }
        RadioDetails rhs = ((RadioDetails) other);
        // Equality is deep: it calls equals on currentTrack and radio, so two instances match only
        // when those nested objects also compare equal. A null on both sides counts as equal.
        return new EqualsBuilder().append(currentTrack, rhs.currentTrack).append(refreshRate, rhs.refreshRate).append(radio, rhs.radio).isEquals();
    }

}
