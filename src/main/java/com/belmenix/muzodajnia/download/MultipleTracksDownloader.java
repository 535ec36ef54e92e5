/*
 * Queues every track from a paged data source for download once the user passes a chain of checks
 * and confirms a dialog. Confirming starts a loop: downloadNextTracks fetches one page on an io
 * thread at the shared offset. The observer from createObserver hands that page to DownloadKeeper
 * on a worker thread. It then either requests the next page with a fresh observer or saves the
 * download queue. The two with-methods set optional messages and must be called before the dialog
 * appears.
 */
package com.belmenix.muzodajnia.download;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.adapter.DataRequestInterface;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.download.click.DownloadAllClickListener;
import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;
import com.belmenix.muzodajnia.js2p.Permission;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.track.AudioTrack;
import com.belmenix.muzodajnia.util.Permissions;
import com.belmenix.muzodajnia.util.ThreadingUtility;
import com.belmenix.muzodajnia.util.Utils;

import java.io.IOException;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MultipleTracksDownloader {

    /**
     * Marks the three resource-id fields as unset; while they hold -1 the confirmation dialog uses
     * its default strings and the start toast is skipped.
     */
    private static final int NO_VALUE = -1;
    /**
     * Offset of the next page to request, advancing by mLimit per page (0, 50, 100 and so on);
     * written on the io thread after each fetch and read by the next one, hence volatile.
     */
    private volatile long mOffset = 0;
    private long mLimit = 50;
    private DataRequestInterface<AudioTrack> mDataRequest;
    private int mOnDownloadStartedMsgId = NO_VALUE;
    private int mDialogTitleId = NO_VALUE;
    private int mDialogMessageId = NO_VALUE;
    /**
     * Subscription of the page currently in flight; replaced on each downloadNextTracks call and
     * released in onNext before the next page is requested.
     */
    private Subscription mResultsSubscription;

    public MultipleTracksDownloader(DataRequestInterface<AudioTrack> dataRequest) {
        mDataRequest = dataRequest;
    }

    /**
     * Checks run in order and only the first failing one shows its dialog; the confirmation dialog
     * appears only when all of them pass.
     */
    public void startDownload(Context context) {
        if (!LoginHelper.getInstance().isLogged()) {
            Utils.showNotLoggedInDialog(MuzodajniaApp.getContext());
        } else if (Permissions.getInst().check(Permission.CONFIRM_EMAIL)) {
            Utils.showConfirmEmailRequiredDialog(MuzodajniaApp.getContext());
        } else {
            // Runtime permission is only checked from API 23 on. When it is missing, the OK button
            // just asks for it under DownloadUtils.REQUEST_WRITE_EXTERNAL_STORAGE and nothing goes
            // on to the confirmation dialog, so the user has to start again after granting it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    ContextCompat.checkSelfPermission(MuzodajniaApp.getActivityVisible(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                AlertDialog.Builder dialog = new AlertDialog.Builder(MuzodajniaApp.getActivityVisible());
                dialog.setMessage(R.string.need_write_storage_permission);
                dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ActivityCompat.requestPermissions(MuzodajniaApp.getActivityVisible(),
                                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                DownloadUtils.REQUEST_WRITE_EXTERNAL_STORAGE);
                    }
                }).show();
            } else {
                showConfirmationDialog(context);
            }
        }
    }

    /**
     * Read only when the user confirms, so it has to be set before startDownload; returns this for
     * chaining.
     */
    public MultipleTracksDownloader withOnDownloadStartedMessage(int onDownloadStartedMsgId) {
        mOnDownloadStartedMsgId = onDownloadStartedMsgId;
        return this;
    }

    public MultipleTracksDownloader withCustomConfirmationDialog(int titleId, int messageId) {
        mDialogTitleId = titleId;
        mDialogMessageId = messageId;
        return this;
    }

    private void showConfirmationDialog(Context context) {
        new AlertDialog.Builder(context, R.style.AlertDialogStyle)
                .setTitle(mDialogTitleId == NO_VALUE ? R.string.download_all_tracks : mDialogTitleId)
                .setMessage(mDialogMessageId == NO_VALUE ? R.string.download_all_tracks_check : mDialogMessageId)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mOnDownloadStartedMsgId != NO_VALUE) {
                            Toast.makeText(MuzodajniaApp.getContext(), mOnDownloadStartedMsgId, Toast.LENGTH_SHORT).show();
                        }
                        // Each page gets a new observer because the previous one unsubscribes
                        // itself once its page completes.
                        downloadNextTracks(createObserver());
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    private Observer<List<AudioTrack>> createObserver() {
        return new Subscriber<List<AudioTrack>>() {
            @Override
            public void onCompleted() {
                if(!isUnsubscribed()) {
                    unsubscribe();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Log.d(DownloadAllClickListener.class.getName(), "onError", throwable);
                Toast.makeText(MuzodajniaApp.getContext(), R.string.download_failure, Toast.LENGTH_SHORT).show();
                // Tracks added from earlier pages are already in DownloadKeeper, so the queue is
                // still saved on a worker thread after a failure.
                ThreadingUtility.runOnSeparateThread(new Runnable() {
                    @Override
                    public void run() {
                        DownloadKeeper.getInstance().saveDownloadQueue();
                    }
                }, "save");
            }

            @Override
            public void onNext(final List<AudioTrack> tracks) {
                ThreadingUtility.runOnSeparateThread(new Runnable() {
                    @Override
                    public void run() {
                        if(tracks != null) {
                            DownloadKeeper.getInstance().addAll(tracks);
                        }

                        mResultsSubscription.unsubscribe();
                        // Only a null or empty page ends the loop for a paginable source: a page
                        // of 30 with limit 50 still triggers a request at the next offset, and the
                        // queue is saved only when that returns nothing. A non-paginable source
                        // saves after its first page.
                        if(tracks != null && tracks.size() > 0) {
                            if(mDataRequest.isPaginable()) {
                                downloadNextTracks(createObserver());
                            } else {
                                DownloadKeeper.getInstance().saveDownloadQueue();
                            }
                        } else {
                            DownloadKeeper.getInstance().saveDownloadQueue();
                        }

                    }
                }, "add");
            }
        };
    }

    private Observable.OnSubscribe<List<AudioTrack>> createObservable() {
        return new Observable.OnSubscribe<List<AudioTrack>>() {
            @Override
            public void call(Subscriber<? super List<AudioTrack>> subscriber) {
                try {
                    // Blocking call on the io scheduler; the long offset and limit are narrowed to
                    // int here.
                    List<AudioTrack> data = mDataRequest.getData((int) mOffset, (int) mLimit);
                    // Advanced before emitting so the next request, started from onNext, reads the
                    // new offset.
                    mOffset += mLimit;
                    subscriber.onNext(data);
                    // Completion follows once a page was emitted.
                    subscriber.onCompleted();
                } catch (IOException | MuzodajniaServerException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        };
    }

    /**
     * The fetch runs on Schedulers.io() and results arrive on the main thread; the returned
     * subscription is kept so onNext can release it.
     */
    private void downloadNextTracks(Observer<List<AudioTrack>> observer) {
        mResultsSubscription = Observable.create(createObservable()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
