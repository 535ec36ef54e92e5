/*
 * Models an album with its artists, cover image, sound and release year as an object that Gson
 * maps and Java can serialize. equals and hashCode cover the same six fields, so a field added to
 * one has to be added to the other to keep equal objects hashing alike.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and any field
 * change makes earlier serialized forms unreadable.
 */
@SuppressWarnings("serial")
public class Album implements Serializable
{

	/**
	 * Starts as an empty list, so JSON without the key still leaves a list rather than null; the
	 * full constructor replaces it with the caller's own list, not a copy, and can set it to null.
	 */
	@SerializedName("artists")
	@Expose
	public List<Artist> artists = new ArrayList<Artist>();
	@SerializedName("id")
	@Expose
	public long id;
	@SerializedName("image")
	@Expose
	public Image image;
	@SerializedName("releaseYear")
	@Expose
	public long releaseYear;
	@SerializedName("sound")
	@Expose
	public Sound sound;
	@SerializedName("title")
	@Expose
	public String title;

	/**
	 * No args constructor for use in serialization
	 * 
	 */
	public Album()
	{
	}

	public Album(List<Artist> artists, long id, Image image, long releaseYear,
			Sound sound, String title)
	{
		super();
		this.artists = artists;
		this.id = id;
		this.image = image;
		this.releaseYear = releaseYear;
		this.sound = sound;
		this.title = title;
	}

	@Override
	public String toString()
	{
		return new ToStringBuilder(this).append("artists", artists)
				.append("id", id).append("image", image)
				.append("releaseYear", releaseYear).append("sound", sound)
				.append("title", title).toString();
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(image).append(artists)
				.append(sound).append(id).append(title).append(releaseYear)
				.toHashCode();
	}

	@Override
	public boolean equals(Object other)
	{
		if(other == this)
		{
			return true;
		}
		if(!(other instanceof Album))
		{
			return false;
		}
		Album rhs = ((Album) other);
		return new EqualsBuilder().append(image, rhs.image)
				.append(artists, rhs.artists).append(sound, rhs.sound)
				.append(id, rhs.id).append(title, rhs.title)
				.append(releaseYear, rhs.releaseYear).isEquals();
	}

}
