/*
 * Holds the offer chosen on one screen so later screens can read it, with one slot each for
 * normal, extended and single-payment offers. A single instance is created lazily and shared by
 * all callers; setters overwrite a slot and null clears it.
 */
package com.belmenix.muzodajnia.user;

import com.belmenix.muzodajnia.js2p.ExtendedOffer;
import com.belmenix.muzodajnia.js2p.Offer;
import com.belmenix.muzodajnia.js2p.SinglePaymentOffer;

public class OfferKeeper {
    private static OfferKeeper sInstance;
    /**
     * Screens pass these constants as ordinal ints (SINGLE is 2), so reordering them changes the
     * values those screens receive.
     */
    public enum OfferType {
        NORMAL,
        EXTENDED,
        SINGLE
    }

    private Offer mOffer;
    private ExtendedOffer mExtendedOffer;
    private SinglePaymentOffer mSinglePayment;

    /**
     * The instance is made on the first call and returned on every later one, so all screens see
     * the same slots.
     */
    public static OfferKeeper getInstance() {
        if (sInstance == null) {
            sInstance = new OfferKeeper();
        }
        return sInstance;
    }

    public Offer getOffer() {
        return mOffer;
    }

    public void setOffer(Offer offer) {
        mOffer = offer;
    }

    public ExtendedOffer getExtendedOffer() {
        return mExtendedOffer;
    }

    public void setExtendedOffer(ExtendedOffer offer) {
        mExtendedOffer = offer;
    }

    public SinglePaymentOffer getSinglePayment() {
        return mSinglePayment;
    }

    public void setSinglePayment(SinglePaymentOffer offer) {
        mSinglePayment = offer;
    }
}
