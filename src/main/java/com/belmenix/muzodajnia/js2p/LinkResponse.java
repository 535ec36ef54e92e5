/*
 * Holds the single flag of a link reply, with value equality on it.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class LinkResponse {

    /**
     * A primitive, so a missing key reads as false.
     */
    @SerializedName("result")
    @Expose
    public boolean result;

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("result", result).toString();
    }

    @Override
    public int hashCode() {
        // HashCodeBuilder adds 0 for true and 1 for false, so the results are 629 and 630.
        return new HashCodeBuilder().append(result).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof LinkResponse)) {
            return false;
        }
        LinkResponse rhs = ((LinkResponse) other);
        // Equal exactly when both flags match, so a reply missing the key equals one with result
        // false.
        return new EqualsBuilder().append(result, rhs.result).isEquals();
    }

}
