/*
 * Shows the download queue as a swipeable list with a header row at adapter position 0, so queue
 * index i is drawn at adapter position i + 1. Download start and finish callbacks refresh the
 * matching row on the main thread. While the fragment is resumed it listens to DownloadKeeper for
 * download state and queue changes. Swiping a track away removes it from DownloadKeeper. An
 * options-menu item pauses or resumes the whole queue and is shown only while the queue has
 * tracks.
 */
package com.belmenix.muzodajnia.download.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.download.DownloadKeeper;
import com.belmenix.muzodajnia.download.ServiceDownload;
import com.belmenix.muzodajnia.track.AudioTrack;
import com.belmenix.muzodajnia.util.ThreadingUtility;

public class FragmentDownloadQueue extends Fragment implements ServiceDownload.OnDownloadStateListener {

    private static final String TAG = "FragmentDownloadQueue";

    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;

    /**
     * Created with the fragment rather than with its view, so the same adapter and its listener
     * registration outlive view recreation and are attached again in onCreateView.
     */
    private DownloadQueueAdapter mAdapter = new DownloadQueueAdapter();

    public FragmentDownloadQueue() {
    }

    @Override
    public void onDownloadStarted(final AudioTrack track) {
        // Download callbacks may arrive off the UI thread, so the row update is posted through
        // runOnMainThread; the +1 skips the header, e.g. queue index 2 refreshes adapter position
        // 3.
        ThreadingUtility.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyItemChanged(DownloadKeeper.getInstance().getIndex(track) + 1);
            }
        });
    }

    @Override
    public void onDownloadFinished(final AudioTrack track, Boolean success, int responseCode) {
        // The row is refreshed whether or not the download succeeded; success and responseCode are
        // not read here.
        ThreadingUtility.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyItemChanged(DownloadKeeper.getInstance().getIndex(track) + 1);
            }
        });
    }

    @Override
    public void onProgressChanged(AudioTrack track, float progressInPercent) {
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View v = inflater.inflate(R.layout.fragment_recycler, container, false);
        ButterKnife.bind(this, v);

        // Without this, onCreateOptionsMenu would not be called for the play/pause item.
        setHasOptionsMenu(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);

        ItemTouchHelper.SimpleCallback touchHelperCallback =
                new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                          RecyclerView.ViewHolder target) {
                        return true;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                        //ignore animation swipe direction
                        //-1 because of header
                        DownloadKeeper.getInstance().remove(viewHolder.getAdapterPosition() - 1);
                        mAdapter.notifyItemRemoved(viewHolder.getAdapterPosition());

                        // Rebinds every row after the removal, so rows whose positions moved are
                        // redrawn.
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        // The header holder gets no swipe directions, so it can never be swiped
                        // and never reaches onSwiped with position 0.
                        if (viewHolder instanceof DownloadQueueAdapter.HeaderHolder) {
                            return 0;
                        } else {
                            return super.getSwipeDirs(recyclerView, viewHolder);
                        }
                    }
                };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchHelperCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);

        mAdapter.notifyDataSetChanged();

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();

        // Registered here and removed in onPause, so callbacks reach the fragment only while it is
        // resumed; the adapter also receives queue-change events in this window.
        DownloadKeeper.getInstance().addOnDownloadStateListener(this);
        DownloadKeeper.getInstance().addOnQueueChangedListener(mAdapter);

        // Rebinds rows and refreshes the adapter to catch up on changes missed while paused.
        mAdapter.notifyDataSetChanged();
        mAdapter.refresh();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        DownloadKeeper.getInstance().removeOnDownloadStateListener(this);
        DownloadKeeper.getInstance().removeOnQueueChangedListener(mAdapter);
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items already in the menu before inflating, so the queue menu items are not added
        // twice.
        menu.clear();
        inflater.inflate(R.menu.menu_download_queue, menu);

        // If the stopped state can't be read, the queue is treated as paused.
        boolean isPaused = true;
        try {
            isPaused = DownloadKeeper.getInstance().getDownloadStopped();
        } catch (Exception e) {
        }

        MenuItem item = menu.findItem(R.id.play_pause);
        if (item != null) {
            // The repeat icon marks a paused queue and the pause icon a running one.
            item.setIcon(isPaused ? R.drawable.ic_player_repeat : R.drawable.ic_player_pause);
            // The item is hidden while the queue is empty, since there is nothing to pause or
            // resume.
            item.setVisible(DownloadKeeper.getInstance().getSize() > 0);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.play_pause:
                boolean isPaused = true;
                try {
                    isPaused = DownloadKeeper.getInstance().getDownloadStopped();
                } catch (Exception e) {
                }

                // Toggles the state, then updates the icon to match the new state and shows a
                // toast.
                if (isPaused) {
                    DownloadKeeper.getInstance().resumeDownload();
                    item.setIcon(R.drawable.ic_player_pause);
                    Toast.makeText(getContext(), R.string.download_resumed, Toast.LENGTH_SHORT).show();
                } else {
                    DownloadKeeper.getInstance().pauseDownload();
                    item.setIcon(R.drawable.ic_player_repeat);
                    Toast.makeText(getContext(), R.string.download_paused, Toast.LENGTH_SHORT).show();
                }

                break;
        }
        // Always returns the superclass result, even after handling play_pause.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns a new fragment on every call, not a shared instance.
     */
    public static FragmentDownloadQueue getInstance() {
        return new FragmentDownloadQueue();
    }
}
