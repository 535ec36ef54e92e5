/*
 * Holds two quality settings, one for mobile and one for standard, each a LOW/HIGH enum bound
 * through @SerializedName on its constants. The two enums have identical strings but are separate
 * types, so one cannot be assigned to the other without converting through value() and fromValue.
 * The class is Serializable, and both enum fields serialize by constant name.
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

public class MusicQuality
    implements Serializable
{

    /**
     * Null when the JSON lacks the key. equals treats two nulls as equal.
     */
    @SerializedName("onMobile")
    @Expose
    public OnMobile onMobile;
    @SerializedName("onStandard")
    @Expose
    public OnStandard onStandard;

    public MusicQuality() {
    }

    public MusicQuality(OnMobile onMobile, OnStandard onStandard) {
        this.onMobile = onMobile;
        this.onStandard = onStandard;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("onMobile", onMobile).append("onStandard", onStandard).toString();
    }

    @Override
    public int hashCode() {
        // Uses both settings, matching equals, so (LOW, HIGH) and (HIGH, LOW) are unequal.
        return new HashCodeBuilder().append(onMobile).append(onStandard).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof MusicQuality) == false) {
            return false;
        }
        MusicQuality rhs = ((MusicQuality) other);
        return new EqualsBuilder().append(onMobile, rhs.onMobile).append(onStandard, rhs.onStandard).isEquals();
    }

    /**
     * Its constants carry the same strings as OnStandard, but the types are distinct. To convert,
     * use OnStandard.fromValue(onMobile.value()).
     */
    public enum OnMobile {

        @SerializedName("LOW")
        LOW("LOW"),
        @SerializedName("HIGH")
        HIGH("HIGH");
        private final String value;
        /**
         * Filled in the static block once all constants exist. fromValue reads it.
         */
        private final static Map<String, OnMobile> CONSTANTS = new HashMap<String, OnMobile>();

        static {
            for (OnMobile c : values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private OnMobile(String value) {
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
         * Exact, case-sensitive lookup. "HIGH" returns HIGH, while "high", an unknown string or
         * null throws IllegalArgumentException.
         */
        public static OnMobile fromValue(String value) {
            OnMobile constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

    public enum OnStandard {

        @SerializedName("LOW")
        LOW("LOW"),
        @SerializedName("HIGH")
        HIGH("HIGH");
        private final String value;
        private final static Map<String, OnStandard> CONSTANTS = new HashMap<String, OnStandard>();

        static {
            for (OnStandard c : values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private OnStandard(String value) {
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
         * Same rule as OnMobile.fromValue: only "LOW" and "HIGH" succeed, and anything else throws
         * IllegalArgumentException with the given value as its message.
         */
        public static OnStandard fromValue(String value) {
            OnStandard constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

}
