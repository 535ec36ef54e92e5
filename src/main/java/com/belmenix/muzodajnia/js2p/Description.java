/*
 * Gson-mapped, serializable text block made of a header, a paragraph and a list of benefit lines.
 * Equality compares the benefit lists element by element in order, then the header and the
 * paragraph.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Description implements Serializable {

    /**
     * The default ArrayList is serializable. A list passed to the constructor must also be
     * serializable for Java serialization of this object to succeed.
     */
    @Expose
    @SerializedName("benefits")
    public List<String> benefits = new ArrayList<String>();
    @Expose
    @SerializedName("header")
    public String header;
    @Expose
    @SerializedName("paragraph")
    public String paragraph;

    /**
     * No args constructor for use in serialization
     * 
     */
    public Description() {
    }

    /**
     * Keeps the caller's list reference instead of the empty default, so later changes to that
     * list show up here.
     */
    public Description(List<String> benefits, String header, String paragraph) {
        super();
        this.benefits = benefits;
        this.header = header;
        this.paragraph = paragraph;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("benefits", benefits).append("header", header).append("paragraph", paragraph).toString();
    }

    @Override
    public int hashCode() {
        // A list with the same strings in a different order gives a different hash and is unequal.
        return new HashCodeBuilder().append(benefits).append(header).append(paragraph).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Description) == false) {
            return false;
        }
        Description rhs = ((Description) other);
        return new EqualsBuilder().append(benefits, rhs.benefits).append(header, rhs.header).append(paragraph, rhs.paragraph).isEquals();
    }

}
