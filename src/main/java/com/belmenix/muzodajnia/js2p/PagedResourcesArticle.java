/*
 * Pairs a count with a list named part that holds Article entries, read and written by Gson under
 * the keys "count" and "part". The list field defaults to an empty ArrayList. The constructor
 * replaces it with whatever list is passed, null included. equals and hashCode use both fields,
 * and count is not derived from the list's size.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class PagedResourcesArticle {

    @Expose
    @SerializedName("count")
    public long count;
    @Expose
    @SerializedName("part")
    public List<Article> part = new ArrayList<Article>();

    /**
     * No args constructor for use in serialization
     * 
     */
    public PagedResourcesArticle() {
    }

    public PagedResourcesArticle(long count, List<Article> part) {
        this.count = count;
        this.part = part;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("count", count).append("part", part).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(count).append(part).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof PagedResourcesArticle) == false) {
            return false;
        }
        PagedResourcesArticle rhs = ((PagedResourcesArticle) other);
        // Objects are equal only when the counts match and the two lists hold equal articles in
        // the same order.
        return new EqualsBuilder().append(count, rhs.count).append(part, rhs.part).isEquals();
    }

}
