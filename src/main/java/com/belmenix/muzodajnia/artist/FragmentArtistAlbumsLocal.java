/*
 * Shows one artist's local albums in a grid. The artist comes from the arguments set by
 * getInstance. onCreateView gives the RecyclerView an AlbumsAdapter whose data request merges the
 * album queries of MediaStoreDatabase and ConditionalDownloadDatabase for that artist id, then
 * sorts them with AlbumNameComparator. Tapping a cell opens FragmentAlbumLocal through the hosting
 * AbsActivityDrawer, and the cell's menu button hands the album to LocalMenuHelper. The Unbinder
 * kept in onCreateView is released in onDestroyView.
 */
package com.belmenix.muzodajnia.artist;

import android.content.Context;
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
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.adapter.DataRequestInterface;
import com.belmenix.muzodajnia.adapter.EndlessRecyclerAdapter;
import com.belmenix.muzodajnia.adapter.MergedDataRequestInterface;
import com.belmenix.muzodajnia.adapter.SortedDataRequest;
import com.belmenix.muzodajnia.albums.FragmentAlbumLocal;
import com.belmenix.muzodajnia.comparator.AlbumNameComparator;
import com.belmenix.muzodajnia.js2p.Album;
import com.belmenix.muzodajnia.js2p.Artist;
import com.belmenix.muzodajnia.local.LocalMenuHelper;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadDatabase;
import com.belmenix.muzodajnia.local.database.MediaStoreDatabase;
import com.belmenix.muzodajnia.views.AutoImageView;
import com.belmenix.muzodajnia.views.GridSpacingItemDecoration;

public class FragmentArtistAlbumsLocal extends Fragment {

    private static final String ARTIST = "ARTIST";
    private Unbinder mUnbinder;
    private Artist mArtist;

    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_no_inset, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // Requires arguments that hold ARTIST, as set by getInstance. mArtist.id is read below, so
        // a null artist leaves the grid without an adapter.
        mArtist = (Artist) getArguments().getSerializable(ARTIST);

        // The same column count goes to both the spacing decoration and the adapter, so the two
        // work with the same grid.
        final int columnCount = getResources().getInteger(R.integer.album_grid_column_count);
        final int columnSpacing = getResources().getDimensionPixelSize(R.dimen.albums_columns_spacing);

        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(columnCount, columnSpacing, true));
        if (mArtist != null) {
            // Both sources are queried with the same artist id. Their albums are combined, then
            // ordered by AlbumNameComparator before the adapter shows them.
            mRecyclerView.setAdapter(new AlbumsAdapter(mRecyclerView, getActivity(), new SortedDataRequest<>(
                    new MergedDataRequestInterface<>(new MediaStoreDatabase.QueryAlbumsForArtist().withQuery(mArtist.id),
                            new ConditionalDownloadDatabase.QueryAlbumsForArtist().withQuery(mArtist.id))
                    , new AlbumNameComparator()), columnCount));
        }
        return view;
    }

    /**
     * Stores the artist as a Serializable under ARTIST, which onCreateView reads back.
     */
    public static FragmentArtistAlbumsLocal getInstance(Artist artist) {
        FragmentArtistAlbumsLocal fragment = new FragmentArtistAlbumsLocal();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARTIST, artist);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * One grid cell; ButterKnife fills its fields from the item layout in the constructor.
     */
    public static class AlbumHolder extends RecyclerView.ViewHolder {

        @BindView(android.R.id.icon)
        AutoImageView image;
        @BindView(android.R.id.title)
        TextView title;
        @BindView(R.id.artist)
        TextView artist;
        @BindView(R.id.menu)
        View menu;

        public AlbumHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Binds each Album from the data request to an AlbumHolder; columnCount is handed on to
     * EndlessRecyclerAdapter together with the other arguments.
     */
    public static class AlbumsAdapter extends EndlessRecyclerAdapter<Album, AlbumHolder> {

        public AlbumsAdapter(RecyclerView recyclerView, Context ctx, DataRequestInterface<Album> dataLoader, final int columnCount) {
            super(recyclerView, ctx, dataLoader, columnCount);
        }

        @Override
        public AlbumHolder onCreateViewHolderObject(ViewGroup parent, int position) {
            // Inflated with the parent for layout params but not attached, because the
            // RecyclerView adds the view itself.
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_album_item_with_menu, parent, false);
            return new AlbumHolder(view);
        }

        @Override
        public void onBindViewHolderData(AlbumHolder holder, Album data, int position) {
            // Copied to a final local so the two click listeners below can capture it.
            final Album dataFinal = data;
            holder.title.setText(data.title);
            holder.image.setImageURI(data.image.largeUrl);
            // Only the first listed artist is shown, so data.artists needs at least one entry.
            holder.artist.setText(data.artists.get(0).name);
            // A tap on the cell asks the host activity, which must be an AbsActivityDrawer, to
            // load FragmentAlbumLocal for this album.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AbsActivityDrawer) mContext).loadFragment(FragmentAlbumLocal.getInstance(dataFinal), FragmentAlbumLocal.class.getName());
                }
            });
            holder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocalMenuHelper.onMenuClicked(v, dataFinal, false);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields after the view is destroyed; mUnbinder is set in
        // onCreateView, so that must have run first.
        mUnbinder.unbind();
    }
}
