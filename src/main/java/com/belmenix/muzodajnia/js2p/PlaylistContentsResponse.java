/*
 * Carries a count and a list of Track items, the "count" and "part" keys of a JSON response
 * handled by Gson. Two responses are equal when the counts match and the lists are equal element
 * by element through Track's own equals.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class PlaylistContentsResponse
{

    @Expose
    @SerializedName("count")
    public long count;
    @Expose
    @SerializedName("part")
    public List<Track> part;

    /**
     * Because the list starts empty, JSON with no "part" key gives an empty list rather than null.
     */
    public PlaylistContentsResponse()
    {
        part = new ArrayList();
    }

    public PlaylistContentsResponse(long count, List<Track> part)
    {
        this.part = new ArrayList();
        this.count = count;
        // Replaces the fresh list with the caller's list by reference, so later changes to that
        // list show here. A null argument leaves part null.
        this.part = part;
    }

    public String toString()
    {
        return (new ToStringBuilder(this)).append("count", count).append("part", part).toString();
    }

    public int hashCode()
    {
        return (new HashCodeBuilder()).append(count).append(part).toHashCode();
    }

    public boolean equals(Object other)
    {
        if(other == this)
            return true;
        if(!(other instanceof PlaylistContentsResponse))
        {
            return false;
        } else
        {
            PlaylistContentsResponse rhs = (PlaylistContentsResponse) other;
            return (new EqualsBuilder()).append(count, rhs.count).append(part, rhs.part).isEquals();
        }
    }
}
