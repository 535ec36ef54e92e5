/*
 * Holds one payment lock record that Gson reads from and writes to JSON under the keys given by
 * @SerializedName. The nested Status and PaymentMethod enums carry their wire strings twice: in
 * annotations for Gson and in a value field for fromValue. equals, hashCode and toString all use
 * the six fields through Commons Lang builders, so two locks are equal only when every field
 * matches.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class PaymentsLock
{

    @Expose
    @SerializedName("paymentMethod")
    public PaymentMethod paymentMethod;
    @Expose
    @SerializedName("serviceDesc")
    public String serviceDesc;
    @Expose
    @SerializedName("serviceId")
    public long serviceId;
    @Expose
    @SerializedName("status")
    public Status status;
    @Expose
    @SerializedName("taskId")
    public String taskId;
    @Expose
    @SerializedName("userId")
    public long userId;

    /**
     * Gson can build the object through this constructor before it sets fields. Until then the
     * references are null and both ids are 0.
     */
    public PaymentsLock()
    {
    }

    public PaymentsLock(PaymentMethod paymentMethod, String serviceDesc, long serviceId, Status status, String taskId, long userId)
    {
        this.paymentMethod = paymentMethod;
        this.serviceDesc = serviceDesc;
        this.serviceId = serviceId;
        this.status = status;
        this.taskId = taskId;
        this.userId = userId;
    }

    public String toString()
    {
        return (new ToStringBuilder(this)).append("paymentMethod", paymentMethod).append("serviceDesc", serviceDesc).append("serviceId", serviceId).append("status", status).append("taskId", taskId).append("userId", userId).toString();
    }

    public int hashCode()
    {
        // Hashes the same six fields that equals compares, so equal locks get equal hash codes.
        // Adding a field to one method but not the other breaks that contract.
        return (new HashCodeBuilder()).append(serviceDesc).append(paymentMethod).append(serviceId).append(userId).append(taskId).append(status).toHashCode();
    }

    public boolean equals(Object other)
    {
        if(other == this)
            return true;
        if(!(other instanceof PaymentsLock))
        {
            return false;
        } else
        {
            PaymentsLock rhs = (PaymentsLock) other;
            // serviceId and userId are compared as longs by value. The other fields use their own
            // equals, and two nulls count as equal.
            return (new EqualsBuilder()).append(serviceDesc, rhs.serviceDesc).append(paymentMethod, rhs.paymentMethod).append(serviceId, rhs.serviceId).append(userId, rhs.userId).append(taskId, rhs.taskId).append(status, rhs.status).isEquals();
        }
    }

    public static enum Status
    {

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
         * Filled in the static block because an enum constructor may not read the enum's own
         * non-constant static fields while the constants are still being built.
         */
        private static final Map<String, Status> CONSTANTS = new HashMap();

        private Status(String value)
        {
            this.value = value;
        }

        public String toString()
        {
            return value;
        }

        public String value()
        {
            return value;
        }

        /**
         * The lookup is exact and case-sensitive. fromValue("DONE") returns DONE, while "done" or
         * null finds no entry and throws IllegalArgumentException with the input as its message.
         */
        public static Status fromValue(String value)
        {
            Status constant = CONSTANTS.get(value);
            if(constant == null)
                throw new IllegalArgumentException(value);
            else
                return constant;
        }

        static
        {
            // Runs after every constant exists. Each value string is distinct, so no map entry
            // overwrites another.
            Status statuses[] = values();
            int length = statuses.length;
            for(int index = 0; index < length; index++)
            {
                Status status = statuses[index];
                CONSTANTS.put(status.value, status);
            }

        }
    }


    public static enum PaymentMethod
    {

        @SerializedName("DIRECT_BILLING")
        DIRECT_BILLING("DIRECT_BILLING"),
        @SerializedName("CREDIT_CARD")
        CREDIT_CARD("CREDIT_CARD");
        private final String value;
        private static final Map<String, PaymentMethod> CONSTANTS = new HashMap();

        private PaymentMethod(String value)
        {
            this.value = value;
        }

        public String toString()
        {
            return value;
        }

        public String value()
        {
            return value;
        }

        /**
         * Matches exactly, as Status.fromValue does: "CREDIT_CARD" yields CREDIT_CARD, and any
         * other string throws.
         */
        public static PaymentMethod fromValue(String value)
        {
            PaymentMethod constant = CONSTANTS.get(value);
            if(constant == null)
                throw new IllegalArgumentException(value);
            else
                return constant;
        }

        static
        {
            PaymentMethod methods[] = values();
            int length = methods.length;
            for(int index = 0; index < length; index++)
            {
                PaymentMethod method = methods[index];
                CONSTANTS.put(method.value, method);
            }

        }
    }

}
