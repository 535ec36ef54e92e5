/*
 * Keeps the current user's set of permission flags in memory, backed by SharedPreferences keyed by
 * login, and refreshes it from two remote queries. The singleton is built lazily through the
 * Holder class, and its constructor loads the cached set for the logged-in user. refreshSync runs
 * the payment and profile queries on a cached thread pool, waits for each, and replaces the set
 * only if both returned; afterwards it clears streaming state when ACTIVE_STREAMING is absent.
 * Every read and write of mPermissions happens under the instance lock.
 */
package com.belmenix.muzodajnia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.belmenix.audio.utils.Logz;
import com.belmenix.muzodajnia.adapter.SingleDataRequestInterface;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.js2p.ApiPermissions;
import com.belmenix.muzodajnia.js2p.Permission;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.streaming.StreamingHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class Permissions {

    private static final String TAG = "n7.Permissions";
    private static final String PREFS = "permissions";

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final SharedPreferences mPrefs;
    /**
     * Never reassigned; changed only inside synchronized methods or blocks.
     */
    private Set<Permission> mPermissions = new HashSet<>();

    private Permissions() {
        mPrefs = MuzodajniaApp.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        loadCache();
    }

    /**
     * INSTANCE is created on the first getInst call, and JVM class initialisation makes that
     * creation happen once across threads.
     */
    private static final class Holder {
        private static final Permissions INSTANCE = new Permissions();
    }

    private synchronized void loadCache() {
        final String login = LoginHelper.getInstance().getCurrentUser();
        if (login == null) {
            return;
        }
        // The login is the preference key, so each user has a separate cached set; with no stored
        // entry nothing is loaded and the set stays empty.
        final Set<String> set = mPrefs.getStringSet(login, null);
        if (set == null) {
            return;
        }
        for (String str : set) {
            try {
                // Stored names that match no Permission constant are logged and skipped, so the
                // remaining names still load.
                mPermissions.add(Permission.valueOf(str));
            } catch (IllegalArgumentException e) {
                Logz.w(TAG, "Unknown permission: " + str, e);
            }
        }
    }

    public static Permissions getInst() {
        return Holder.INSTANCE;
    }

    public synchronized boolean check(final Permission permission) {
        return mPermissions.contains(permission);
    }

    /**
     * The empty set is also written to the cache for the current user.
     */
    public synchronized void clear() {
        mPermissions.clear();
        savePermissions();
    }

    /**
     * Returns at once; the blocking refresh runs on the executor.
     */
    public void refresh() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                refreshSync();
            }
        });
    }

    public void refreshSync() {
        refreshSync(20, TimeUnit.SECONDS);
    }

    /**
     * Both calls are submitted before either get, so they run in parallel; each call waits up to
     * millis for its callback, and the two gets are sequential, each bounded by timeout.
     */
    public void refreshSync(int timeout, TimeUnit unit) {
        final long millis = unit.toMillis(timeout);
        final Future<ApiPermissions> f1 = mExecutor.submit(
                new CheckPermissionsCall(new RemoteQueries.GetPaymentPermissions(), millis));
        final Future<ApiPermissions> f2 = mExecutor.submit(
                new CheckPermissionsCall(new RemoteQueries.GetProfilePermissions(), millis));

        // make both requests concurrently
        ApiPermissions paymentPermissions = null;
        ApiPermissions profilePermissions = null;
        try {
            // Any failure leaves the result null, which setPermissions treats as keeping the
            // previous set.
            paymentPermissions = f1.get(timeout, unit);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            Log.w(TAG, "Exception while checking payment permissions: " + e);
            // ignore, continue
        }
        try {
            profilePermissions = f2.get(timeout, unit);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            Log.w(TAG, "Exception while checking profile permissions: " + e);
            // ignore, continue
        }
        setPermissions(paymentPermissions, profilePermissions);
        // getInst returns this same instance, as the private constructor is only called from
        // Holder.
        if (!Permissions.getInst().check(Permission.ACTIVE_STREAMING)) {
            StreamingHelper.getInst().clear();
        }
        Log.d(TAG, "Updated permissions: " + getSortedPermissions());
    }

    /**
     * If either result is null, the in-memory set and the cache stay unchanged. Otherwise the set
     * becomes the union of both lists, e.g. payment {A} and profile {A, B} give {A, B}.
     */
    private synchronized void setPermissions(ApiPermissions paymentPermissions, ApiPermissions profilePermissions) {
        if (paymentPermissions == null || profilePermissions == null) {
            Log.w(TAG, "paymentPermissions: " + (paymentPermissions == null ? "null" : "not null")
                    + ", profilePermissions: " + (profilePermissions == null ? "null" : "not null"));
            return;
        }
        mPermissions.clear();
        mPermissions.addAll(paymentPermissions.permissions);
        mPermissions.addAll(profilePermissions.permissions);
        savePermissions();
    }

    /**
     * Copies under the lock, then sorts by enum name outside it so the lock is held only for the
     * copy.
     */
    private List<Permission> getSortedPermissions() {
        final List<Permission> list;
        synchronized (this) {
            list = new ArrayList<>(mPermissions);
        }
        Collections.sort(list, new Comparator<Permission>() {
            @Override
            public int compare(Permission lhs, Permission rhs) {
                return lhs.name().compareTo(rhs.name());
            }
        });
        return list;
    }

    /**
     * The in-memory set is changed regardless; if no user is logged in nothing is persisted.
     * commit writes synchronously while the caller still holds the lock.
     */
    private synchronized void savePermissions() {
        final Set<String> set = new HashSet<>(mPermissions.size());
        for (Permission permission : mPermissions) {
            set.add(permission.name());
        }
        final String login = LoginHelper.getInstance().getCurrentUser();
        if (login == null) {
            return;
        }
        mPrefs.edit()
                .putStringSet(login, set)
                .commit();
    }

    /**
     * Turns the callback-based RemoteCaller into a blocking Callable by waiting on its own monitor
     * until a callback sets mDone or the timeout passes.
     */
    private class CheckPermissionsCall implements Callable<ApiPermissions> {
        private final SingleDataRequestInterface<ApiPermissions> mRequest;
        private final long mTimeout;
        private ApiPermissions mResult;
        /**
         * Guarded by this object's monitor; both the success and the failure callbacks set it, so
         * after a failure mResult stays null.
         */
        private boolean mDone;

        CheckPermissionsCall(SingleDataRequestInterface<ApiPermissions> request, long timeoutMs) {
            mRequest = request;
            mTimeout = timeoutMs;
        }

        @Override
        public ApiPermissions call() throws Exception {
            new RemoteCaller<>(mRequest)
                    .withOnCallCompleted(new RemoteCaller.OnCallCompleted<ApiPermissions>() {
                        @Override
                        public void onCallSuccess(ApiPermissions data) {
                            synchronized (CheckPermissionsCall.this) {
                                mResult = data;
                                mDone = true;
                                CheckPermissionsCall.this.notifyAll();
                            }
                        }

                        @Override
                        public void onCallFailed(Throwable t) {
                            synchronized (CheckPermissionsCall.this) {
                                mDone = true;
                                CheckPermissionsCall.this.notifyAll();
                            }
                        }
                    })
                    .query(false);
            synchronized (this) {
                try {
                    // Checking mDone first covers a callback that already ran before this block,
                    // which would otherwise leave wait blocking for the full timeout. mResult is
                    // null after failure, timeout or interrupt.
                    if (!mDone) {
                        wait(mTimeout);
                    }
                } catch (InterruptedException e) {
                    // ignore
                }
                return mResult;
            }
        }
    }
}
