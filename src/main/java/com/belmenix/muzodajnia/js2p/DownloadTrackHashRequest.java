/*
 * Gson-mapped request body carrying one download hash string. Equality, hashing and toString all
 * depend on that single value.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class DownloadTrackHashRequest {

    /**
     * The class neither checks nor transforms the hash text. A null value is allowed and equals
     * another null.
     */
    @Expose
    @SerializedName("downloadHash")
    public String downloadHash;

    /**
     * No args constructor for use in serialization
     * 
     */
    public DownloadTrackHashRequest() {
    }

    public DownloadTrackHashRequest(String downloadHash) {
        super();
        this.downloadHash = downloadHash;
    }

    @Override
    public String toString() {
        // Prints the hash text as stored, so any log of this object contains it.
        return new ToStringBuilder(this).append("downloadHash", downloadHash).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(downloadHash).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof DownloadTrackHashRequest) == false) {
            return false;
        }
        DownloadTrackHashRequest rhs = ((DownloadTrackHashRequest) other);
        return new EqualsBuilder().append(downloadHash, rhs.downloadHash).isEquals();
    }

}
