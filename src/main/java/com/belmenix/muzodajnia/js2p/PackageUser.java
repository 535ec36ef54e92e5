/*
 * Holds one package entry with its id, name, streaming type, remaining track count and validity
 * dates, bound to JSON keys for Gson. The nested StreamingType enum gives each constant the JSON
 * string Gson reads and writes. It also keeps a lookup map, so fromValue can turn a string back
 * into a constant. toString, hashCode and equals each cover all six fields.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class PackageUser {

    @Expose
    @SerializedName("id")
    public long id;
    @Expose
    @SerializedName("packageName")
    public String packageName;
    @Expose
    @SerializedName("streamingType")
    public StreamingType streamingType;
    @Expose
    @SerializedName("tracksLeft")
    public long tracksLeft;
    /**
     * Date.equals compares millisecond instants, so two packages match on this field only when the
     * times are equal to the millisecond.
     */
    @Expose
    @SerializedName("validFrom")
    public Date validFrom;
    @Expose
    @SerializedName("validTo")
    public Date validTo;

    /**
     * No args constructor for use in serialization
     * 
     */
    public PackageUser() {
    }

    /**
     * Stores both Date objects by reference.
     */
    public PackageUser(long id, String packageName, StreamingType streamingType, long tracksLeft, Date validFrom, Date validTo) {
        this.id = id;
        this.packageName = packageName;
        this.streamingType = streamingType;
        this.tracksLeft = tracksLeft;
        this.validFrom = validFrom;
        this.validTo = validTo;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("id", id).append("packageName", packageName).append("streamingType", streamingType).append("tracksLeft", tracksLeft).append("validFrom", validFrom).append("validTo", validTo).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(tracksLeft).append(id).append(packageName).append(validFrom).append(streamingType).append(validTo).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof PackageUser) == false) {
            return false;
        }
        PackageUser rhs = ((PackageUser) other);
        return new EqualsBuilder().append(tracksLeft, rhs.tracksLeft).append(id, rhs.id).append(packageName, rhs.packageName).append(validFrom, rhs.validFrom).append(streamingType, rhs.streamingType).append(validTo, rhs.validTo).isEquals();
    }

    public static enum StreamingType {

        @SerializedName("NONE_STREAMING")
        NONE_STREAMING("NONE_STREAMING"),
        @SerializedName("FULL_STREAMING")
        FULL_STREAMING("FULL_STREAMING"),
        @SerializedName("LIMITED_STREAMING")
        LIMITED_STREAMING("LIMITED_STREAMING");
        private final String value;
        /**
         * Maps each value string to its constant for fromValue.
         */
        private final static Map<String, PackageUser.StreamingType> CONSTANTS = new HashMap<String, PackageUser.StreamingType>();

        static {
            for (PackageUser.StreamingType c: values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private StreamingType(String value) {
            this.value = value;
        }

        /**
         * Returns the value string rather than name(); the two are the same text for all three
         * constants.
         */
        @Override
        public String toString() {
            return this.value;
        }

        public String value() {
            return this.value;
        }

        /**
         * Lookup is exact: fromValue("LIMITED_STREAMING") returns LIMITED_STREAMING, while
         * "limited_streaming", unknown text or null finds no entry and throws
         * IllegalArgumentException with the given value as its message.
         */
        public static PackageUser.StreamingType fromValue(String value) {
            PackageUser.StreamingType constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

}
