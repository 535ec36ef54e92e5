/*
 * Maps the external identity provider strings to constants, for Gson through @SerializedName on
 * each constant and for code through fromValue. Each constant's string equals its name, and
 * toString returns that string.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum ExternalIdentityProvider {

    @SerializedName("GOOGLE")
    GOOGLE("GOOGLE"),
    @SerializedName("FACEBOOK")
    FACEBOOK("FACEBOOK"),
    @SerializedName("PLUS_SSO")
    PLUS_SSO("PLUS_SSO");
    private final String value;
    private final static Map<String, ExternalIdentityProvider> CONSTANTS = new HashMap<String, ExternalIdentityProvider>();

    static {
        for (ExternalIdentityProvider c: values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private ExternalIdentityProvider(String value) {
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
     * Looks the string up in CONSTANTS with an exact, case-sensitive match. "FACEBOOK" returns
     * FACEBOOK, while "Facebook", an unknown name or null throws IllegalArgumentException.
     */
    public static ExternalIdentityProvider fromValue(String value) {
        ExternalIdentityProvider constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
