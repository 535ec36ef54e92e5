/*
 * Wraps the single soundUrl string that Gson reads from the JSON key of the same name. Equality,
 * hashing and the text form depend only on that string, and Serializable lets it travel through
 * Java serialization.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Sound
    implements Serializable {

    @Expose
    @SerializedName("soundUrl")
    public String soundUrl;

    public Sound() {
    }

    public Sound(String soundUrl) {
        super();
        this.soundUrl = soundUrl;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("soundUrl", soundUrl)
                .toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(soundUrl)
                .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Sound) ) {
            return false;
        }
        Sound rhs = ((Sound) other);
        // Two Sound objects with null URLs are equal, since EqualsBuilder treats two nulls as a
        // match.
        return new EqualsBuilder()
                .append(soundUrl, rhs.soundUrl)
                .isEquals();
    }

}
