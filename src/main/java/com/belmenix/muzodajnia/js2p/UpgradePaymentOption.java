/*
 * Describes one way to pay for an upgrade, with a code, description, number and payment type,
 * mapped through Gson. equals and hashCode compare all four fields. The nested Type enum turns
 * strings into constants the same way as the enums in TaskSnapshot, but it is a distinct type, so
 * its DIRECT_BILLING and CREDIT_CARD convert to TaskSnapshot.PaymentMethod only by matching their
 * value() strings.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class UpgradePaymentOption {

    @SerializedName("code")
    @Expose
    public String code;
    @SerializedName("description")
    @Expose
    public String description;
    /**
     * number is a primitive long, so a JSON object without this key leaves it 0, which looks the
     * same as an explicit 0.
     */
    @SerializedName("number")
    @Expose
    public long number;
    @SerializedName("type")
    @Expose
    public Type type;

    public UpgradePaymentOption() {
    }

    /**
     * Accepts any values, null type included; nothing here checks that code or description is
     * present.
     */
    public UpgradePaymentOption(String code, String description, long number, Type type) {
        this.code = code;
        this.description = description;
        this.number = number;
        this.type = type;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("code", code).append("description", description).append("number", number).append("type", type).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(description).append(number).append(code).append(type).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof UpgradePaymentOption) == false) {
            return false;
        }
        UpgradePaymentOption rhs = ((UpgradePaymentOption) other);
        return new EqualsBuilder().append(description, rhs.description).append(number, rhs.number).append(code, rhs.code).append(type, rhs.type).isEquals();
    }

    public enum Type {

        @SerializedName("DIRECT_BILLING")
        DIRECT_BILLING("DIRECT_BILLING"),
        @SerializedName("CREDIT_CARD")
        CREDIT_CARD("CREDIT_CARD"),
        @SerializedName("BANK_TRANSFER")
        BANK_TRANSFER("BANK_TRANSFER"),
        @SerializedName("PLUS_MT")
        PLUS_MT("PLUS_MT");
        private final String value;
        /**
         * Filled by the static block after the four constants exist, since the constructor runs
         * before this field is initialized.
         */
        private final static Map<String, Type> CONSTANTS = new HashMap<String, Type>();

        static {
            for (Type c: values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private Type(String value) {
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
         * fromValue("PLUS_MT") returns PLUS_MT, while a lower-case, unknown or null string throws
         * IllegalArgumentException with the input as its message.
         */
        public static Type fromValue(String value) {
            Type constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

}
