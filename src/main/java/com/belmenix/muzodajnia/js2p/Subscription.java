/*
 * Describes a subscription as read from JSON by Gson. It holds a usage limit and the amount used,
 * remaining days, a tariff id, a payment method, and two enums for status and streaming type. Each
 * enum carries a @SerializedName for Gson and a value-to-constant map behind fromValue. The class
 * is Serializable, and all its field types (long, String and the enums) can be serialized. equals
 * and hashCode cover all eight fields.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Subscription
    implements Serializable {

    /**
     * limit and used are independent longs, and nothing in this class checks that used stays
     * within limit or computes what is left. For example, limit 30 and used 12 are stored as is,
     * and working out the 18 remaining is left to callers.
     */
    @Expose
    @SerializedName("limit")
    public long limit;
    @Expose
    @SerializedName("mainTariffId")
    public long mainTariffId;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("paymentMethod")
    public String paymentMethod;
    /**
     * This is primitive, so an absent key reads as 0 days, the same as an explicit 0.
     */
    @Expose
    @SerializedName("remainingDays")
    public long remainingDays;
    @Expose
    @SerializedName("status")
    public Status status;
    @Expose
    @SerializedName("streamingType")
    public StreamingType streamingType;
    @Expose
    @SerializedName("used")
    public long used;

    public Subscription() {
    }

    /**
     * Stores each argument as given, with no range or null checks.
     */
    public Subscription(long limit, long mainTariffId, String name, String paymentMethod, long remainingDays, Status status, StreamingType streamingType, long used) {
        super();
        this.limit = limit;
        this.mainTariffId = mainTariffId;
        this.name = name;
        this.paymentMethod = paymentMethod;
        this.remainingDays = remainingDays;
        this.status = status;
        this.streamingType = streamingType;
        this.used = used;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("limit", limit)
                .append("mainTariffId", mainTariffId)
                .append("name", name)
                .append("paymentMethod", paymentMethod)
                .append("remainingDays", remainingDays)
                .append("status", status)
                .append("streamingType", streamingType)
                .append("used", used)
                .toString();
    }

    /**
     * Uses the eight fields equals compares, so equal subscriptions hash alike within one run. The
     * enum fields hash by identity.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(limit)
                .append(name)
                .append(remainingDays)
                .append(mainTariffId)
                .append(paymentMethod)
                .append(used)
                .append(streamingType)
                .append(status)
                .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Subscription) ) {
            return false;
        }
        Subscription rhs = ((Subscription) other);
        return new EqualsBuilder()
                .append(limit, rhs.limit)
                .append(name, rhs.name)
                .append(remainingDays, rhs.remainingDays)
                .append(mainTariffId, rhs.mainTariffId)
                .append(paymentMethod, rhs.paymentMethod)
                .append(used, rhs.used)
                .append(streamingType, rhs.streamingType)
                .append(status, rhs.status)
                .isEquals();
    }




    /**
     * Lookup by value string works as in the other enums: fromValue("ACTIVE") gives ACTIVE, and
     * anything else, including null, throws IllegalArgumentException.
     */
    public enum Status {

        @SerializedName("ACTIVE")
        ACTIVE("ACTIVE"),
        @SerializedName("INACTIVE")
        INACTIVE("INACTIVE");
        private final String value;
        private final static Map<String, Status> CONSTANTS = new HashMap<String, Status>();

        static {
            for (Status c: values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private Status(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        public String value() {
            return this.value;
        }

        public static Status fromValue(String value) {
            Status constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }


    }

    /**
     * The constant names double as their JSON text and value strings, e.g. LIMITED_STREAMING maps
     * to "LIMITED_STREAMING" both ways.
     */
    public enum StreamingType {

        @SerializedName("NONE_STREAMING")
        NONE_STREAMING("NONE_STREAMING"),
        @SerializedName("FULL_STREAMING")
        FULL_STREAMING("FULL_STREAMING"),
        @SerializedName("LIMITED_STREAMING")
        LIMITED_STREAMING("LIMITED_STREAMING");
        private final String value;
        private final static Map<String, StreamingType> CONSTANTS = new HashMap<String, StreamingType>();

        static {
            for (StreamingType c: values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private StreamingType(String value) {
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
         * This is a case-sensitive HashMap lookup, so "full_streaming" throws rather than matching
         * FULL_STREAMING.
         */
        public static StreamingType fromValue(String value) {
            StreamingType constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

}
