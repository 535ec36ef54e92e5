/*
 * Gathers an artist's full profile (biography, main image, gallery, movies and tracks) into one
 * object that Gson maps and Java can serialize. The three lists start empty, so missing JSON keys
 * still give lists to iterate. equals and hashCode compare all seven fields, with lists compared
 * by order.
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
 * Without a declared serialVersionUID the JVM computes one from the class, so adding or renaming a
 * field breaks reading older serialized copies; writing an instance also needs every non-null
 * object it refers to, list elements included, to be Serializable.
 */
@SuppressWarnings("serial")
public class ArtistRoot implements Serializable
{

	@SerializedName("biography")
	@Expose
	public Biography biography;
	@SerializedName("gallery")
	@Expose
	public List<Image> gallery = new ArrayList<Image>();
	@SerializedName("id")
	@Expose
	public long id;
	@SerializedName("image")
	@Expose
	public Image image;
	@SerializedName("movies")
	@Expose
	public List<Movie> movies = new ArrayList<Movie>();
	@SerializedName("name")
	@Expose
	public String name;
	@SerializedName("tracks")
	@Expose
	public List<Track> tracks = new ArrayList<Track>();

	/**
	 * No args constructor for use in serialization
	 * 
	 */
	public ArtistRoot()
	{
	}

	/**
	 * Assigns the lists passed in directly, so later changes the caller makes to them show through
	 * this object.
	 */
	public ArtistRoot(Biography biography, List<Image> gallery, long id,
			Image image, List<Movie> movies, String name, List<Track> tracks)
	{
		super();
		this.biography = biography;
		this.gallery = gallery;
		this.id = id;
		this.image = image;
		this.movies = movies;
		this.name = name;
		this.tracks = tracks;
	}

	@Override
	public String toString()
	{
		return new ToStringBuilder(this).append("biography", biography)
				.append("gallery", gallery).append("id", id)
				.append("image", image).append("movies", movies)
				.append("name", name).append("tracks", tracks).toString();
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(movies).append(image).append(name)
				.append(biography).append(id).append(gallery).append(tracks)
				.toHashCode();
	}

	@Override
	public boolean equals(Object other)
	{
		if(other == this)
		{
			return true;
		}
		if(!(other instanceof ArtistRoot))
		{
			return false;
		}
		ArtistRoot rhs = ((ArtistRoot) other);
		return new EqualsBuilder().append(movies, rhs.movies)
				.append(image, rhs.image).append(name, rhs.name)
				.append(biography, rhs.biography).append(id, rhs.id)
				.append(gallery, rhs.gallery).append(tracks, rhs.tracks)
				.isEquals();
	}

}
