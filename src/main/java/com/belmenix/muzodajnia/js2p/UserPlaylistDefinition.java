/*
 * Holds a playlist name and its ordered ElementDefinition list, as mapped through Gson; equals and
 * hashCode use both fields.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class UserPlaylistDefinition {

    /**
     * Starts empty; element order matters to equals, since List.equals compares the lists position
     * by position.
     */
    @SerializedName("elements")
    @Expose
    public List<ElementDefinition> elements = new ArrayList<ElementDefinition>();
    @SerializedName("name")
    @Expose
    public String name;

    public UserPlaylistDefinition() {
    }

    /**
     * Keeps the caller's list reference rather than a copy, so a null argument leaves elements
     * null.
     */
    public UserPlaylistDefinition(List<ElementDefinition> elements, String name) {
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
        if ((other instanceof UserPlaylistDefinition) == false) {
            return false;
        }
        UserPlaylistDefinition rhs = ((UserPlaylistDefinition) other);
        return new EqualsBuilder().append(name, rhs.name).append(elements, rhs.elements).isEquals();
    }

}
