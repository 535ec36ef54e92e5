/*
 * Holds one article in full (title, lead, short and full body text, publish date, image and linked
 * artist) as Gson fills it from JSON. publishDate stays the raw string from the JSON, and nothing
 * here parses or checks its format. equals and hashCode walk the same eight fields in the same
 * order, so two responses match only when every field matches, with two null strings counting as
 * equal.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class ArticleDetailsResponse  {

    @SerializedName("artist")
    @Expose
    public Artist artist;
    @SerializedName("content")
    @Expose
    public String content;
    @SerializedName("contentShort")
    @Expose
    public String contentShort;
    /**
     * A missing id key leaves this primitive at 0, and equals compares that too, so two articles
     * without ids but with equal text count as equal.
     */
    @SerializedName("id")
    @Expose
    public long id;
    @SerializedName("image")
    @Expose
    public Image image;
    @SerializedName("lead")
    @Expose
    public String lead;
    @SerializedName("publishDate")
    @Expose
    public String publishDate;
    @SerializedName("title")
    @Expose
    public String title;

    /**
     * No args constructor for use in serialization
     *
     */
    public ArticleDetailsResponse() {
    }

    public ArticleDetailsResponse(Artist artist, String content, String contentShort, long id, Image image, String lead, String publishDate, String title) {
        this.artist = artist;
        this.content = content;
        this.contentShort = contentShort;
        this.id = id;
        this.image = image;
        this.lead = lead;
        this.publishDate = publishDate;
        this.title = title;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("artist", artist).append("content", content).append("contentShort", contentShort).append("id", id).append("image", image).append("lead", lead).append("publishDate", publishDate).append("title", title).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(image).append(artist).append(contentShort).append(publishDate).append(id).append(title).append(content).append(lead).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof ArticleDetailsResponse) == false) {
            return false;
        }
        // The cast cannot fail here because the instanceof check above has already rejected other
        // types and null.
        ArticleDetailsResponse rhs = ((ArticleDetailsResponse) other);
        return new EqualsBuilder().append(image, rhs.image).append(artist, rhs.artist).append(contentShort, rhs.contentShort).append(publishDate, rhs.publishDate).append(id, rhs.id).append(title, rhs.title).append(content, rhs.content).append(lead, rhs.lead).isEquals();
    }

}
