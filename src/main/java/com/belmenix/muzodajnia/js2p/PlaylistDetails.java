/*
 * Holds a playlist detail record that Gson maps from the JSON keys id, name, url, image and
 * elements. elements is typed Object, so its shape is whatever the JSON holds. equals and hashCode
 * compare it together with the other four fields.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class PlaylistDetails
{

    /**
     * Untyped: when reading, Gson fills it with generic maps, lists, strings, Double numbers or
     * booleans. Callers must check its type and cast it before use.
     */
    @Expose
    @SerializedName("elements")
    public Object elements;
    @Expose
    @SerializedName("id")
    public long id;
    @Expose
    @SerializedName("image")
    public Image image;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("url")
    public String url;

    public PlaylistDetails()
    {
    }

    public PlaylistDetails(Object elements, long id, Image image, String name, String url)
    {
        this.elements = elements;
        this.id = id;
        this.image = image;
        this.name = name;
        this.url = url;
    }

    public String toString()
    {
        return (new ToStringBuilder(this)).append("elements", elements).append("id", id).append("image", image).append("name", name).append("url", url).toString();
    }

    public int hashCode()
    {
        return (new HashCodeBuilder()).append(name).append(image).append(id).append(url).append(elements).toHashCode();
    }

    public boolean equals(Object other)
    {
        if(other == this)
            return true;
        if(!(other instanceof PlaylistDetails))
        {
            return false;
        } else
        {
            PlaylistDetails rhs = (PlaylistDetails) other;
            return (new EqualsBuilder()).append(name, rhs.name).append(image, rhs.image).append(id, rhs.id).append(url, rhs.url).append(elements, rhs.elements).isEquals();
        }
    }
}
