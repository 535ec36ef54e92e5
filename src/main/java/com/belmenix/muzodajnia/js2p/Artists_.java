/*
 * Carries artist search results with the criteria that produced them, as Gson fills the content,
 * searchCriteria and size keys. size is a separate value from the JSON and is not recomputed from
 * content.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Artists_ {

    @SerializedName("content")
    @Expose
    public List<SearchArtist> content = new ArrayList<>();
    @SerializedName("searchCriteria")
    @Expose
    public SearchCriteriaSearchArtist searchCriteria;
    /**
     * If the key is missing from the JSON this stays 0, even when content has entries.
     */
    @SerializedName("size")
    @Expose
    public long size;

    public Artists_() {
    }

    /**
     * Takes the list object as given, with no copy, so content and the caller's list stay one and
     * the same.
     */
    public Artists_(List<SearchArtist> content, SearchCriteriaSearchArtist searchCriteria, long size) {
        this.content = content;
        this.searchCriteria = searchCriteria;
        this.size = size;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("content", content).append("searchCriteria", searchCriteria).append("size", size).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(size).append(searchCriteria).append(content).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Artists_) == false) {
            return false;
        }
        Artists_ rhs = ((Artists_) other);
        // The primitive size is compared first, then the criteria and the list through their own
        // equals.
        return new EqualsBuilder().append(size, rhs.size).append(searchCriteria, rhs.searchCriteria).append(content, rhs.content).isEquals();
    }

}
