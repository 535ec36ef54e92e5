/*
 * Carries an external sign-in request: the provider, its token and whether terms were accepted,
 * bound to JSON keys by @SerializedName. The nested Provider enum maps provider strings to
 * constants the same way ExternalIdentityProvider does. Even so, the two are distinct types and
 * convert only through their string values.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class ExternalIdentityLoginRequest {

    /**
     * Primitive, so JSON without this key leaves it false, the same as an explicit refusal.
     */
    @SerializedName("accept_terms_and_condition")
    @Expose
    public boolean accept_terms_and_condition;
    @SerializedName("provider")
    @Expose
    public ExternalIdentityLoginRequest.Provider provider;
    @SerializedName("token")
    @Expose
    public String token;

    public ExternalIdentityLoginRequest() {
    }

    /**
     * Stores the token reference as given. No check is made on null or empty values.
     */
    public ExternalIdentityLoginRequest(boolean accept_terms_and_condition, ExternalIdentityLoginRequest.Provider provider, String token) {
        this.accept_terms_and_condition = accept_terms_and_condition;
        this.provider = provider;
        this.token = token;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("accept_terms_and_condition", accept_terms_and_condition).append("provider", provider).append("token", token).toString();
    }

    @Override
    public int hashCode() {
        // Uses all three fields, the same set equals compares, so equal requests hash alike.
        return new HashCodeBuilder().append(accept_terms_and_condition).append(provider).append(token).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof ExternalIdentityLoginRequest) == false) {
            return false;
        }
        ExternalIdentityLoginRequest rhs = ((ExternalIdentityLoginRequest) other);
        return new EqualsBuilder().append(accept_terms_and_condition, rhs.accept_terms_and_condition).append(provider, rhs.provider).append(token, rhs.token).isEquals();
    }

    /**
     * Holds the same three strings as ExternalIdentityProvider. To convert, use
     * ExternalIdentityProvider.fromValue(provider.value()).
     */
    public enum Provider {

        @SerializedName("GOOGLE")
        GOOGLE("GOOGLE"),
        @SerializedName("FACEBOOK")
        FACEBOOK("FACEBOOK"),
        @SerializedName("PLUS_SSO")
        PLUS_SSO("PLUS_SSO");
        private final String value;
        private final static Map<String, ExternalIdentityLoginRequest.Provider> CONSTANTS = new HashMap<String, ExternalIdentityLoginRequest.Provider>();

        static {
            for (ExternalIdentityLoginRequest.Provider c: values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private Provider(String value) {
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
         * Exact, case-sensitive lookup. "GOOGLE" returns GOOGLE, while "google" or null throws
         * IllegalArgumentException.
         */
        public static ExternalIdentityLoginRequest.Provider fromValue(String value) {
            ExternalIdentityLoginRequest.Provider constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

}
