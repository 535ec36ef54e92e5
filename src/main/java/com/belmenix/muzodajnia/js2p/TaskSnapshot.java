/*
 * Holds one task record that Gson reads from and writes to JSON, with a nested enum each for the
 * status, payment method and payment action fields. Every field is public and carries
 * @SerializedName with a key equal to its Java name, plus @Expose, so a Gson built to skip
 * unexposed fields still maps all of them. equals, hashCode and toString each use all eleven
 * fields, so two snapshots are equal only when every field matches. Each of the three enums pairs
 * its constants with their JSON strings, and a static map built once at class load turns a string
 * back into its constant.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class TaskSnapshot {

    @SerializedName("comment")
    @Expose
    public String comment;
    @SerializedName("createdAt")
    @Expose
    public Instant createdAt;
    @SerializedName("customParameters")
    @Expose
    public String customParameters;
    @SerializedName("paymentAction")
    @Expose
    public PaymentAction paymentAction;
    @SerializedName("paymentMethod")
    @Expose
    public PaymentMethod paymentMethod;
    /**
     * priority, serviceId and userId are primitive longs that default to 0, so a JSON object
     * without one of these keys looks the same as one holding 0.
     */
    @SerializedName("priority")
    @Expose
    public long priority;
    @SerializedName("serviceId")
    @Expose
    public long serviceId;
    @SerializedName("status")
    @Expose
    public Status status;
    @SerializedName("taskId")
    @Expose
    public String taskId;
    @SerializedName("transactionId")
    @Expose
    public String transactionId;
    @SerializedName("userId")
    @Expose
    public long userId;

    /**
     * Leaves every reference field null and every long at 0 until something, such as Gson, assigns
     * the fields.
     */
    public TaskSnapshot() {
    }

    /**
     * Assigns each argument straight to its field with no checks, so nulls and any long value,
     * negative included, are accepted.
     */
    public TaskSnapshot(String comment, Instant createdAt, String customParameters, PaymentAction paymentAction, PaymentMethod paymentMethod, long priority, long serviceId, Status status, String taskId, String transactionId, long userId) {
        this.comment = comment;
        this.createdAt = createdAt;
        this.customParameters = customParameters;
        this.paymentAction = paymentAction;
        this.paymentMethod = paymentMethod;
        this.priority = priority;
        this.serviceId = serviceId;
        this.status = status;
        this.taskId = taskId;
        this.transactionId = transactionId;
        this.userId = userId;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("comment", comment).append("createdAt", createdAt).append("customParameters", customParameters).append("paymentAction", paymentAction).append("paymentMethod", paymentMethod).append("priority", priority).append("serviceId", serviceId).append("status", status).append("taskId", taskId).append("transactionId", transactionId).append("userId", userId).toString();
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares, so equal snapshots always get equal
        // hash codes; the append order differs from the declaration order, but it fixes every hash
        // value, and changing a field while the object is a map key or set member moves it to
        // another bucket.
        return new HashCodeBuilder().append(createdAt).append(paymentAction).append(paymentMethod).append(comment).append(customParameters).append(priority).append(serviceId).append(userId).append(taskId).append(transactionId).append(status).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        // After the identity shortcut, a null argument or any other type fails the instanceof test
        // and returns false.
        if (other == this) {
            return true;
        }
        if ((other instanceof TaskSnapshot) == false) {
            return false;
        }
        TaskSnapshot rhs = ((TaskSnapshot) other);
        // EqualsBuilder treats two nulls as equal and a single null as unequal, compares the longs
        // by value and compares the other fields with equals.
        return new EqualsBuilder().append(createdAt, rhs.createdAt).append(paymentAction, rhs.paymentAction).append(paymentMethod, rhs.paymentMethod).append(comment, rhs.comment).append(customParameters, rhs.customParameters).append(priority, rhs.priority).append(serviceId, rhs.serviceId).append(userId, rhs.userId).append(taskId, rhs.taskId).append(transactionId, rhs.transactionId).append(status, rhs.status).isEquals();
    }

    public enum Status {

        @SerializedName("NEW")
        NEW("NEW"),
        @SerializedName("IN_PROGRESS")
        IN_PROGRESS("IN_PROGRESS"),
        @SerializedName("DONE")
        DONE("DONE"),
        @SerializedName("CANCEL")
        CANCEL("CANCEL"),
        @SerializedName("FAILED")
        FAILED("FAILED");
        private final String value;
        /**
         * The enum constants are created before this map exists, so a constructor could not
         * register itself here; the static block below fills the map once all five constants
         * exist.
         */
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

        /**
         * Looks the string up in the map; an unknown string, a different letter case or null finds
         * nothing and throws IllegalArgumentException with the input as its message, so
         * fromValue("DONE") returns DONE while fromValue("done") throws.
         */
        public static Status fromValue(String value) {
            Status constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

    public enum PaymentMethod {

        @SerializedName("DIRECT_BILLING")
        DIRECT_BILLING("DIRECT_BILLING"),
        @SerializedName("CREDIT_CARD")
        CREDIT_CARD("CREDIT_CARD");
        private final String value;
        private final static Map<String, PaymentMethod> CONSTANTS = new HashMap<String, PaymentMethod>();

        static {
            for (PaymentMethod c: values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private PaymentMethod(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        public String value() {
            return this.value;
        }

        public static PaymentMethod fromValue(String value) {
            PaymentMethod constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

    /**
     * Nine actions, each serialized as its own constant name; fromValue resolves only those nine
     * exact strings and throws IllegalArgumentException for anything else.
     */
    public enum PaymentAction {

        @SerializedName("TRY")
        TRY("TRY"),
        @SerializedName("ACTIVATE")
        ACTIVATE("ACTIVATE"),
        @SerializedName("DEACTIVATE")
        DEACTIVATE("DEACTIVATE"),
        @SerializedName("SUSPEND")
        SUSPEND("SUSPEND"),
        @SerializedName("RESUME")
        RESUME("RESUME"),
        @SerializedName("RENEW")
        RENEW("RENEW"),
        @SerializedName("FORCE_RENEW")
        FORCE_RENEW("FORCE_RENEW"),
        @SerializedName("PAY")
        PAY("PAY"),
        @SerializedName("CHECK")
        CHECK("CHECK");
        private final String value;
        private final static Map<String, PaymentAction> CONSTANTS = new HashMap<String, PaymentAction>();

        static {
            for (PaymentAction c: values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private PaymentAction(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        public String value() {
            return this.value;
        }

        public static PaymentAction fromValue(String value) {
            PaymentAction constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

}
