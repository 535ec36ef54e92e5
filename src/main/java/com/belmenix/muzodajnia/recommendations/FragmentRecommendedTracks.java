/*
 * Builds the recommended-tracks screen. onCreateView binds the list and toolbar, inflates a
 * "tracks" header, installs a fresh TracksAdapter and subscribes to TRACK favourites changes, and
 * onDestroyView drops that subscription. Each favourites change calls recreateAdapter, which
 * discards the old adapter with its loaded rows and starts a new GetRecommendedTracks fetch.
 * onePage turns a one-shot list request into the paged DataRequestInterface, and the album and
 * artist recommendation fragments reuse it.
 */
package com.belmenix.muzodajnia.recommendations;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.adapter.DataRequestInterface;
import com.belmenix.muzodajnia.adapter.EndlessRecyclerAdapter;
import com.belmenix.muzodajnia.adapter.SingleDataRequestInterface;
import com.belmenix.muzodajnia.adapter.TrackHolder;
import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;
import com.belmenix.muzodajnia.favorites.FavoritesChangeListener;
import com.belmenix.muzodajnia.favorites.FavoritesChangeManager;
import com.belmenix.muzodajnia.js2p.Track;
import com.belmenix.muzodajnia.network.NetworkTrackMenuHelper;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.track.TrackWrapper;
import com.belmenix.muzodajnia.util.Utils;

import java.io.IOException;
import java.util.List;

/**
 * Full list of recommended tracks. Recommendations leave out the user's favourites, so the list
 * reloads on every TRACK favourites change.
 */
public class FragmentRecommendedTracks extends Fragment implements FavoritesChangeListener {
    /**
     * One header view per created view, handed again to every adapter that recreateAdapter builds.
     */
    private View mHeader;
    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    public static FragmentRecommendedTracks getInstance() {
        return new FragmentRecommendedTracks();
    }

    /**
     * Serves a one-shot list request as one page: it is asked only while nothing is loaded.
     */
    static <T> DataRequestInterface<T> onePage(final SingleDataRequestInterface<List<T>> request) {
        return new DataRequestInterface<T>() {
            @Override
            public List<T> getData(int offset, int limit) throws IOException, MuzodajniaServerException {
                // Offset and limit are dropped, so every call returns the whole list from its
                // start.
                return request.getData();
            }

            @Override
            public boolean isPaginable() {
                return false;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_recycler_with_nice_empty, container, false);
        // Binding has to come before recreateAdapter and the toolbar calls, because both read
        // mRecyclerView and mToolbar.
        ButterKnife.bind(this, contentView);
        // The header is inflated before recreateAdapter because the adapter receives it through
        // withHeaderView.
        mHeader = inflater.inflate(R.layout.list_header, container, false);
        ((TextView) mHeader.findViewById(android.R.id.title)).setText(R.string.tracks);
        recreateAdapter();
        mToolbar.setTitle(R.string.recommendations);
        ((AbsActivityDrawer) getActivity()).onToolbarWithBackCreated(mToolbar);
        // Subscribing after the first adapter is set means onFavoritesChanged finds mRecyclerView
        // and mHeader ready.
        FavoritesChangeManager.getInstance().subscribeForFavoritesChangeInfo(this, FavoritesChangeManager.Type.TRACK);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FavoritesChangeManager.getInstance().unsubscribeFromFavoritesChangeInfo(this);
    }

    public void recreateAdapter() {
        // A new adapter on each call, so a reload starts from an empty list and fetches again
        // instead of merging into the old rows.
        TracksAdapter adapter = new TracksAdapter(mRecyclerView, getActivity(), onePage(new RemoteQueries.GetRecommendedTracks()));
        adapter.withHeaderView(mHeader);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onFavoritesChanged() {
        recreateAdapter();
    }

    private class TracksAdapter extends EndlessRecyclerAdapter<Track, TrackHolder> {

        TracksAdapter(RecyclerView rv, Context context, DataRequestInterface<Track> dataRequest) {
            super(rv, context, dataRequest);
        }

        @Override
        public TrackHolder onCreateViewHolderObject(ViewGroup parent, int viewType) {
            return new TrackHolder(parent);
        }

        @Override
        public void onBindViewHolderData(TrackHolder holder, Track data, int position) {
            // Holders are recycled across positions, so both the row content and its popup menu
            // are set again for the track now shown.
            holder.bind(new TrackWrapper(data), Utils.getCurrentPlayingTrack(), position);
            new NetworkTrackMenuHelper(mContext).setupPopupMenu(data, holder.menu);
        }
    }
}
