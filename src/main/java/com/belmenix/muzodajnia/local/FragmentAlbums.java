/*
 * Inflates the shared recycler layout, binds its views with ButterKnife, and hands the grid to the
 * albums adapter from the artist albums page. That adapter gets a request that merges two album
 * queries and sorts the merged result with AlbumNameComparator, plus the column count, so its
 * layout matches the spacing decoration. The binding made in onCreateView is released in
 * onDestroyView.
 */
package com.belmenix.muzodajnia.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.adapter.MergedDataRequestInterface;
import com.belmenix.muzodajnia.adapter.SortedDataRequest;
import com.belmenix.muzodajnia.artist.FragmentArtistAlbumsLocal;
import com.belmenix.muzodajnia.comparator.AlbumNameComparator;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadDatabase;
import com.belmenix.muzodajnia.local.database.MediaStoreDatabase;
import com.belmenix.muzodajnia.views.GridSpacingItemDecoration;

/**
 * Albums tab: a grid of the device's albums and those of the kept streamed tracks, sorted by
 * title. A tile opens the album's local page.
 */
public class FragmentAlbums extends Fragment {

    @BindView(R.id.error_view)
    View mEmptyView;
    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;

    private Unbinder mUnbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler, container, false);
        // Must run before any bound field is touched; the returned Unbinder is kept for
        // onDestroyView.
        mUnbinder = ButterKnife.bind(this, view);
        ((TextView) mEmptyView.findViewById(R.id.empty_text)).setText(R.string.empty_subtitle_local);

        // Read from resources so it can differ by screen configuration; the same count feeds both
        // the spacing decoration and the adapter, and the two must agree for the spacing to line
        // up.
        final int columnCount = getResources().getInteger(R.integer.album_grid_column_count);
        final int columnSpacing = getResources().getDimensionPixelSize(R.dimen.albums_columns_spacing);

        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(columnCount, columnSpacing, true));
        // The sort wraps the merged request rather than each query, so the comparator orders
        // albums from both sources together.
        mRecyclerView.setAdapter(new FragmentArtistAlbumsLocal.AlbumsAdapter(mRecyclerView, getActivity(), new SortedDataRequest<>(
                new MergedDataRequestInterface<>(new MediaStoreDatabase.QueryAllAlbums(),
                        new ConditionalDownloadDatabase.QueryAllAlbums())
                , new AlbumNameComparator()), columnCount));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the fields bound in onCreateView, because the Fragment can outlive its view and
        // must not keep it.
        mUnbinder.unbind();
    }
}
