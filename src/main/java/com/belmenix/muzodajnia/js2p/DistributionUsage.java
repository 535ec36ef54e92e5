/*
 * Two-valued enum for content delivery, DOWNLOAD or STREAMING. Gson maps each constant to
 * identical JSON text, and fromValue maps text back to a constant.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum DistributionUsage {

    @SerializedName("DOWNLOAD") DOWNLOAD("DOWNLOAD"),
    @SerializedName("STREAMING") STREAMING("STREAMING");
    private final String value;
    /**
     * Filled in the static block with each constant's value string as the key, so it holds exactly
     * two entries.
     */
    private final static Map<String, DistributionUsage> CONSTANTS = new HashMap<String, DistributionUsage>();

    static {
        for (DistributionUsage c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private DistributionUsage(String value) {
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
     * Case-sensitive: fromValue("STREAMING") returns STREAMING, while "streaming" or null throws
     * IllegalArgumentException with that value as its message.
     */
    public static DistributionUsage fromValue(String value) {
        DistributionUsage constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
