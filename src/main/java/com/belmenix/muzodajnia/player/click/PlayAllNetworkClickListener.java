/*
 * Starts playback of the tracks a data request can supply, fetching them when clicked instead of
 * holding a list. Each click builds a new helper, so the offset and the collected tracks start
 * fresh every time. A request without pagination is read in one call on a worker thread. A
 * paginated request is read page by page through RxJava: each page reaches one shared observer,
 * which moves the work to a worker thread, appends the page and asks for the next. An empty or
 * null page ends the run and plays everything gathered. Empty results and failures end in a toast,
 * and most of them also send a non-fatal report.
 */
package com.belmenix.muzodajnia.player.click;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.belmenix.audio.TrackInterface;
import com.belmenix.audio.audio.PlayerController;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.adapter.DataRequestInterface;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.download.click.DownloadAllClickListener;
import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;
import com.belmenix.muzodajnia.js2p.Track;
import com.belmenix.muzodajnia.util.ThreadingUtility;
import com.belmenix.muzodajnia.util.Utils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PlayAllNetworkClickListener implements View.OnClickListener {
    private static final String TAG = DownloadAllClickListener.class.getName();
    private static final boolean STREAM_ONLY = true;
    private DataRequestInterface<Track> mDataRequest;

    public PlayAllNetworkClickListener(DataRequestInterface<Track> dataRequest) {
        mDataRequest = dataRequest;
    }

    @Override
    public void onClick(final View v) {
        PlayAllNetworkHelper playAllHelper = new PlayAllNetworkHelper(mDataRequest);
        playAllHelper.playAll();
    }

    private static class PlayAllNetworkHelper {
        /**
         * This is volatile because it is advanced inside the OnSubscribe on an io-scheduler
         * thread, and the next page's subscription may run on a different io thread. With a limit
         * of 50, the reads go 0, 50, 100 and so on.
         */
        private volatile long mOffset = 0;
        private long mLimit = 50;
        private final DataRequestInterface<Track> mDataRequest;
        /**
         * This holds only the most recent page's subscription, since every loadNextData call
         * overwrites it.
         */
        private Subscription mResultsSubscription;
        private Observer<List<Track>> mResultsObserver;


        private PlayAllNetworkHelper(DataRequestInterface<Track> dataRequest) {
            mDataRequest = dataRequest;
        }

        public void playAll() {
            if (!mDataRequest.isPaginable()) {
                getDataNoPaginationAndPlay();
            } else {
                // One observer serves every page of a run, so its fields gather state across all
                // pages.
                mResultsObserver = new Observer<List<Track>>() {
                    private final List<TrackInterface> mTracksFull = new LinkedList<>();
                    // This separates "the server sent nothing at all" from "the server sent tracks
                    // but none were kept after conversion".
                    boolean mServerReturnedAnyTrack = false;

                    @Override
                    public void onCompleted() {
                        // Each page's subscription ends by itself on completion; the shared field
                        // may already hold the next page's.
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure partway through still plays the pages already collected; the
                        // load-failed toast appears only if nothing was gathered.
                        MuzodajniaApp.sendNonFatalWithHistoryLogs(e);
                        Log.d(TAG, "onError", e);
                        ThreadingUtility.runOnSeparateThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mTracksFull.size() == 0) {
                                    alertLoadFailed();
                                } else {
                                    PlayerController.getInst().playAll(mTracksFull);
                                }
                            }
                        }, "add");
                    }

                    @Override
                    public void onNext(final List<Track> tracks) {
                        // Pages arrive on the main thread because of observeOn. Moving the work to
                        // a worker thread keeps the list update, the player call and the next
                        // fetch off the main thread.
                        ThreadingUtility.runOnSeparateThread(new Runnable() {
                            @Override
                            public void run() {
                                // The page that just delivered is unsubscribed before loadNextData
                                // overwrites the field with the next page's subscription.
                                mResultsSubscription.unsubscribe();
                                if(tracks != null && tracks.size() > 0) {
                                    mServerReturnedAnyTrack = true;
                                    // For example, pages of 50, 50 and 12 tracks followed by an
                                    // empty page mean that 112 server tracks have gone through
                                    // conversion.
                                    mTracksFull.addAll(Utils.toTrackInterfaces(tracks, STREAM_ONLY));
                                    if (mDataRequest.isPaginable()) {
                                        loadNextData();
                                    }
                                } else {
                                    // An empty or null page ends paging. Alerts appear only when
                                    // nothing was collected, and playAll is still called
                                    // afterwards, even with an empty list.
                                    if(mTracksFull.size() == 0) {
                                        if(!mServerReturnedAnyTrack) {
                                            alertNoTracks();
                                        } else {
                                            // The list passed here is the final empty page, not
                                            // the earlier pages, so the report built from it reads
                                            // "<EMPTY>".
                                            alertNoStreamingTracks(tracks != null ? tracks : new LinkedList<Track>());
                                        }
                                    }
                                    PlayerController.getInst().playAll(mTracksFull);
                                }
                            }
                        }, "add");
                    }
                };
                loadNextData();
            }
        }


        private void getDataNoPaginationAndPlay() {
            ThreadingUtility.runOnSeparateThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A request without pagination is asked for everything in one call, with
                        // offset and limit both 0.
                        List<Track> tracks = mDataRequest.getData(0, 0);
                        List<TrackInterface> tracksFull = Utils.toTrackInterfaces(tracks, STREAM_ONLY);
                        // The server list is checked first and the converted list second, so "no
                        // tracks" takes priority over "no streaming tracks".
                        if (tracks == null || tracks.size() == 0) {
                            alertNoTracks();
                        } else if(tracksFull.size() == 0) {
                            alertNoStreamingTracks(tracks);
                        } else {
                            PlayerController.getInst().playAll(tracksFull);
                        }
                    } catch (IOException | MuzodajniaServerException e) {
                        e.printStackTrace();
                        MuzodajniaApp.sendNonFatalWithHistoryLogs(e);
                        alertLoadFailed();
                    }
                }
            }, "fabPlayAll");
        }

        private void loadNextData() {
            // Each call creates a new Observable that reads mOffset only when subscribed. The
            // fetch runs on the io scheduler and the result is delivered on the main thread.
            mResultsSubscription = Observable.create(createObservable())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(mResultsObserver);
        }

        private void alertNoStreamingTracks(List<Track> tracks) {
            ThreadingUtility.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MuzodajniaApp.getContext(), R.string.empty_streaming_list, Toast.LENGTH_SHORT).show();
                }
            });

            // The report names at most the first three tracks. A list of 5 produces entries [0],
            // [1] and [2]; a list of 1 produces only [0].
            String info;
            if (tracks.size() == 0) {
                info = "<EMPTY>";
            } else {
                info = "Server returned no streaming tracks: ";
            }
            if (tracks.size() >= 1) {
                info += "[0] " + tracks.get(0).id + ", " + tracks.get(0).distributionUsages + ", " + tracks.get(0).title;
            }
            if (tracks.size() >= 2) {
                info += "[1]" + tracks.get(1).id + ", " + tracks.get(1).distributionUsages + ", " + tracks.get(1).title;
            }
            if (tracks.size() >= 3) {
                info += "[2]" + tracks.get(2).id + ", " + tracks.get(2).distributionUsages + ", " + tracks.get(2).title;
            }
            MuzodajniaApp.sendNonFatalWithHistoryLogs(new Exception(info));
        }

        private void alertNoTracks() {
            ThreadingUtility.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MuzodajniaApp.getContext(), R.string.cannot_play_tracks, Toast.LENGTH_SHORT).show();
                }
            });
            // Unlike alertLoadFailed, this also sends a report; in the load-failed paths, the
            // caller has already reported the exception.
            MuzodajniaApp.sendNonFatalWithHistoryLogs(new Exception("Server empty or null track list."));
        }

        private void alertLoadFailed() {
            ThreadingUtility.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MuzodajniaApp.getContext(), R.string.cannot_play_tracks, Toast.LENGTH_SHORT).show();
                }
            });
        }

        private Observable.OnSubscribe<List<Track>> createObservable() {
            return new Observable.OnSubscribe<List<Track>>() {
                @Override
                public void call(Subscriber<? super List<Track>> subscriber) {
                    try {
                        // mOffset moves on before the page is handed to the subscriber. On
                        // failure the error is passed on instead.
                        List<Track> data = mDataRequest.getData((int) mOffset, (int) mLimit);
                        // For example, an offset of 100 and a limit of 50 read getData(100, 50)
                        // and leave the offset at 150.
                        mOffset += mLimit;
                        subscriber.onNext(data);
                        subscriber.onCompleted();
                    } catch (IOException | MuzodajniaServerException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }
            };
        }
    }
}
