/*
 * Gson model of a response whose "packages" array becomes a list of single-payment offers; the
 * list starts empty when the key is absent.
 */
package com.belmenix.muzodajnia.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belmenix.muzodajnia.js2p.SinglePaymentOffer;

import java.util.ArrayList;
import java.util.List;

public class SingleOffersResponse {
    @SerializedName("packages")
    @Expose
    public List<SinglePaymentOffer> packages = new ArrayList<>();
}
