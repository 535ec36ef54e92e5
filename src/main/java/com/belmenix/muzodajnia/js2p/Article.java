/*
 * One article summary as parsed from JSON, with id, lead and title, and value equality over all
 * three.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Element of an article list.
 */
public class Article {

    /**
     * A primitive, so a reply without an id leaves it at 0.
     */
    @SerializedName("id")
    @Expose
    public long id;
    @SerializedName("lead")
    @Expose
    public String lead;
    @SerializedName("title")
    @Expose
    public String title;

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("id", id).append("lead", lead).append("title", title).toString();
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal articles hash alike.
        return new HashCodeBuilder().append(id).append(lead).append(title).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Article)) {
            return false;
        }
        Article rhs = ((Article) other);
        // All three fields must match; an Article with the same id but a changed title is not
        // equal.
        return new EqualsBuilder().append(id, rhs.id).append(lead, rhs.lead).append(title, rhs.title).isEquals();
    }

}
