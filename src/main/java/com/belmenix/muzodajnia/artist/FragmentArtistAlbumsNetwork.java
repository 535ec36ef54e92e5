/*
 * Shows every album of one ArtistRoot, read from the fragment arguments, in a grid that an
 * EndlessRecyclerAdapter fills from a GetArtistAlbums query built with the artist's id. Create the
 * fragment with getInstance: onCreateView reads the artist from the arguments and throws a
 * NullPointerException when there are none. AlbumsAdapter is public and static so other screens
 * can reuse it with their own queries. It fills the AlbumHolder of FragmentArtistAlbumsLocal and
 * opens FragmentAlbumNetwork on a tap. The view fields bound in onCreateView are valid only until
 * onDestroyView unbinds them.
 */
package com.belmenix.muzodajnia.artist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.adapter.DataRequestInterface;
import com.belmenix.muzodajnia.adapter.EndlessRecyclerAdapter;
import com.belmenix.muzodajnia.albums.FragmentAlbumNetwork;
import com.belmenix.muzodajnia.js2p.Album;
import com.belmenix.muzodajnia.js2p.ArtistRoot;
import com.belmenix.muzodajnia.network.NetworkAlbumMenuHelper;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.util.FormatUtils;
import com.belmenix.muzodajnia.util.Utils;

/**
 * All albums of a network artist, paged from the server in a grid. A tap opens the album.
 */
public class FragmentArtistAlbumsNetwork extends Fragment {

    /**
     * The fully qualified name keeps this Bundle key from clashing with other argument keys.
     */
    private static final String ARTIST = "com.belmenix.muzodajnia.artist.FragmentArtistAlbumsNetwork.ARTIST";
    /**
     * Set by each onCreateView and used once by the following onDestroyView, since a second unbind
     * throws.
     */
    private Unbinder mUnbinder;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;

    /**
     * The artist goes into the argument Bundle rather than a constructor, so it is still there
     * when the system re-creates the fragment.
     */
    public static FragmentArtistAlbumsNetwork getInstance(ArtistRoot artist) {
        FragmentArtistAlbumsNetwork fragment = new FragmentArtistAlbumsNetwork();
        Bundle b = new Bundle();
        b.putSerializable(ARTIST, artist);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_with_nice_empty, container, false);
        // Binding has to come before the lines below, because mToolbar and mRecyclerView stay null
        // until it runs.
        mUnbinder = ButterKnife.bind(this, view);
        ArtistRoot artist = (ArtistRoot) getArguments().getSerializable(ARTIST);

        mToolbar.setTitle(artist.name);
        ((AbsActivityDrawer) getActivity()).onToolbarWithBackCreated(mToolbar);
        // The activity is passed as the adapter context, and a tap casts it to AbsActivityDrawer,
        // so this fragment may only live in such an activity.
        mRecyclerView.setAdapter(new AlbumsAdapter(mRecyclerView, getActivity(),
                new RemoteQueries.GetArtistAlbums(artist.id)));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields after the view is gone; if the fragment later gets a new view,
        // onCreateView binds again.
        mUnbinder.unbind();
    }

    /**
     * Grid of network albums, also used by the favourite, clipboard and recommended album lists.
     * The context must be the AbsActivityDrawer that opens the album.
     */
    public static class AlbumsAdapter extends EndlessRecyclerAdapter<Album, FragmentArtistAlbumsLocal.AlbumHolder> {

        public AlbumsAdapter(RecyclerView rv, Context ctx, DataRequestInterface<Album> dataRequest) {
            // The column count is read from an integer resource rather than fixed in code.
            super(rv, ctx, dataRequest, ctx.getResources().getInteger(R.integer.album_grid_column_count));
        }

        @Override
        public FragmentArtistAlbumsLocal.AlbumHolder onCreateViewHolderObject(ViewGroup parent, int viewType) {
            // Reuses the holder of the local artist fragment, so this row layout must have every
            // view that holder binds.
            return new FragmentArtistAlbumsLocal.AlbumHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.single_album_item_with_menu, parent, false));
        }

        @Override
        public void onBindViewHolderData(FragmentArtistAlbumsLocal.AlbumHolder holder, final Album album, int position) {
            holder.title.setText(album.title);
            // Picks the medium size of the album image.
            holder.image.setImageURI(FormatUtils.getImage(album.image, Utils.ImageSize.MEDIUM));
            // Only the first artist is shown. The text is always set, since holders are reused.
            holder.artist.setText(album.artists != null && album.artists.size() > 0 ? album.artists.get(0).name : null);
            // A new menu helper is set up on every bind, because a reused holder may still carry
            // the menu of the album it showed before.
            new NetworkAlbumMenuHelper(mContext).setupPopupMenu(album, (ImageButton) holder.menu);
            // The listener is replaced on each bind and captures the final album, so a tap opens
            // the album bound last to this row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AbsActivityDrawer) mContext).loadFragment(FragmentAlbumNetwork.getInstance(album),
                            FragmentAlbumNetwork.class.getName());
                }
            });
        }
    }
}
