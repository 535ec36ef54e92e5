/*
 * Songs tab of the local library. It lists tracks merged from the device media store and from the
 * conditional-download database, sorted by name or by date added, in an endless recycler adapter.
 * The menu changes the sort by building a new adapter, and play-all loads the whole list on a
 * worker thread, then queues it on the main thread. The fragment listens to the player to redraw
 * the playing row, to logout to rebuild the list, and to the download controller to remove deleted
 * tracks. All three listeners are registered in onCreateView and removed in onDestroyView.
 */
package com.belmenix.muzodajnia.local;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.audio.TrackInterface;
import com.belmenix.audio.audio.PlayerController;
import com.belmenix.audio.custominterfaces.AudioInterface;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.adapter.DataRequestInterface;
import com.belmenix.muzodajnia.adapter.EndlessRecyclerAdapter;
import com.belmenix.muzodajnia.adapter.LocalTrackViewHolder;
import com.belmenix.muzodajnia.adapter.MergedDataRequestInterface;
import com.belmenix.muzodajnia.adapter.SortedDataRequest;
import com.belmenix.muzodajnia.comparator.LocalTrackDateAddedComparator;
import com.belmenix.muzodajnia.comparator.LocalTrackNameComparator;
import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadController;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadDatabase;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadListener;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadLocalTrack;
import com.belmenix.muzodajnia.local.database.LocalQueries;
import com.belmenix.muzodajnia.local.database.MediaStoreDatabase;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.login.UserStatusListener;
import com.belmenix.muzodajnia.track.LocalTrack;
import com.belmenix.muzodajnia.util.ThreadingUtility;
import com.belmenix.muzodajnia.util.Utils;

import java.io.IOException;
import java.util.List;

public class FragmentTracks extends Fragment implements AudioInterface, ConditionalDownloadListener {

    @BindView(R.id.error_view)
    View mEmptyView;
    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;

    /**
     * Kept in a field so that the same instance that was registered can be unregistered later.
     */
    private UserStatusListener mUserStatusListener = new UserStatusListenerAdapter();

    private TracksAdapter mAdapter;
    /**
     * Records the sort of the current adapter, so play-all and the logout rebuild use the same
     * order the user sees.
     */
    private boolean mByDateSort;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recycler, container, false);
        ButterKnife.bind(this, rootView);

        // Alphabetical order is the default each time the view is created; an earlier choice of
        // date sort is not kept.
        createAdapterWithSort(false);
        ((TextView) mEmptyView.findViewById(R.id.empty_text)).setText(R.string.empty_subtitle_local);

        PlayerController.getInst().addAudioListener(this);
        setHasOptionsMenu(true);
        LoginHelper.getInstance().registerUserStatusListener(mUserStatusListener);
        ConditionalDownloadController.getInstance().addListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        PlayerController.getInst().removeAudioListener(this);
        ConditionalDownloadController.getInstance().removeListener(this);
        super.onDestroyView();
        LoginHelper.getInstance().unregisterUserStatusListener(mUserStatusListener);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops any items already in the menu, so only this fragment's sort and
        // play-all actions remain.
        menu.clear();
        inflater.inflate(R.menu.menu_local_tracks, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (super.onOptionsItemSelected(item))
            return true;

        if (item.getItemId() == R.id.action_sort_date) {
            createAdapterWithSort(true);
            return true;
        } else if (item.getItemId() == R.id.action_sort_alph) {
            createAdapterWithSort(false);
            return true;
        } else if (item.getItemId() == R.id.play_all) {

            ThreadingUtility.runOnSeparateThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on the worker thread because it queries both databases; the result
                        // reaches the main thread through a final local.
                        DataRequestInterface<LocalTrack> dataRequest = getQueryAllTracksRequest(mByDateSort);
                        final List<LocalTrack> tracks = dataRequest.getData(0, 0);

                        ThreadingUtility.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Pausing first stops the current track before the queue is
                                // replaced with the whole list.
                                PlayerController.getInst().pause();
                                PlayerController.getInst().playAll(Utils.getTrackInterfacesList(tracks));

                                showToastIfPossible(R.string.all_tracks_added);
                            }
                        });

                    } catch (IOException | MuzodajniaServerException e) {

                        // Failures are reported on the main thread, because toasts must be shown
                        // there, and the stack trace is printed afterwards.
                        ThreadingUtility.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showToastIfPossible(R.string.local_io_exception);
                            }
                        });

                        e.printStackTrace();
                    }
                }
            }, "AllTracksPlay-Thread");

            return true;
        }

        // Returning false leaves unknown items to other handlers.
        return false;
    }

    @Override
    public void onPlaybackProgressChanged(int progress, int total, boolean buffering) {
    }

    @Override
    public void onPlaybackStateChanged(State state) {
        // mAdapter stays null when createAdapterWithSort found no attached activity, yet this
        // listener is still registered.
        if (mAdapter != null)
            mAdapter.updateCurrentPlayingTrack();
    }

    /**
     * Both sources are queried with the same sort type and merged. The merged result is then
     * sorted again with the matching comparator, which gives one order across both sources.
     */
    private DataRequestInterface<LocalTrack> getQueryAllTracksRequest(boolean dateSorted) {
        if (dateSorted) {
            DataRequestInterface<LocalTrack> dataRequest = new MediaStoreDatabase.QueryAllTracks().withSort(LocalQueries.QueryAllTracks.SortType.DATE_ADDED);
            DataRequestInterface<LocalTrack> dataRequest2 = new ConditionalDownloadDatabase.QueryAllTracks().withSort(LocalQueries.QueryAllTracks.SortType.DATE_ADDED);

            MergedDataRequestInterface<LocalTrack> mergedRequest = new MergedDataRequestInterface<>(dataRequest, dataRequest2);
            return new SortedDataRequest<LocalTrack>(mergedRequest, new LocalTrackDateAddedComparator());
        } else {
            DataRequestInterface<LocalTrack> dataRequest = new MediaStoreDatabase.QueryAllTracks().withSort(LocalQueries.QueryAllTracks.SortType.NAME);
            DataRequestInterface<LocalTrack> dataRequest2 = new ConditionalDownloadDatabase.QueryAllTracks().withSort(LocalQueries.QueryAllTracks.SortType.NAME);

            MergedDataRequestInterface<LocalTrack> mergedRequest = new MergedDataRequestInterface<>(dataRequest, dataRequest2);
            return new SortedDataRequest<LocalTrack>(mergedRequest, new LocalTrackNameComparator());
        }
    }

    private void createAdapterWithSort(final boolean dateSorted) {

        final FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        // Set before the adapter is built, so a play-all started afterwards reads the new sort.
        mByDateSort = dateSorted;

        // Changing the sort replaces the whole adapter and its request instead of reordering the
        // rows in place.
        mAdapter = new TracksAdapter(mRecyclerView, activity, getQueryAllTracksRequest(dateSorted));
        mRecyclerView.setAdapter(mAdapter);
    }

    private class UserStatusListenerAdapter implements UserStatusListener {

        @Override
        public void onLoggedOut(String user) {
            // The rebuild touches the recycler view, so it is posted to the main thread.
            ThreadingUtility.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    createAdapterWithSort(mByDateSort); // clear conditional download tracks
                }
            });
        }

        @Override
        public void onLoggedIn(String user) {
            // do nothing
        }
    }

    private class TracksAdapter extends EndlessRecyclerAdapter<LocalTrack, LocalTrackViewHolder> implements SectionIndexer {

        /**
         * Snapshot of the playing track that is passed to each row bind; updateCurrentPlayingTrack
         * refreshes it.
         */
        private TrackInterface mCurrentTrack = Utils.getCurrentPlayingTrack();

        public TracksAdapter(RecyclerView rv, Context ctx, DataRequestInterface<LocalTrack> dataRequest) {
            super(rv, ctx, dataRequest);
        }

        @Override
        public LocalTrackViewHolder onCreateViewHolderObject(ViewGroup parent, int viewType) {
            return new LocalTrackViewHolder(parent);
        }

        @Override
        public void onBindViewHolderData(final LocalTrackViewHolder holder, final LocalTrack localTrack, final int position) {
            holder.bind(localTrack, mCurrentTrack, position);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Downloaded tracks play only when Utils reports that streaming is allowed;
                    // other tracks always go to the player.
                    if (localTrack instanceof ConditionalDownloadLocalTrack && !Utils.canStreamOrPlayConditionalDownloadTracks()) {
                        showToastIfPossible(R.string.streaming_not_active); // Notify user that the playing downloaded songs requires enabled streaming
                    } else {
                        // recycler view positions should be equal to list positions
                        PlayerController.getInst().playAll(Utils.getTrackInterfacesList(mAdapter.getList()), position);
                    }
                }
            });
        }

        @Override
        public List<LocalTrack> getList() {
            return super.getList();
        }

        @Override
        public Object[] getSections() {
            // Each loaded track is its own section, so a section index equals a list position.
            return mList.toArray();
        }

        @Override
        public int getPositionForSection(int i) {
            return 0;
        }

        @Override
        public int getSectionForPosition(int i) {
            // Positions past the end map to the last section; with an empty list, position 0 gives
            // 0 - 1 = -1.
            return i >= mList.size() ? mList.size() - 1 : i;
        }

        public void updateCurrentPlayingTrack() {
            mCurrentTrack = Utils.getCurrentPlayingTrack();
            // Redraws the whole list because both the previously playing row and the new one need
            // rebinding.
            notifyDataSetChanged();
        }

        /**
         * Removes every row whose id matches, scanning from the start, and notifies each removal.
         */
        public void notifyTrackRemoved(long deletedTrackId) {
            List<LocalTrack> list = getList();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == deletedTrackId) {
                    list.remove(i);
                    // Decrementing i makes the loop check index i again, which now holds the next
                    // element. For example, with ids [5, 5, 7] and 5 removed, index 0 is removed
                    // twice, leaving [7].
                    notifyItemRemoved(i--);
                }
            }
        }
    }

    private void showToastIfPossible(int resId) {
        // getContext is null once the fragment is detached, for example when a worker thread
        // finishes after the user has left.
        Context context = getContext();
        if (context != null)
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTrackAdded(ConditionalDownloadLocalTrack downloadTrack) {
        // Do nothing.
    }

    @Override
    public void onTrackRemoved(long id) {
        // Tracks deleted from the download database are taken out of the visible list without a
        // reload.
        mAdapter.notifyTrackRemoved(id);
    }
}
