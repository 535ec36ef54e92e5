/*
 * Pairs a count with a page of Playlist items, read from the JSON keys "count" and "part".
 * Equality holds when the counts match and both lists hold equal playlists in the same order.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class PlaylistsResponse
{

    @Expose
    @SerializedName("count")
    public long count;
    @Expose
    @SerializedName("part")
    public List<Playlist> part;

    public PlaylistsResponse()
    {
        // Starts with an empty list so that a response missing "part" still gives a list that can
        // be iterated.
        part = new ArrayList();
    }

    public PlaylistsResponse(long count, List<Playlist> part)
    {
        this.part = new ArrayList();
        this.count = count;
        // Stores the given list itself rather than a copy, replacing the empty one made above;
        // null stays null.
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
        if(!(other instanceof PlaylistsResponse))
        {
            return false;
        } else
        {
            PlaylistsResponse rhs = (PlaylistsResponse) other;
            return (new EqualsBuilder()).append(count, rhs.count).append(part, rhs.part).isEquals();
        }
    }
}
