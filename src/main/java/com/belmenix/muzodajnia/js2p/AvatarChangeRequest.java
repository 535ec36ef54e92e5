/*
 * Carries an avatar image as a Base64 string under the JSON key "imageBase64" for Gson to
 * serialize; nothing here encodes, decodes or checks the string.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class AvatarChangeRequest {


    @SerializedName("imageBase64")
    @Expose
    public String imageBase64;

    /**
     * No args constructor for use in serialization
     *
     */
    public AvatarChangeRequest() {
    }

    public AvatarChangeRequest(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

    @Override
    public String toString() {
        // The whole Base64 string goes into the output, so for a large image the text is as long
        // as the encoded image.
        return new ToStringBuilder(this).append("imageBase64", imageBase64).toString();
    }


    @Override
    public int hashCode() {
        // Hashing walks the full string, so its cost grows with the size of the image.
        return new HashCodeBuilder().append(imageBase64).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof AvatarChangeRequest) == false) {
            return false;
        }
        AvatarChangeRequest rhs = ((AvatarChangeRequest) other);
        return new EqualsBuilder().append(imageBase64, rhs.imageBase64).isEquals();
    }
}
