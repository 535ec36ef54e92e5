/*
 * Wraps a page of articles for Gson: part lists the articles, and count is kept as received rather
 * than derived from the list.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class ArticlesResponse  {

    @SerializedName("count")
    @Expose
    public long count;
    /**
     * Initialized empty, so deserializing JSON without "part" leaves an empty list; the
     * two-argument constructor stores the given list as is, and passing null replaces the default.
     */
    @SerializedName("part")
    @Expose
    public List<Article> part = new ArrayList<>();

    /**
     * No args constructor for use in serialization
     *
     */
    public ArticlesResponse() {
    }

    public ArticlesResponse(long count, List<Article> part) {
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
        if ((other instanceof ArticlesResponse) == false) {
            return false;
        }
        ArticlesResponse rhs = ((ArticlesResponse) other);
        // Lists compare element by element in order, so the same articles in another order make
        // two responses unequal.
        return new EqualsBuilder().append(count, rhs.count).append(part, rhs.part).isEquals();
    }

}
