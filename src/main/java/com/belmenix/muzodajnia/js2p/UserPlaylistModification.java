/*
 * Gson request body holding a new playlist name and a list of element definitions, mapped to the
 * JSON keys name and elements. Equality and hashing cover both fields via the Commons Lang
 * builders, and toString prints both.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class UserPlaylistModification {

    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("elements")
    @Expose
    public List<ElementDefinition> elements = new ArrayList<ElementDefinition>();

    public UserPlaylistModification() {
    }

    /**
     * Parameters come in the order elements, then name, which is the reverse of the field order;
     * callers must follow this order.
     */
    public UserPlaylistModification(List<ElementDefinition> elements, String name) {
        this.elements = elements;
        this.name = name;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("elements", elements).append("name", name).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(name).append(elements).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof UserPlaylistModification) == false) {
            return false;
        }
        UserPlaylistModification rhs = ((UserPlaylistModification) other);
        return new EqualsBuilder().append(name, rhs.name).append(elements, rhs.elements).isEquals();
    }

}
