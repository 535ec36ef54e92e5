/*
 * Shows the user's favourite artists as a paged grid and gives each one a popup menu.
 * FragmentFullList builds the screen and calls createAdapter, which pairs ArtistsAdapter with a
 * GetFavoriteArtists query. Tapping a row opens the artist's page. The row's menu button first
 * asks the server whether the artist is a favourite, then shows add or remove plus share. A
 * completed add or remove shows a toast and notifies ARTIST listeners.
 */
package com.belmenix.muzodajnia.favorites;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.adapter.DataRequestInterface;
import com.belmenix.muzodajnia.adapter.EndlessRecyclerAdapter;
import com.belmenix.muzodajnia.adapter.SingleDataRequestInterface;
import com.belmenix.muzodajnia.artist.FragmentArtistNetwork;
import com.belmenix.muzodajnia.js2p.Artist;
import com.belmenix.muzodajnia.js2p.ManageFavoritesResponse;
import com.belmenix.muzodajnia.js2p.Url;
import com.belmenix.muzodajnia.network.NetworkMenuHelper;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.util.FormatUtils;
import com.belmenix.muzodajnia.util.Utils;
import com.belmenix.muzodajnia.views.AutoCircleImageView;

/**
 * Full list of favourite artists, paged from the server. Only ARTIST changes reload it.
 */
public class FragmentFavoriteArtists extends FragmentFullList {
    private static final String TAG = "n7." + FragmentFavoriteArtists.class.getSimpleName();

    public FragmentFavoriteArtists() {
        // The title and ARTIST type go to FragmentFullList, which sets the toolbar title and, in
        // onCreateView, subscribes for ARTIST changes only.
        super(R.string.artists2, FavoritesChangeManager.Type.ARTIST);
    }

    public static FragmentFavoriteArtists getInstance() {
        return new FragmentFavoriteArtists();
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(RecyclerView list) {
        // getActivity() becomes the adapter's context, which the row click later casts to
        // AbsActivityDrawer.
        return new ArtistsAdapter(list, getActivity(), new RemoteQueries.GetFavoriteArtists());
    }

    /**
     * Grid of network artists, also used by the recommended artists list. The context must be the
     * AbsActivityDrawer that opens the artist.
     */
    public static class ArtistsAdapter extends EndlessRecyclerAdapter<Artist, RecyclerView.ViewHolder> {

        public ArtistsAdapter(RecyclerView rv, Context ctx, DataRequestInterface<Artist> dataRequest) {
            // The last argument is read from the album grid's column-count resource, so this grid
            // follows the same setting; ctx must be non-null, as its resources are read here.
            super(rv, ctx, dataRequest, ctx.getResources().getInteger(R.integer.album_grid_column_count));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolderObject(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_artist_item, parent, false);
            // The row is laid out for a weighted LinearLayout; in the grid it fills its column.
            view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass holds the row.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolderData(RecyclerView.ViewHolder holder, final Artist artist, int position) {
            View view = holder.itemView;
            ((AutoCircleImageView) view.findViewById(android.R.id.icon)).setImageURI(
                    FormatUtils.getImage(artist.image, Utils.ImageSize.SMALL));
            ((TextView) view.findViewById(android.R.id.title)).setText(artist.name);
            // A new ArtistMenu is made on each bind, so a recycled row's menu always acts on the
            // artist bound last, not on the one first shown in that row.
            view.findViewById(R.id.menu).setOnClickListener(new ArtistMenu(artist));
            view.setOnClickListener(new View.OnClickListener() {
                // Opens the artist page through the adapter's context, which is why that context
                // must be the drawer activity; the fragment is tagged with FragmentArtistNetwork's
                // class name.
                @Override
                public void onClick(View v) {
                    ((AbsActivityDrawer) mContext).loadFragment(FragmentArtistNetwork.getInstance(artist.id),
                            FragmentArtistNetwork.class.getName());
                }
            });
        }
    }

    /**
     * The artist's popup: add to or remove from favourites, as the server says it is now, and share.
     */
    private static class ArtistMenu extends NetworkMenuHelper.OnOptionChosenListener implements View.OnClickListener {
        private final Artist mArtist;
        /**
         * Set only in onClick, from the tapped view; the add, remove and share callbacks read it,
         * so they work only after the popup was opened through onClick.
         */
        private Context mContext;

        ArtistMenu(Artist artist) {
            mArtist = artist;
        }

        @Override
        public void onClick(final View v) {
            mContext = v.getContext();
            // The favourite state is requested on every tap rather than cached, so the popup
            // offers add or remove according to what the server reports at that moment.
            new RemoteCaller<>(new RemoteQueries.CheckIfArtistFavorite(mArtist.id))
                    .withOnCallCompleted(new RemoteCaller.OnCallCompleted<Boolean>() {
                        @Override
                        public void onCallSuccess(Boolean isFavorite) {
                            NetworkMenuHelper.onMenuClicked(v, new NetworkMenuHelper.Options().withFavoritesOption(isFavorite), ArtistMenu.this);
                        }

                        @Override
                        public void onCallFailed(Throwable error) {
                            Log.e(TAG, "Failed to retrieve favorite/no-favorite info for artist: " + mArtist.id);
                            // On failure the artist is treated as not a favourite, so the popup
                            // still opens and offers add; if it was in fact a favourite, the add
                            // comes back with result false and shows already_added_to_favorites.
                            NetworkMenuHelper.onMenuClicked(v, new NetworkMenuHelper.Options().withFavoritesOption(false), ArtistMenu.this);
                        }
                    }).query();
        }

        @Override
        protected void onAddToFavoritesChosen() {
            // The three ids are the success text, the text for a reply that reports no change, and
            // the error text, in the order change expects; remove passes its own three in the same
            // order.
            change(new RemoteQueries.AddFavoriteArtist(mArtist.id), R.string.added_to_favorites,
                    R.string.already_added_to_favorites, R.string.error_adding_to_favorites);
        }

        @Override
        protected void onRemoveFromFavoritesChosen() {
            change(new RemoteQueries.DeleteFavoriteArtist(mArtist.id), R.string.removed_from_favorites,
                    R.string.element_not_favorite, R.string.error_deleting_from_favorites);
        }

        /**
         * Shows done or unchanged by the server's result and notifies ARTIST listeners either way.
         */
        private void change(SingleDataRequestInterface<ManageFavoritesResponse> request, final int done,
                            final int unchanged, final int error) {
            new RemoteCaller<>(request)
                    .withOnCallCompleted(new RemoteCaller.OnCallCompleted<ManageFavoritesResponse>() {
                        @Override
                        public void onCallSuccess(ManageFavoritesResponse data) {
                            // For an add, result true shows added_to_favorites and false shows
                            // already_added_to_favorites; a reply without the result key also
                            // reads as false.
                            Toast.makeText(mContext, data.result ? done : unchanged, Toast.LENGTH_SHORT).show();
                            // Every FragmentFullList subscribed to ARTIST, this screen included
                            // while its view exists, rebuilds its adapter and starts paging again
                            // from the beginning.
                            FavoritesChangeManager.getInstance().notifyFavoritesChanged(FavoritesChangeManager.Type.ARTIST);
                        }

                        @Override
                        public void onCallFailed(Throwable e) {
                            Log.e(TAG, "Failed to change favorite artist: " + mArtist.id, e);
                            // No notification is sent here, so open lists keep their current
                            // contents after a failed change.
                            Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                        }
                    }).query();
        }

        @Override
        protected void shareChosen() {
            final Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            new RemoteCaller<>(new RemoteQueries.GetSharePath("artist", mArtist.id))
                    .withOnCallCompleted(new RemoteCaller.OnCallCompleted<Url>() {
                        @Override
                        public void onCallSuccess(Url data) {
                            share.putExtra(Intent.EXTRA_TEXT, data.url);
                            // The chooser is started from the tapped view's context; on failure no
                            // chooser opens and a long network-error toast appears instead.
                            mContext.startActivity(Intent.createChooser(share, "Share with"));
                        }

                        @Override
                        public void onCallFailed(Throwable error) {
                            Log.e(TAG, "Failed to retrieve share path for artist: " + mArtist.id, error);
                            Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_LONG).show();
                        }
                    }).query();
        }
    }
}
