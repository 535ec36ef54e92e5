/*
 * Holds search criteria for Gson to write as JSON: a phrase, from and size numbers, and a
 * DocumentType of ARTIST, ALBUM or TRACK. Instances are compared by value over all four fields.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class SearchCriteriaSearchAlbum {

    @Expose
    @SerializedName("documentType")
    public DocumentType documentType;
    /**
     * from and size are plain longs with no range check. Left unset, they are written as 0.
     */
    @Expose
    @SerializedName("from")
    public long from;
    @Expose
    @SerializedName("phrase")
    public String phrase;
    @Expose
    @SerializedName("size")
    public long size;

    public SearchCriteriaSearchAlbum() {
    }

    public SearchCriteriaSearchAlbum(DocumentType documentType, long from, String phrase, long size) {
        this.documentType = documentType;
        this.from = from;
        this.phrase = phrase;
        this.size = size;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("documentType", documentType).append("from", from).append("phrase", phrase).append("size", size).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(from).append(phrase).append(size).append(documentType).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof SearchCriteriaSearchAlbum) == false) {
            return false;
        }
        SearchCriteriaSearchAlbum rhs = ((SearchCriteriaSearchAlbum) other);
        return new EqualsBuilder().append(from, rhs.from).append(phrase, rhs.phrase).append(size, rhs.size).append(documentType, rhs.documentType).isEquals();
    }

    /**
     * This nested DocumentType is a separate type from the identically shaped enums in the other
     * criteria classes. Constants from one cannot be assigned to, or compare equal with, constants
     * from another.
     */
    public enum DocumentType {

        @SerializedName("ARTIST")
        ARTIST("ARTIST"),
        @SerializedName("ALBUM")
        ALBUM("ALBUM"),
        @SerializedName("TRACK")
        TRACK("TRACK");
        private final String value;
        /**
         * Filled once in the static block after every constant exists, mapping each value text to
         * its constant.
         */
        private final static Map<String, DocumentType> CONSTANTS = new HashMap<String, DocumentType>();

        static {
            for (DocumentType c : values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private DocumentType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        public String value() {
            return this.value;
        }

        /**
         * Exact-text lookup: fromValue("TRACK") returns TRACK, while "track" or null throws
         * IllegalArgumentException.
         */
        public static DocumentType fromValue(String value) {
            DocumentType constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

}
