/*
 * Runs a remote search for the query kept in the fragment arguments and hands the answer to one
 * SearchResultsAdapter created with the view. onCreateView binds the views, sets the empty text,
 * installs the adapter and starts the first search. onNewArguments merges a new query into the
 * same arguments and searches again, so the toolbar and adapter are reused. A failed call only
 * logs and shows a short toast.
 */
package com.belmenix.muzodajnia.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.js2p.SearchResponse;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.util.Logg;

/**
 * Search results for the query typed in the toolbar: artists, albums and tracks from one
 * GetSearchResults call, shown by SearchResultsAdapter. With nothing found the list's empty view
 * is shown.
 */
public class FragmentSearchResults extends Fragment {
    private static final String TAG = "n7.FragmentSearchResults";
    /**
     * Key of the query string in the arguments bundle; getInstance writes it and search reads it.
     */
    private static final String ARG_QUERY = "com.belmenix.muzodajnia.search.FragmentSearchResults.QUERY";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.error_view)
    View mEmptyView;

    private SearchResultsAdapter mAdapter;

    public static FragmentSearchResults getInstance(String query) {
        FragmentSearchResults instance = new FragmentSearchResults();
        Bundle args = new Bundle();
        args.putString(ARG_QUERY, query);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_playlists, container, false);
        ButterKnife.bind(this, view);
        ((AbsActivityDrawer) getActivity()).onToolbarWithBackCreated(mToolbar);
        ((TextView) mEmptyView.findViewById(R.id.empty_text)).setText(R.string.empty_search_results);
        // The adapter is built before search() because the success callback hands the answer to
        // mAdapter.
        mAdapter = new SearchResultsAdapter(mRecyclerView, (AbsActivityDrawer) getActivity());
        mRecyclerView.setAdapter(mAdapter);
        search();
        return view;
    }

    /**
     * A new query while this screen is on top (AbsActivityDrawer.loadFragment): the results are
     * replaced in place instead of stacking another screen.
     */
    public void onNewArguments(Bundle args) {
        // putAll replaces ARG_QUERY with the new query and keeps any other keys in the bundle.
        getArguments().putAll(args);
        search();
    }

    private void search() {
        // Read on every search, so the title and the request follow the latest onNewArguments.
        String query = getArguments().getString(ARG_QUERY);
        mToolbar.setTitle(query);
        new RemoteCaller<>(new RemoteQueries.GetSearchResults().withQuery(query))
                .withOnCallCompleted(new RemoteCaller.OnCallCompleted<SearchResponse>() {
                    @Override
                    public void onCallSuccess(SearchResponse data) {
                        // The answer goes to the adapter made in onCreateView, including for a
                        // repeated search.
                        mAdapter.addResponse(data);
                    }

                    @Override
                    public void onCallFailed(Throwable error) {
                        Logg.w(TAG, error);
                        // The application context is used for the toast, so it does not depend on
                        // the fragment still being attached when the call fails.
                        Toast.makeText(MuzodajniaApp.getContext(), R.string.download_failure, Toast.LENGTH_SHORT).show();
                    }
                })
                .query();
    }
}
