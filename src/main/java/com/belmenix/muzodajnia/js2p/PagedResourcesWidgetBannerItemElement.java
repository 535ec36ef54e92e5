/*
 * Pairs a count with a list named part that holds WidgetBannerItemElement entries, bound to the
 * JSON keys "count" and "part" for Gson. Through the no-argument constructor the list starts
 * empty, so a missing key leaves an empty list. The other constructor stores the caller's list as
 * given. equals and hashCode use both fields, and count is kept apart from the list's size.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class PagedResourcesWidgetBannerItemElement {

    @Expose
    @SerializedName("count")
    public long count;
    @Expose
    @SerializedName("part")
    public List<WidgetBannerItemElement> part = new ArrayList<WidgetBannerItemElement>();

    /**
     * No args constructor for use in serialization
     * 
     */
    public PagedResourcesWidgetBannerItemElement() {
    }

    public PagedResourcesWidgetBannerItemElement(long count, List<WidgetBannerItemElement> part) {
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
        if ((other instanceof PagedResourcesWidgetBannerItemElement) == false) {
            return false;
        }
        PagedResourcesWidgetBannerItemElement rhs = ((PagedResourcesWidgetBannerItemElement) other);
        // Two objects match only with equal counts and lists holding equal elements in the same
        // order.
        return new EqualsBuilder().append(count, rhs.count).append(part, rhs.part).isEquals();
    }

}
