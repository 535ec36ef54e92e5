/*
 * Holds search criteria for Gson to write as JSON: a phrase, from and size numbers, and a
 * DocumentType of ARTIST, ALBUM or TRACK. equals and hashCode use all four fields.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class SearchCriteriaSearchArtist {

    /**
     * Any of the three constants may be set despite the class name. A null value is dropped from
     * Gson output unless serializeNulls is enabled.
     */
    @Expose
    @SerializedName("documentType")
    public DocumentType documentType;
    @Expose
    @SerializedName("from")
    public long from;
    @Expose
    @SerializedName("phrase")
    public String phrase;
    @Expose
    @SerializedName("size")
    public long size;

    public SearchCriteriaSearchArtist() {
    }

    /**
     * Stores the arguments unchecked, so a null phrase or a negative from or size passes through
     * unchanged.
     */
    public SearchCriteriaSearchArtist(DocumentType documentType, long from, String phrase, long size) {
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
        if ((other instanceof SearchCriteriaSearchArtist) == false) {
            return false;
        }
        SearchCriteriaSearchArtist rhs = ((SearchCriteriaSearchArtist) other);
        return new EqualsBuilder().append(from, rhs.from).append(phrase, rhs.phrase).append(size, rhs.size).append(documentType, rhs.documentType).isEquals();
    }

    /**
     * Repeats the nested enums of the album and track criteria classes but remains a distinct
     * type, so each class needs its own constant.
     */
    public enum DocumentType {

        @SerializedName("ARTIST")
        ARTIST("ARTIST"),
        @SerializedName("ALBUM")
        ALBUM("ALBUM"),
        @SerializedName("TRACK")
        TRACK("TRACK");
        private final String value;
        private final static Map<String, DocumentType> CONSTANTS = new HashMap<String, DocumentType>();

        static {
            // Runs only after all constants are built. The constructor could not fill the map,
            // because CONSTANTS is still null while the constants are being created.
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
         * Case-sensitive lookup: fromValue("ARTIST") returns ARTIST, while "Artist", an unknown
         * text or null raises IllegalArgumentException with the input as the message.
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
