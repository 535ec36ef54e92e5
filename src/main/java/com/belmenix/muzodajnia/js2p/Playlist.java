/*
 * Describes one playlist summary that Gson maps to and from JSON: two strings, an id, a duration
 * and a nested Image. equals and hashCode cover all five fields. The longs are compared by value
 * and the strings and image through their own equals, so image matching depends on how Image
 * defines equality.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Playlist
{

    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("duration")
    public long duration;
    @Expose
    @SerializedName("id")
    public long id;
    @Expose
    @SerializedName("image")
    public Image image;
    @Expose
    @SerializedName("title")
    public String title;

    public Playlist()
    {
    }

    public Playlist(String description, long duration, long id, Image image, String title)
    {
        this.description = description;
        this.duration = duration;
        this.id = id;
        this.image = image;
        this.title = title;
    }

    public String toString()
    {
        return (new ToStringBuilder(this)).append("description", description).append("duration", duration).append("id", id).append("image", image).append("title", title).toString();
    }

    public int hashCode()
    {
        // Uses the same five fields as equals, in the same order, so equal playlists get equal
        // hash codes.
        return (new HashCodeBuilder()).append(duration).append(description).append(image).append(id).append(title).toHashCode();
    }

    public boolean equals(Object other)
    {
        if(other == this)
            return true;
        if(!(other instanceof Playlist))
        {
            return false;
        } else
        {
            Playlist rhs = (Playlist) other;
            return (new EqualsBuilder()).append(duration, rhs.duration).append(description, rhs.description).append(image, rhs.image).append(id, rhs.id).append(title, rhs.title).isEquals();
        }
    }
}
