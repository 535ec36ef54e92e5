/*
 * Fetches eight yes/no paywall options from the server and reports them together to one listener.
 * getOptions stores the listener and calls refresh, which zeroes a counter and starts eight
 * independent queries. Each callback, on success or failure, writes its flag (false on failure)
 * and calls checkRefreshedCount. When the count reaches OPTION_CHECKS_COUNT, the listener receives
 * all eight values at once. The flags are also public fields on the lazily created shared
 * instance, so they keep their last values between refreshes.
 */
package com.belmenix.muzodajnia.user;

import android.util.Log;

import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;

public class PaywallOptions {

    private static final String TAG = "n7.PaywallOptions";

    /**
     * Must equal the number of queries refresh starts, currently eight. If it is larger the
     * listener is never called; if it is smaller the listener is called before every answer has
     * arrived.
     */
    public static final int OPTION_CHECKS_COUNT = 8;
    /**
     * Each flag holds the latest answer for its option. It is false before the first answer and
     * after a failed query.
     */
    public boolean upgrade = false;
    public boolean hasPackage = false;
    public boolean chooseOffer = false;
    public boolean deactivateStreaming = false;
    public boolean deactivateDownload = false;
    public boolean activateDownload = false;
    public boolean activateStreaming = false;
    public boolean changeDownloadOffer = false;

    /**
     * Only one listener is kept; each getOptions call replaces the previous one.
     */
    private PaywallOptionsListener mListener;

    private static PaywallOptions sInstance;
    /**
     * Counts callbacks since the last refresh; successes and failures both count.
     */
    private int refreshed = 0; // number of refreshed options

    public static PaywallOptions getInstance() {
        if (sInstance == null) {
            sInstance = new PaywallOptions();
        }
        return sInstance;
    }

    /**
     * The counter is zeroed before any query starts. Answers arrive in any order, and a listener
     * must already be set by the time the eighth one comes back.
     */
    public void refresh() {
        refreshed = 0;
        new RemoteCaller<>(new RemoteQueries.GetPaywallView())
                .withOnCallCompleted(new RemoteCaller.OnCallCompleted<Boolean>() {
                    @Override
                    public void onCallSuccess(Boolean data) {
                        // The server answer is unboxed straight into the flag.
                        chooseOffer = data;
                        checkRefreshedCount();
                    }

                    @Override
                    public void onCallFailed(Throwable e) {
                        Log.e(TAG, "failed getting chooseOffer option", e);
                        // A failure still counts, so one failed query does not stop the listener
                        // from being notified; the option simply reads as false.
                        chooseOffer = false;
                        checkRefreshedCount();
                    }
                })
                .query();
        new RemoteCaller<>(new RemoteQueries.GetPaywallHasPackage())
                .withOnCallCompleted(new RemoteCaller.OnCallCompleted<Boolean>() {
                    @Override
                    public void onCallSuccess(Boolean data) {
                        hasPackage = data;
                        checkRefreshedCount();
                    }

                    @Override
                    public void onCallFailed(Throwable e) {
                        Log.e(TAG, "failed getting hasPackage option", e);
                        hasPackage = false;
                        checkRefreshedCount();
                    }
                })
                .query();
        new RemoteCaller<>(new RemoteQueries.GetPaywallUpgrade())
                .withOnCallCompleted(new RemoteCaller.OnCallCompleted<Boolean>() {
                    @Override
                    public void onCallSuccess(Boolean data) {
                        upgrade = data;
                        checkRefreshedCount();
                    }

                    @Override
                    public void onCallFailed(Throwable e) {
                        Log.e(TAG, "failed getting upgrade option", e);
                        upgrade = false;
                        checkRefreshedCount();
                    }
                })
                .query();
        new RemoteCaller<>(new RemoteQueries.GetPaywallDeactivateDownload())
                .withOnCallCompleted(new RemoteCaller.OnCallCompleted<Boolean>() {
                    @Override
                    public void onCallSuccess(Boolean data) {
                        deactivateDownload = data;
                        checkRefreshedCount();
                    }

                    @Override
                    public void onCallFailed(Throwable e) {
                        Log.e(TAG, "failed getting deactivateDownload option", e);
                        deactivateDownload = false;
                        checkRefreshedCount();
                    }
                })
                .query();
        new RemoteCaller<>(new RemoteQueries.GetPaywallDeactivateStreaming())
                .withOnCallCompleted(new RemoteCaller.OnCallCompleted<Boolean>() {
                    @Override
                    public void onCallSuccess(Boolean data) {
                        deactivateStreaming = data;
                        checkRefreshedCount();
                    }

                    @Override
                    public void onCallFailed(Throwable e) {
                        Log.e(TAG, "failed getting deactivateStreaming option", e);
                        deactivateStreaming = false;
                        checkRefreshedCount();
                    }
                })
                .query();
        new RemoteCaller<>(new RemoteQueries.GetPaywallActivateDownload())
                .withOnCallCompleted(new RemoteCaller.OnCallCompleted<Boolean>() {
                    @Override
                    public void onCallSuccess(Boolean data) {
                        activateDownload = data;
                        checkRefreshedCount();
                    }

                    @Override
                    public void onCallFailed(Throwable e) {
                        // This failure path is counted like the others but writes no log entry.
                        activateDownload = false;
                        checkRefreshedCount();
                    }
                })
                .query();
        new RemoteCaller<>(new RemoteQueries.GetPaywallActivateStreaming())
                .withOnCallCompleted(new RemoteCaller.OnCallCompleted<Boolean>() {
                    @Override
                    public void onCallSuccess(Boolean data) {
                        activateStreaming = data;
                        checkRefreshedCount();
                    }

                    @Override
                    public void onCallFailed(Throwable e) {
                        Log.e(TAG, "failed getting activateStreaming option", e);
                        activateStreaming = false;
                        checkRefreshedCount();
                    }
                })
                .query();
        new RemoteCaller<>(new RemoteQueries.GetPaywallChangeDownload())
                .withOnCallCompleted(new RemoteCaller.OnCallCompleted<Boolean>() {
                    @Override
                    public void onCallSuccess(Boolean data) {
                        changeDownloadOffer = data;
                        checkRefreshedCount();
                    }

                    @Override
                    public void onCallFailed(Throwable e) {
                        Log.e(TAG, "failed getting changeDownloadOffer option", e);
                        changeDownloadOffer = false;
                        checkRefreshedCount();
                    }
                })
                .query();
    }

    /**
     * The listener fires only when the count hits exactly eight. A ninth callback in the same
     * round logs an error and zeroes the counter, so the next eight callbacks would notify again.
     */
    private void checkRefreshedCount() {
        refreshed++;
        if (refreshed == OPTION_CHECKS_COUNT) {
            mListener.onOptionsChecked(upgrade, hasPackage, chooseOffer, deactivateStreaming, deactivateDownload, activateDownload, activateStreaming, changeDownloadOffer);
        }
        if (refreshed > OPTION_CHECKS_COUNT) {
            Log.e(TAG, "counting error");
            refreshed = 0;
        }
    }

    /**
     * The listener is set before refresh starts the queries, so it is in place before any callback
     * can reach the counter.
     */
    public void getOptions(PaywallOptionsListener listener) {
        mListener = listener;
        refresh();
    }

    /**
     * All eight parameters are booleans in the same order as the call in checkRefreshedCount.
     * Swapping two would still compile but mix up the options.
     */
    public interface PaywallOptionsListener {
        void onOptionsChecked(boolean upgrade, boolean hasPackage, boolean chooseOffer, boolean deactivateStreaming, boolean deactivateDownload, boolean activateDownload, boolean activateStreaming, boolean changeDownload);
    }
}
