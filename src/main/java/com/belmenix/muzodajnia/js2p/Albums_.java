/*
 * Carries album search results together with the criteria that produced them, with Gson mapping
 * its three JSON keys. size is stored apart from content, so callers cannot assume it equals
 * content.size(). Equality needs content in the same order, since list equals compares position by
 * position.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Albums_{

    /**
     * Empty by default, so a response without this key still yields a list to iterate; the full
     * constructor keeps the caller's list object.
     */
    @SerializedName("content")
    @Expose
    public List<SearchAlbum> content = new ArrayList<>();
    @SerializedName("searchCriteria")
    @Expose
    public SearchCriteriaSearchAlbum searchCriteria;
    @SerializedName("size")
    @Expose
    public long size;

    public Albums_() {
    }

    public Albums_(List<SearchAlbum> content, SearchCriteriaSearchAlbum searchCriteria, long size) {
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
        if ((other instanceof Albums_) == false) {
            return false;
        }
        Albums_ rhs = ((Albums_) other);
        return new EqualsBuilder().append(size, rhs.size).append(searchCriteria, rhs.searchCriteria).append(content, rhs.content).isEquals();
    }

}
