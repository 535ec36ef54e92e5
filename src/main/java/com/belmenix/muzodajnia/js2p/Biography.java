/*
 * Holds an artist biography (lead, full content and an image) as an object that Gson maps and that
 * can also go through Java serialization.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * With no serialVersionUID declared, the JVM derives one from the class, so changing the fields
 * makes older serialized biographies unreadable; serializing also needs a non-null image to be
 * Serializable.
 */
@SuppressWarnings("serial")
public class Biography implements Serializable
{

	@SerializedName("content")
	@Expose
	public String content;
	@SerializedName("image")
	@Expose
	public Image image;
	@SerializedName("lead")
	@Expose
	public String lead;

	/**
	 * No args constructor for use in serialization
	 * 
	 */
	public Biography()
	{
	}

	public Biography(String content, Image image, String lead)
	{
		super();
		this.content = content;
		this.image = image;
		this.lead = lead;
	}

	@Override
	public String toString()
	{
		return new ToStringBuilder(this).append("content", content)
				.append("image", image).append("lead", lead).toString();
	}

	@Override
	public int hashCode()
	{
		// Fields are hashed in a fixed order that differs from toString's, so moving one append
		// changes every hash value even though equality stays the same.
		return new HashCodeBuilder().append(image).append(content)
				.append(lead).toHashCode();
	}

	@Override
	public boolean equals(Object other)
	{
		if(other == this)
		{
			return true;
		}
		if(!(other instanceof Biography))
		{
			return false;
		}
		Biography rhs = ((Biography) other);
		return new EqualsBuilder().append(image, rhs.image)
				.append(content, rhs.content).append(lead, rhs.lead)
				.isEquals();
	}

}
