/*
 * Lists the permission strings that travel as JSON. Each constant carries @SerializedName, so Gson
 * writes and reads it under that exact name, and it keeps the same text in its value field.
 * toString and value return that text. fromValue turns text back into a constant through a static
 * map filled once when the class loads. A new constant needs the same string in its annotation and
 * its constructor argument, or Gson and fromValue will spell it differently.
 */
package com.belmenix.muzodajnia.js2p;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum Permission
{

    @SerializedName("INCREASE_LIMIT_VIA_SMS")
    INCREASE_LIMIT_VIA_SMS("INCREASE_LIMIT_VIA_SMS"),
    @SerializedName("SET_EMAIL")
    SET_EMAIL("SET_EMAIL"),
    @SerializedName("CONFIRM_EMAIL")
    CONFIRM_EMAIL("CONFIRM_EMAIL"),
    @SerializedName("CHANGE_EMAIL")
    CHANGE_EMAIL("CHANGE_EMAIL"),
    @SerializedName("CONFIRM_MSISDN")
    CONFIRM_MSISDN("CONFIRM_MSISDN"),
    @SerializedName("CHANGE_MSISDN")
    CHANGE_MSISDN("CHANGE_MSISDN"),
    @SerializedName("REGISTER_CREDIT_CARD")
    REGISTER_CREDIT_CARD("REGISTER_CREDIT_CARD"),
    @SerializedName("UNREGISTER_CREDIT_CARD")
    UNREGISTER_CREDIT_CARD("UNREGISTER_CREDIT_CARD"),
    @SerializedName("SET_PASSWORD")
    SET_PASSWORD("SET_PASSWORD"),
    @SerializedName("CHANGE_PASSWORD")
    CHANGE_PASSWORD("CHANGE_PASSWORD"),
    @SerializedName("PAY_VIA_PLUS_CONFIRM_MSISDN")
    PAY_VIA_PLUS_CONFIRM_MSISDN("PAY_VIA_PLUS_CONFIRM_MSISDN"),
    @SerializedName("PAY_VIA_PLUS")
    PAY_VIA_PLUS("PAY_VIA_PLUS"),
    @SerializedName("PAY_VIA_VOUCHER")
    PAY_VIA_VOUCHER("PAY_VIA_VOUCHER"),
    @SerializedName("PAY_VIA_BANK_TRANSFER")
    PAY_VIA_BANK_TRANSFER("PAY_VIA_BANK_TRANSFER"),
    @SerializedName("PAY_VIA_CREDIT_CARD")
    PAY_VIA_CREDIT_CARD("PAY_VIA_CREDIT_CARD"),
    @SerializedName("DOWNLOAD_TRACK")
    DOWNLOAD_TRACK("DOWNLOAD_TRACK"),
    @SerializedName("UPGRADE_MIX_SMS")
    UPGRADE_MIX_SMS("UPGRADE_MIX_SMS"),
    @SerializedName("UPGRADE_POSTPAID_SMS")
    UPGRADE_POSTPAID_SMS("UPGRADE_POSTPAID_SMS"),
    @SerializedName("UPGRADE_MT_SMS")
    UPGRADE_MT_SMS("UPGRADE_MT_SMS"),
    @SerializedName("REACTIVATE_MIX")
    REACTIVATE_MIX("REACTIVATE_MIX"),
    @SerializedName("UPGRADE_MIX_DB")
    UPGRADE_MIX_DB("UPGRADE_MIX_DB"),
    @SerializedName("UPGRADE_POSTPAID_DB")
    UPGRADE_POSTPAID_DB("UPGRADE_POSTPAID_DB"),
    @SerializedName("UPGRADE_MT_DB")
    UPGRADE_MT_DB("UPGRADE_MT_DB"),
    @SerializedName("ACTIVE_OFFER")
    ACTIVE_OFFER("ACTIVE_OFFER"),
    @SerializedName("DEACTIVATE_FOREIGN_OFFER")
    DEACTIVATE_FOREIGN_OFFER("DEACTIVATE_FOREIGN_OFFER"),
    @SerializedName("ACTIVATE_STREAMING_OFFER")
    ACTIVATE_STREAMING_OFFER("ACTIVATE_STREAMING_OFFER"),
    @SerializedName("ACTIVATE_DOWNLOAD_OFFER")
    ACTIVATE_DOWNLOAD_OFFER("ACTIVATE_DOWNLOAD_OFFER"),
    @SerializedName("DEACTIVATE_STREAMING_OFFER")
    DEACTIVATE_STREAMING_OFFER("DEACTIVATE_STREAMING_OFFER"),
    @SerializedName("DEACTIVATE_DOWNLOAD_OFFER")
    DEACTIVATE_DOWNLOAD_OFFER("DEACTIVATE_DOWNLOAD_OFFER"),
    @SerializedName("CHANGE_DOWNLOAD_OFFER")
    CHANGE_DOWNLOAD_OFFER("CHANGE_DOWNLOAD_OFFER"),
    @SerializedName("ACTIVE_STREAMING")
    ACTIVE_STREAMING("ACTIVE_STREAMING");
    private final String value;
    /**
     * Populated by the static block below. An enum constructor cannot use this map because static
     * fields are not yet set while the constants are created.
     */
    private static final Map<String, Permission> CONSTANTS = new HashMap();

    private Permission(String value)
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
     * Case-sensitive match against the value strings. fromValue("SET_EMAIL") returns SET_EMAIL,
     * while "set_email", an unknown name or null throws IllegalArgumentException carrying the
     * input.
     */
    public static Permission fromValue(String value)
    {
        Permission constant = CONSTANTS.get(value);
        if(constant == null)
            throw new IllegalArgumentException(value);
        else
            return constant;
    }

    static
    {
        Permission permissions[] = values();
        int length = permissions.length;
        // Walks the constants in declaration order. Every value string here is unique, so each
        // constant gets its own key.
        for(int index = 0; index < length; index++)
        {
            Permission permission = permissions[index];
            CONSTANTS.put(permission.value, permission);
        }

    }
}
