/*
 * Holds a track search result, with the matching SearchTrack items in content, the
 * SearchCriteriaSearchTrack used, and a size, for mapping through Gson. equals and hashCode cover
 * all three fields, and content compares item by item in order.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Tracks_ {

    @SerializedName("content")
    @Expose
    public List<SearchTrack> content = new ArrayList<SearchTrack>();
    @SerializedName("searchCriteria")
    @Expose
    public SearchCriteriaSearchTrack searchCriteria;
    /**
     * size is a separate number that nothing here keeps equal to content.size(); when the key is
     * missing from the JSON it stays 0.
     */
    @SerializedName("size")
    @Expose
    public long size;

    public Tracks_() {
    }

    /**
     * Stores content and searchCriteria as the caller's own references, so a null list argument
     * replaces the empty default with null.
     */
    public Tracks_(List<SearchTrack> content, SearchCriteriaSearchTrack searchCriteria, long size) {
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
        if ((other instanceof Tracks_) == false) {
            return false;
        }
        Tracks_ rhs = ((Tracks_) other);
        // Two results with the same items in a different order are unequal, because List.equals
        // compares position by position.
        return new EqualsBuilder().append(size, rhs.size).append(searchCriteria, rhs.searchCriteria).append(content, rhs.content).isEquals();
    }

}
