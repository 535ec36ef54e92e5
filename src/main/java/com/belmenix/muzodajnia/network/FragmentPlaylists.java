/*
 * Shows every playlist from the server as a card with its cover, title, first three track titles
 * and one action button. Cards load page by page through EndlessRecyclerAdapter using a
 * GetAllPlaylists request. Before display, mMutator turns each loaded Playlist into a
 * PlaylistPreview by issuing one GetPlaylistDetails request per playlist, and PlaylistsAdapter
 * binds those previews into PlaylistHolder rows. The fragment keeps its inflated root view across
 * view recreation: onCreateView builds it and the adapter once, onDestroyView detaches it from its
 * old parent, and onDestroy drops it.
 */
package com.belmenix.muzodajnia.network;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.adapter.AudioTracksDataRequestAdapter;
import com.belmenix.muzodajnia.adapter.DataRequestInterface;
import com.belmenix.muzodajnia.adapter.EndlessRecyclerAdapter;
import com.belmenix.muzodajnia.download.click.DownloadAllClickListener;
import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;
import com.belmenix.muzodajnia.js2p.Playlist;
import com.belmenix.muzodajnia.js2p.Track;
import com.belmenix.muzodajnia.player.click.PlayAllNetworkClickListener;
import com.belmenix.muzodajnia.playlists.FragmentSinglePlaylist;
import com.belmenix.muzodajnia.streaming.StreamingHelper;
import com.belmenix.muzodajnia.util.FormatUtils;
import com.belmenix.muzodajnia.util.Utils;
import com.belmenix.muzodajnia.views.AutoImageView;
import com.belmenix.ripple.RippleUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class FragmentPlaylists extends Fragment {

    private static final String TAG = "n7.FragmentPlaylists";
    /**
     * Kept from the first onCreateView until onDestroy, so the list, its adapter and the pages
     * already loaded survive the fragment's view being destroyed and recreated.
     */
    private View mRootView;

    @BindView( android.R.id.list ) RecyclerView mRecyclerView;

    /**
     * Wraps each playlist in a PlaylistPreview by fetching its details. The requests run one after
     * another inside call, so a list of 10 playlists means 10 detail requests before the result is
     * returned.
     */
    private Func1<List<Playlist>,List<? extends Playlist>> mMutator = new Func1<List<Playlist>, List<? extends Playlist>>() {

        @Override public List<PlaylistPreview> call( List<Playlist> list ) {

            List<PlaylistPreview> result = new ArrayList<>();

            for( int i = 0; i < list.size(); i++ ) {

                // download first 3 tracks for each playlist
                final long id = list.get( i ).id;
                // The preview starts with an empty track list and a total of zero, and it is added
                // to the result even when the request below fails. Unless an exception other than
                // the two caught ones escapes, the output matches the input in length and order.
                PlaylistPreview playlistPreview = new PlaylistPreview( list.get( i ) );
                try {

                    // in order to get first 3 tracks - use GetPlaylistDetails and add .getData( 0,3 )
                    RemoteQueries.GetPlaylistDetails getPlaylistDetails = new RemoteQueries.GetPlaylistDetails().withPlaylistId( id );
                    playlistPreview.prevTracks = getPlaylistDetails.getData( 0,3 );
                    playlistPreview.totalTracks = getPlaylistDetails.getTotalTracks();

                } catch( IOException | MuzodajniaServerException e ) {

                    // On this failure the card is still shown, but with no track rows.
                    Log.w( TAG, "Cannot download playlist details for id: " + id );
                    e.printStackTrace();
                }
                result.add( playlistPreview );
            }

            return result;
        }
    };

    /**
     * A Playlist plus the preview tracks and track count that mMutator fills in; instances are
     * created only through the copy constructor.
     */
    private static class PlaylistPreview extends Playlist {

        public List<Track> prevTracks = new ArrayList<>();
        public long totalTracks;

        private PlaylistPreview( Playlist playlist ) {

            // Copies description, duration, id, image and title from the loaded playlist.
            super( playlist.description, playlist.duration, playlist.id, playlist.image, playlist.title );
        }
    }

    /**
     * Binds Playlist items into PlaylistHolder rows; paging and loading come from
     * EndlessRecyclerAdapter with the request given to the constructor.
     */
    private class PlaylistsAdapter extends EndlessRecyclerAdapter<Playlist,PlaylistHolder> {

        public PlaylistsAdapter( RecyclerView rv, Context ctx, DataRequestInterface<Playlist> dataRequest ) {

            super( rv, ctx, dataRequest );
        }

        @Override public PlaylistHolder onCreateViewHolderObject( ViewGroup parent, int viewType ) {

            // Inflated against the parent for layout params but not attached, because RecyclerView
            // attaches the row itself.
            View view = LayoutInflater.from( FragmentPlaylists.this.getContext() ).inflate( R.layout.single_playlist_preview, parent, false );
            return new PlaylistHolder( view );
        }

        @Override public void onBindViewHolderData( PlaylistHolder holder, final Playlist data, int position ) {

            holder.image.setImageURI( FormatUtils.getImage( data.image, Utils.ImageSize.MEDIUM ) );
            holder.title.setText( data.title );

            // Only previews get track rows, click handlers and a button action; a plain Playlist
            // gets just its cover and title set.
            if( data instanceof PlaylistPreview ) {

                // first song is optional
                boolean isValid1 = false;
                // second is optional, but cannot exist if track1 is null
                boolean isValid2 = false;
                // third is optional, but cannot exist if track2 is null
                boolean isValid3 = false;
                List<Track> tracks = ( ( PlaylistPreview ) data ).prevTracks;
                // Maps the list size to how many rows to show. For example, 2 tracks enable rows 1
                // and 2 and hide row 3, and any size of 3 or more shows only the first three.
                switch( tracks.size() ) {

                    case 0:
                        // all three are null
                        break;

                    case 1:
                        // track2 and 3 are null
                        isValid1 = true;
                        break;

                    case 2:
                        // just track3 is null
                        isValid1 = true;
                        isValid2 = true;
                        break;

                    default:
                        isValid1 = true;
                        isValid2 = true;
                        isValid3 = true;
                        // all 3 are not null
                }
                if( isValid3 ) {

                    Track track = tracks.get( 2 );
                    holder.trackTitle3.setText( track.title );
                }
                if( isValid2 ) {

                    Track track = tracks.get( 1 );
                    holder.trackTitle2.setText( track.title );
                }
                if( isValid1 ) {

                    Track track = tracks.get( 0 );
                    holder.trackTitle1.setText( track.title );
                }

                // Visibility is set on every bind, not only for valid rows. A recycled card that
                // showed three tracks for an earlier playlist therefore hides the rows this
                // playlist lacks; their old text stays but is not visible.
                holder.trackTitle1.setVisibility( isValid1? View.VISIBLE: View.GONE );
                holder.trackTitle2.setVisibility( isValid2? View.VISIBLE: View.GONE );
                holder.trackTitle3.setVisibility( isValid3? View.VISIBLE: View.GONE );

                // Both the card and the show-more button open the single-playlist screen for this
                // id, and the cast requires the host activity to be ActivityNetwork.
                holder.itemView.setOnClickListener( new View.OnClickListener() {

                    @Override public void onClick( View view ) {

                        ( ( ActivityNetwork ) FragmentPlaylists.this.getActivity() ).loadFragment( FragmentSinglePlaylist.getInstance( data.id ), FragmentSinglePlaylist.class.getName() );
                    }
                } );
                holder.showMore.setOnClickListener( new View.OnClickListener() {

                    @Override public void onClick( View view ) {

                        ( ( ActivityNetwork ) FragmentPlaylists.this.getActivity() ).loadFragment( FragmentSinglePlaylist.getInstance( data.id ), FragmentSinglePlaylist.class.getName() );
                    }
                } );

                // streaming: play all, otherwise: download all
                if( StreamingHelper.getInst().isStreaming() ) {

                    // The streaming mode is read at bind time, so a card switches between play-all
                    // and download-all only when it is bound again.
                    holder.fab.setImageResource( R.drawable.fab_play_all );
                    holder.fab.setOnClickListener( new PlayAllNetworkClickListener( new RemoteQueries.GetPlaylistDetails().withPlaylistId( data.id ) ) );

                }
                else {

                    // Restores the icon captured from the layout, for a card that was earlier
                    // bound in streaming mode with the play-all image.
                    holder.fab.setImageDrawable( holder.fabDefaultIcon );
                    // Each bind builds a fresh details request for the button, separate from the
                    // one mMutator used.
                    AudioTracksDataRequestAdapter adapter = new AudioTracksDataRequestAdapter( new RemoteQueries.GetPlaylistDetails().withPlaylistId( data.id ) );
                    holder.fab.setOnClickListener( new DownloadAllClickListener( adapter ) );
                }
            }
        }
    }

    /**
     * Looks up the card's header, three track rows and action views once per inflated row.
     */
    public static class PlaylistHolder extends RecyclerView.ViewHolder {

        TextView title, trackTitle1, trackTitle2, trackTitle3, artist1, artist2, artist3;
        AutoImageView image;
        View showMore;
        FloatingActionButton fab;
        Drawable fabDefaultIcon;

        public PlaylistHolder( View itemView ) {

            super( itemView );

            // The three track rows share one layout, so each field is found inside its own row
            // container. The row numbers never change, so they are set once here instead of on
            // each bind.
            View holderHead = itemView.findViewById( android.R.id.summary );
            View holder1 = itemView.findViewById( R.id.element1 );
            View holder2 = itemView.findViewById( R.id.element2 );
            View holder3 = itemView.findViewById( R.id.element3 );

            title = ( TextView ) holderHead.findViewById( android.R.id.title );
            image = ( AutoImageView ) holderHead.findViewById( android.R.id.icon );

            ( ( TextView ) holder1.findViewById( R.id.track_number)).setText( "1" );
            ( ( TextView ) holder2.findViewById( R.id.track_number)).setText( "2" );
            ( ( TextView ) holder3.findViewById( R.id.track_number)).setText( "3" );
            trackTitle1 = ( TextView ) holder1.findViewById( android.R.id.title );
            trackTitle2 = ( TextView ) holder2.findViewById( android.R.id.title );
            trackTitle3 = ( TextView ) holder3.findViewById( android.R.id.title );
            artist1 = ( TextView ) holder1.findViewById( R.id.artist );
            artist2 = ( TextView ) holder2.findViewById( R.id.artist );
            artist3 = ( TextView ) holder3.findViewById( R.id.artist );

            showMore = itemView.findViewById( android.R.id.button2 );
            fab = ( FloatingActionButton ) itemView.findViewById( R.id.fab );
            // Saved before any bind can replace the button image, so it holds the layout's own
            // icon.
            fabDefaultIcon = fab.getDrawable();

            RippleUtils.setRippleDrawable( itemView.getContext(), showMore, R.drawable.ripple_button_rect );
        }
    }

    @Override public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        // Binding views and creating the adapter happen only on first creation; later calls return
        // the same view with its loaded items.
        if( mRootView == null ) {

            // the root view is kept and reused between view recreations
            mRootView = inflater.inflate( R.layout.fragment_recycler_no_inset, container, false );

            ButterKnife.bind( this, mRootView );
            mRecyclerView.setAdapter( new PlaylistsAdapter( mRecyclerView, getActivity(), new RemoteQueries.GetAllPlaylists() ).withItemMutator( mMutator ) );
        }

        return mRootView;
    }

    @Override
    public void onDestroyView (){

        // detach the kept root view from its parent
        ViewGroup parentViewGroup = ( ( ViewGroup ) mRootView.getParent() );

        // The parent is null when the view is not attached. Without this removal, the next
        // onCreateView would return a view that still has a parent, and Android refuses to add
        // such a view to a new container.
        if ( parentViewGroup != null ) {

            parentViewGroup.removeView( mRootView );
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases the kept view once the fragment itself is destroyed.
        mRootView = null;
        super.onDestroy();
    }

    /**
     * Takes no arguments because the fragment always loads the full playlist list.
     */
    public static FragmentPlaylists getInstance() {

        return new FragmentPlaylists();
    }
}
