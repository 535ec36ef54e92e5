/*
 * Carries one radio-details reply: the details, whether the server reported a change, and the ETag
 * to send next time.
 */
package com.belmenix.muzodajnia.radio;

import com.belmenix.muzodajnia.js2p.RadioDetails;

public class RadioDetailsHolder {
    RadioDetails details;
    /**
     * When false, RadioHelper only resets its refresh counter.
     */
    boolean changed;

    public String eTag;

    public RadioDetailsHolder(RadioDetails details, boolean changed, final String eTag) {
        this.details = details;
        this.changed = changed;
        this.eTag = eTag;
    }

    @Override
    public String toString() {
        return "RadioDetailsHolder{" + "\n" +
                "details=" + details + "," + "\n" +
                "changed=" + changed + "," + "\n" +
                "eTag='" + eTag + '\'' + "\n" +
                '}';
    }
}
