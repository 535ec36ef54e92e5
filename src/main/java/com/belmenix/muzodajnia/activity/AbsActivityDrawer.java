/*
 * Provides the shared base for screens that have a navigation drawer, a mini player and a search
 * action. On first creation it binds views, installs the main fragment from onCreateFragment under
 * MAIN_FRAGMENT_TAG, and connects a media controller to the player's session. Incoming intents,
 * whether from launch or onNewIntent, go through handleIntent. Search submits open or refresh a
 * results fragment, search suggestions open artist, album or track screens, and file or content
 * URIs are resolved to a local track for the player. loadFragment stacks every new fragment on the
 * back stack under its tag, and isLastFragmentOnBackStack relies on that tag to spot a results
 * screen already on top.
 */
package com.belmenix.muzodajnia.activity;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belmenix.audio.audio.PlayerController;
import com.belmenix.audio.queue.Queue;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.albums.FragmentAlbumNetwork;
import com.belmenix.muzodajnia.artist.FragmentArtistNetwork;
import com.belmenix.muzodajnia.drawer.DrawerAdapter;
import com.belmenix.muzodajnia.drawer.DrawerItem;
import com.belmenix.muzodajnia.drawer.DrawerItemClickListener;
import com.belmenix.muzodajnia.drawer.DrawerRecyclerView;
import com.belmenix.muzodajnia.js2p.SearchTrack;
import com.belmenix.muzodajnia.local.database.MediaStoreDatabase;
import com.belmenix.muzodajnia.miniplayer.MiniPlayerView;
import com.belmenix.muzodajnia.network.ActivityNetwork;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.player.FragmentPlayer;
import com.belmenix.muzodajnia.radio.MuzoFmTrack;
import com.belmenix.muzodajnia.search.FragmentSearchResults;
import com.belmenix.muzodajnia.track.LocalTrack;
import com.belmenix.muzodajnia.util.CrashlyticsLog;
import com.belmenix.muzodajnia.util.Utils;
import com.belmenix.ripple.RippleUtils;

import java.lang.reflect.Field;

public abstract class AbsActivityDrawer<Tf extends Fragment> extends AbsActivity
        implements DrawerItemClickListener, FragmentManager.OnBackStackChangedListener {
    /**
     * Prefixes the back stack size messages logged in onBackStackChanged.
     */
    private static final String TAG = AbsActivityDrawer.class.getName();

    public static final String EXTRA_DRAWER_ITEM = "EXTRA_DRAWER_ITEM";
    /**
     * The three values below are compared against the data string of a search long-press intent in
     * handleIntent to choose what to open.
     */
    public static final String ARTIST = "ActivityNetwork.ARTIST";
    public static final String ALBUM = "ActivityNetwork.ALBUM";
    public static final String TRACK = "ActivityNetwork.TRACK";
    public static final String MAIN_FRAGMENT_TAG = "main_fragment";
    public static final int REQUEST_CODE = 771;
    protected static final int NAVDRAWER_LAUNCH_DELAY = 250;

    @BindView(R.id.drawer_layout)
    protected DrawerLayout mDrawerLayout;
    /**
     * Every open, close and isOpen check on the drawer uses this edge, so changing it moves all
     * drawer handling together.
     */
    protected int mDrawerGravity = Gravity.START;
    @BindView(R.id.miniplayer)
    protected MiniPlayerView mMiniPlayerView;
    @BindView(R.id.drawer_recycler)
    protected DrawerRecyclerView mDrawerRecyclerView;
    @BindView(R.id.listen_muzo_fm)
    protected View mListenMuzoFm;
    protected Handler mHandler;
    protected MediaControllerCompat mMediaController;

    /**
     * @return Fragment to be used as main content.
     */
    protected abstract Tf onCreateFragment();

    protected abstract String getActivityName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every view bound below, because ButterKnife.bind fails if a
        // required view is missing.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        DrawerAdapter adapter = (DrawerAdapter)new DrawerAdapter(
                this.mDrawerRecyclerView, this)
                .withHeaderView(mDrawerRecyclerView.getDrawerHeader());
        adapter.setOnDrawerItemClickListener(this);

        mDrawerRecyclerView.setAdapter(adapter);

        // After a recreation the fragment manager restores the main fragment by itself, so
        // replacing it again here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, onCreateFragment(), MAIN_FRAGMENT_TAG)
                    .commit();
        }

        // Toggles playback of the radio stream from the drawer and then closes the drawer.
        mListenMuzoFm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MuzoFmTrack track = new MuzoFmTrack();
                PlayerController.getInst().playPause(track);
                closeDrawer();
            }
        });

        RippleUtils.setRippleDrawable(mListenMuzoFm.getContext(), mListenMuzoFm, R.drawable.ripple_button_rect);

        // Removed again in onDestroy so the fragment manager keeps no reference to a destroyed
        // activity.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        mHandler = new Handler();

        // The launching intent is handled here, once: a recreated activity gets back the fragments
        // it opened. Intents for an existing instance arrive through onNewIntent.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }

        if (mMediaController == null) {
            initMediaController(PlayerController.getInst().getMediaSessionToken());
        }
    }

    /**
     * Registering the controller with the activity lets code holding only this activity reach the
     * player session through MediaControllerCompat.getMediaController.
     */
    private void initMediaController(MediaSessionCompat.Token token) {
        MediaControllerCompat mediaController = new MediaControllerCompat(
                this,
                token);
        mMediaController = mediaController;
        MediaControllerCompat.setMediaController(this, mediaController);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        getSupportFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the first back press, and only a closed drawer lets back pop
        // fragments or finish the activity.
        if (mDrawerLayout.isDrawerOpen(mDrawerGravity)) {
            closeDrawer();
        } else {
            try {
                super.onBackPressed();
            } catch (IllegalStateException e) {
                // Any IllegalStateException from the default back handling is logged and the press
                // is dropped, so the app keeps running.
                CrashlyticsLog.logException(e);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this one rather than the
        // launching intent.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the drawer on every return to the foreground, so entries that changed meanwhile
        // are shown up to date.
        mDrawerRecyclerView.refresh();

        View currentFocus = this.getCurrentFocus();
        // If the search field kept focus, clearing it fires the focus listener from
        // onCreateOptionsMenu, which collapses the search item and empties its query.
        if (currentFocus != null) {
            currentFocus.clearFocus();
        }
    }

    /**
     * Used as the toolbar navigation handler in onToolbarCreated; each tap flips the drawer
     * between open and closed.
     */
    public View.OnClickListener mOnNavigationListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!mDrawerLayout.isDrawerOpen(mDrawerGravity)) {
                openDrawer();
            } else {
                closeDrawer();
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears the menu first, so items inflated on an earlier call are not added a second time.
        menu.clear();
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu_main, menu);
        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView)searchMenuItem.getActionView();
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // When the field loses focus the action view collapses and the query is emptied;
                // passing false to setQuery keeps this from submitting a search.
                if (!hasFocus) {
                    searchMenuItem.collapseActionView();
                    searchView.setQuery("", false);
                }
            }
        });

        // SearchView search bar styling through direct view manipulation.

        int plateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        // Looks up the framework's search plate by name, and only when it is found recolours the
        // plate and its text field; otherwise the default style stays.
        View searchViewContainer = searchView.findViewById(plateId);
        if (searchViewContainer != null) {
            int whiteColor = ContextCompat.getColor(this, R.color.white);
            int blackColor = ContextCompat.getColor(this, R.color.black);
            int greyColor = ContextCompat.getColor(this, R.color.grey);

            searchViewContainer.setBackgroundColor(whiteColor);

            int searchSrcTextId = searchViewContainer.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            TextView searchEditTextView = (TextView)searchViewContainer.findViewById(searchSrcTextId);
            if (searchEditTextView != null) {
                searchEditTextView.setTextColor(blackColor);
                searchEditTextView.setHintTextColor(greyColor);
            }
        }

        EditText editText = (EditText)searchView.findViewById(R.id.search_src_text);
        // Sets the cursor drawable through a private TextView field; any failure, such as the
        // field being absent, is ignored and the default cursor stays.
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(editText, R.drawable.edit_cursor_white);
        } catch (Exception ignored) {

        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);

        if (searchMenuItem == null) {
            return super.onPrepareOptionsMenu(menu);
        }

        // Attaching this component's searchable configuration makes a submitted query come back to
        // this activity as an ACTION_SEARCH intent, which handleIntent then handles.
        if (searchMenuItem.getActionView() instanceof SearchView) {
            SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView)searchMenuItem.getActionView();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onDrawerItemClick(DrawerItem item) {
        // Base behaviour for every drawer entry: close the drawer and pop every fragment above the
        // main one, so the chosen section starts from the root.
        closeDrawer();
        clearBackStack();
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(mDrawerGravity);
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(mDrawerGravity);
    }

    public void loadFragment(final Fragment f, final String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);

        // A results fragment already on top under the same tag gets the new fragment's arguments
        // instead, so repeated searches do not pile up on the back stack. Any other case,
        // including an equal tag that is not on top, adds a new transaction.
        if (fragment != null && isLastFragmentOnBackStack(tag) &&
                fragment instanceof FragmentSearchResults) {

            Bundle args = f.getArguments();
            FragmentSearchResults fsr = (FragmentSearchResults)fragment;
            fsr.onNewArguments(args);

        } else {
            // Each new fragment is added to the back stack under its own tag, which
            // isLastFragmentOnBackStack reads back as the entry name. commitAllowingStateLoss lets
            // the commit go through even after the activity state has been saved.
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(
                            R.anim.fragment_enter, R.anim.fragment_exit,
                            R.anim.fragment_pop_enter, R.anim.fragment_pop_exit)
                    .replace(R.id.content_frame, f, tag)
                    .addToBackStack(tag)
                    .commitAllowingStateLoss();
        }

    }

    public void onToolbarCreated(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Shows the home button; tapping it opens or closes the drawer through
        // mOnNavigationListener.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(mOnNavigationListener);
    }

    public void onToolbarWithBackCreated(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // The navigation arrow acts exactly like the back key, so it closes an open drawer before
        // it pops anything.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void setMiniPlayerVisibility(boolean visible) {
        // Returns quietly when the view is not bound yet.
        if (mMiniPlayerView == null)
            return;
        // The mini player appears only when both asked for and the queue holds at least one track.
        // With an empty queue it stays hidden even when visible is true.
        if (visible && Queue.getInst().size() > 0) {
            mMiniPlayerView.setVisibility(View.VISIBLE);
        } else {
            mMiniPlayerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackStackChanged() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        // Logs only at multiples of ten above ten: a count of 10 is skipped because it is not
        // greater than 10, while 20, 30 and so on are logged.
        if (count > 10 && (count % 10) == 0) {
            String message = "Back stack size in " + getActivityName() + ": " + count;
            CrashlyticsLog.debug(TAG, message);
        }
    }

    /**
     * Method takes intent, checks for action and performs it.
     *
     * @param intent Intent to handle; ignored when it or its action is null
     */
    protected void handleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }

        String action = intent.getAction();

        if (Intent.ACTION_SEARCH.equals(action)) {
            final String query = intent.getStringExtra(SearchManager.QUERY);
            // A null or empty query opens nothing.
            if (TextUtils.isEmpty(query)) {
                return;
            }
            displaySearchResults(query);
        } else if (Intent.ACTION_SEARCH_LONG_PRESS.equals(action)) {
            final String data = intent.getDataString();

            if (data == null) {
                return;
            }

            switch (data) {
                case ARTIST:
                    Intent artistIntent = new Intent(this, ActivityNetwork.class);
                    artistIntent.putExtra(ActivityNetwork.FRAGMENT_TO_BE_OPENED, ActivityNetwork.FRAGMENT_ARTIST);
                    // The extra must hold the id as a decimal string, because Long.valueOf turns
                    // it into the numeric id the artist screen expects.
                    artistIntent.putExtra(FragmentArtistNetwork.ARTIST_ID,
                            Long.valueOf(intent.getStringExtra(SearchManager.EXTRA_DATA_KEY)));
                    this.startActivity(artistIntent);
                    break;
                case ALBUM:
                    Intent albumIntent = new Intent(this, ActivityNetwork.class);
                    albumIntent.putExtra(ActivityNetwork.FRAGMENT_TO_BE_OPENED, ActivityNetwork.FRAGMENT_ALBUM);
                    albumIntent.putExtra(FragmentAlbumNetwork.ALBUM_ID,
                            Long.valueOf(intent.getStringExtra(SearchManager.EXTRA_DATA_KEY)));
                    this.startActivity(albumIntent);
                    break;
                case TRACK:
                    // For tracks, the extra holds a JSON-encoded SearchTrack rather than an id; it
                    // is converted to a track and handled like a tapped track row.
                    Utils.handleTrackRowClick(Utils.searchTrackToTrack(extractSearchTrack(intent)));
                    break;
            }
        } else if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();

            if (data == null) {
                return;
            }

            final String scheme = data.getScheme();

            if (scheme == null) {
                return;
            }

            // Only file and content URIs are handled; any other scheme falls through and nothing
            // happens.
            if (scheme.startsWith(ContentResolver.SCHEME_FILE) || scheme.startsWith(ContentResolver.SCHEME_CONTENT)) {
                new RemoteCaller<LocalTrack>(new MediaStoreDatabase.QueryTrackInfo(data))
                        .withOnCallCompleted(new RemoteCaller.OnCallCompleted<LocalTrack>() {
                            @Override
                            public void onCallSuccess(LocalTrack resultData) {
                                // A missing track counts as a failure, so the user sees the same
                                // cannot-open message as for a query error.
                                if (resultData == null) {
                                    onCallFailed(new NullPointerException("AudioTrack has not been found."));
                                    return;
                                }

                                loadFragment(FragmentPlayer.getInstance(resultData), FragmentPlayer.class.getName());
                            }

                            @Override
                            public void onCallFailed(Throwable throwable) {
                                Toast.makeText(AbsActivityDrawer.this, R.string.cannot_open_file, Toast.LENGTH_LONG).show();
                                throwable.printStackTrace();
                            }
                        })
                        .query();
            }
        }
    }

    protected SearchTrack extractSearchTrack(Intent intent) {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();

        // Parses the suggestion's extra data as JSON into a SearchTrack; the pretty-printing
        // setting affects only output, not this parsing.
        return gson.fromJson(intent.getStringExtra(SearchManager.EXTRA_DATA_KEY), SearchTrack.class);
    }

    protected void displaySearchResults(final String query) {
        loadFragment(FragmentSearchResults.getInstance(query), FragmentSearchResults.class.getName());
    }

    /**
     * popBackStack is asynchronous, so the count is read once and one pop is queued per entry. For
     * example, with three entries, three pops leave only the main fragment, which was never added
     * to the back stack.
     */
    public void clearBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();

        for (int i = 0; i < count; i++) {
            fm.popBackStack();
        }
    }

    private boolean isLastFragmentOnBackStack(String tag) {
        if (tag == null) {
            return false;
        }

        // When the stack is empty the method returns false, so a null or empty tag can never
        // match.
        String fragmentTagOnTop = "";

        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        if (count > 0) {
            // The newest entry sits at the highest index, count - 1.
            FragmentManager.BackStackEntry back = fragmentManager
                    .getBackStackEntryAt(count - 1);

            fragmentTagOnTop = back.getName();
        } else {
            return false;
        }

        return tag.equals(fragmentTagOnTop);
    }
}
