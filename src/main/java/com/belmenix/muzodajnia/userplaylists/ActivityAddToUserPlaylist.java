/*
 * Runs a dialog screen that adds one album or track to an existing user playlist, or creates a new
 * named playlist. The start overloads put at most one id into the intent. onCreate reads both with
 * -1 as the absent value and, when one is present, loads the user's playlists into the adapter. A
 * playlist row's tap calls addTo, while onAddClicked creates a playlist from the typed name. Both
 * send a remote request whose result passes through RefreshUserPlaylistsOnSuccess to a Done
 * callback, which toasts and closes the screen on success.
 */
package com.belmenix.muzodajnia.userplaylists;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivity;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.js2p.Album;
import com.belmenix.muzodajnia.js2p.Track;
import com.belmenix.muzodajnia.js2p.UserPlaylist;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.userplaylists.info.UserPlaylistInfoProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog that adds an album or a track to one of the user's playlists (a tap on the playlist), or
 * creates a new playlist holding it (name + add button). Started without an album or track it only
 * creates an empty playlist.
 */
public class ActivityAddToUserPlaylist extends AbsActivity {
    private static final String TAG = "n7." + ActivityAddToUserPlaylist.class.getSimpleName();
    private static final String EXTRA_ALBUM_ID = "com.belmenix.muzodajnia.userplaylists.ActivityAddToUserPlaylist.ALBUM_ID";
    private static final String EXTRA_TRACK_ID = "com.belmenix.muzodajnia.userplaylists.ActivityAddToUserPlaylist.TRACK_ID";
    /**
     * Default for a missing extra, so a real id of -1 would be treated as absent.
     */
    private static final long INVALID_ID = -1;

    @BindView(R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.cancel_button)
    View mCancelButton;
    @BindView(R.id.add_button)
    View mAddButton;
    @BindView(R.id.title)
    TextView mTitle;

    private EditText mName;
    private long mAlbumId;
    private long mTrackId;
    /**
     * Created with the activity so setItems works whenever the playlists arrive; it is attached to
     * the list only when there is something to add.
     */
    private final PlaylistsAdapter mAdapter = new PlaylistsAdapter();

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityAddToUserPlaylist.class));
    }

    public static void start(Context context, long albumId) {
        context.startActivity(new Intent(context, ActivityAddToUserPlaylist.class).putExtra(EXTRA_ALBUM_ID, albumId));
    }

    public static void start(Context context, Album album) {
        // Only the album's id travels in the intent.
        start(context, album.id);
    }

    public static void start(Context context, Track track) {
        context.startActivity(new Intent(context, ActivityAddToUserPlaylist.class).putExtra(EXTRA_TRACK_ID, track.id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has its own title; the window's title (whose view has the same id) would hide it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_to_user_playlist);
        ButterKnife.bind(this);
        mName = findViewById(R.id.playlist_name);

        // The start overloads set at most one of the two extras; if both were present, the album
        // would win in onAddClicked and addTo.
        mAlbumId = getIntent().getLongExtra(EXTRA_ALBUM_ID, INVALID_ID);
        mTrackId = getIntent().getLongExtra(EXTRA_TRACK_ID, INVALID_ID);

        // Without an album or a track there is nothing to add to an existing playlist.
        if (mAlbumId == INVALID_ID && mTrackId == INVALID_ID) {
            mTitle.setText(R.string.new_playlist);
            mRecyclerView.setVisibility(View.GONE);
            // Returning here leaves the adapter unattached and skips the playlist download.
            return;
        }
        mTitle.setText(R.string.add_to_playlist);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        UserPlaylistInfoProvider.getInstance().getAllUserPlaylists(new RemoteCaller.OnCallCompleted<List<UserPlaylist>>() {
            @Override
            public void onCallSuccess(List<UserPlaylist> data) {
                // The downloaded list replaces the adapter's contents; a null list leaves the list
                // empty.
                mAdapter.setItems(data);
            }

            @Override
            public void onCallFailed(Throwable e) {
                // A failed download keeps the screen open, so a new playlist can still be created.
                Toast.makeText(MuzodajniaApp.getContext(), R.string.failed_to_download_playlists, Toast.LENGTH_SHORT).show();
            }
        });
    }

    void onCancelClicked() {
        finish();
    }

    void onAddClicked() {
        // The name is trimmed, and an empty result is still sent in the request.
        final String name = mName.getText().toString().trim();
        RemoteQueries.CreateNewPlaylist request;
        // The album takes precedence over the track. With neither id, as on a screen started
        // without one, the playlist is created empty.
        if (mAlbumId != INVALID_ID) {
            request = RemoteQueries.CreateNewPlaylist.withAlbum(name, mAlbumId);
        } else if (mTrackId != INVALID_ID) {
            request = RemoteQueries.CreateNewPlaylist.withTrack(name, mTrackId);
        } else {
            request = RemoteQueries.CreateNewPlaylist.withEmpty(name);
        }
        // Done is wrapped in RefreshUserPlaylistsOnSuccess. Its success text is formatted now with
        // the typed name, while the failure text stays a string resource id.
        new RemoteCaller<>(request)
                .withOnCallCompleted(new RefreshUserPlaylistsOnSuccess<>(new Done(
                        getString(R.string.playlist_has_been_created, name), R.string.failed_to_create_playlist)))
                .query();
    }

    private void addTo(UserPlaylist playlist) {
        // Only reachable from playlist rows, which exist only when an album or track id was given.
        // When there is no album id, the track id is used.
        RemoteQueries.AddToUserPlaylist request = mAlbumId != INVALID_ID
                ? RemoteQueries.AddToUserPlaylist.addAlbum(playlist, mAlbumId)
                : RemoteQueries.AddToUserPlaylist.addTrack(playlist, mTrackId);
        new RemoteCaller<>(request)
                .withOnCallCompleted(new RefreshUserPlaylistsOnSuccess<>(new Done(
                        getString(R.string.added_to_playlist, playlist.name), R.string.failed_to_add_to_playlist)))
                .query();
    }

    /**
     * Closes the dialog on success; on failure it stays open for another try.
     */
    private class Done implements RemoteCaller.OnCallCompleted<Void> {
        private final String mSuccessText;
        private final int mFailureText;

        Done(String successText, int failureText) {
            mSuccessText = successText;
            mFailureText = failureText;
        }

        @Override
        public void onCallSuccess(Void data) {
            // The application context lets the toast outlive this activity, which finish() closes
            // right after.
            Toast.makeText(MuzodajniaApp.getContext(), mSuccessText, Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onCallFailed(Throwable e) {
            Log.w(TAG, "Playlist change failed", e);
            Toast.makeText(MuzodajniaApp.getContext(), mFailureText, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One plain text row per playlist name; tapping a row adds the album or track to that
     * playlist.
     */
    private class PlaylistsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<UserPlaylist> mItems = new ArrayList<>();

        void setItems(List<UserPlaylist> items) {
            // Replaces rather than appends, so a repeated download shows no duplicates; null
            // counts as empty.
            mItems.clear();
            if (items != null) {
                mItems.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final UserPlaylist playlist = mItems.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(playlist.name);
            // The listener is set again on every bind, so a recycled row always adds to the
            // playlist it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addTo(playlist);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}
