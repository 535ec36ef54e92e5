/*
 * Models a Gson-mapped object with two strings, cliAuth and saleAuth, and a status taken from the
 * nested RegisterSaleStatus enum, compared by value over all three.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class RegisterSaleResponse {

    @Expose
    @SerializedName("cliAuth")
    public String cliAuth;
    @Expose
    @SerializedName("registerSaleStatus")
    public RegisterSaleStatus registerSaleStatus;
    @Expose
    @SerializedName("saleAuth")
    public String saleAuth;

    public RegisterSaleResponse() {
    }

    public RegisterSaleResponse(String cliAuth, RegisterSaleStatus registerSaleStatus, String saleAuth) {
        this.cliAuth = cliAuth;
        this.registerSaleStatus = registerSaleStatus;
        this.saleAuth = saleAuth;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("cliAuth", cliAuth).append("registerSaleStatus", registerSaleStatus).append("saleAuth", saleAuth).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(registerSaleStatus).append(saleAuth).append(cliAuth).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof RegisterSaleResponse) == false) {
            return false;
        }
        RegisterSaleResponse rhs = ((RegisterSaleResponse) other);
        return new EqualsBuilder().append(registerSaleStatus, rhs.registerSaleStatus).append(saleAuth, rhs.saleAuth).append(cliAuth, rhs.cliAuth).isEquals();
    }

    /**
     * Each constant's value is the same as its name, so toString, value() and name() all give the
     * same text.
     */
    public enum RegisterSaleStatus {

        @SerializedName("OK")
        OK("OK"),
        @SerializedName("ERROR")
        ERROR("ERROR");
        private final String value;
        /**
         * Maps each text to its constant. It is filled in the static block, not the constructor,
         * because enum constants are built before this static field is assigned, so the
         * constructor would find it null.
         */
        private final static Map<String, RegisterSaleStatus> CONSTANTS = new HashMap<String, RegisterSaleStatus>();

        static {
            for (RegisterSaleStatus c : values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private RegisterSaleStatus(String value) {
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
         * Exact, case-sensitive lookup: fromValue("OK") returns OK. "ok", any unknown string, or
         * null finds nothing and throws IllegalArgumentException, with the input as the message.
         */
        public static RegisterSaleStatus fromValue(String value) {
            RegisterSaleStatus constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

}
