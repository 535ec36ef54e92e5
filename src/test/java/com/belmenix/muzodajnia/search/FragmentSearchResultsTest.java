/*
 * Tests the toolbar search on ActivityNetwork: the results list, taps on its rows, the empty state
 * and the suggestions. The SearchView starts its search intent as a new activity, so helpers take
 * that started intent and hand it back through `controller.newIntent`, which is where the activity
 * receives it. The ManifestSearchManager shadow gives the SearchView a SearchableInfo built from
 * the manifest. `layOut` gives the results list a fixed size so every row gets a view holder.
 * `bindPlayer` is needed only before taps that must play a track.
 */
package com.belmenix.muzodajnia.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belmenix.audio.audio.PlayerController;
import com.belmenix.audio.queue.Queue;
import com.belmenix.muzodajnia.AppTest;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.albums.FragmentAlbumNetwork;
import com.belmenix.muzodajnia.artist.FragmentArtistNetwork;
import com.belmenix.muzodajnia.network.ActivityNetwork;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The toolbar search on the catalogue home: results, their taps, the empty state and the suggestions. */
@Config(shadows = FragmentSearchResultsTest.ManifestSearchManager.class)
public class FragmentSearchResultsTest extends AppTest {

    private ActivityController<ActivityNetwork> controller;
    private ActivityNetwork activity;

    @Before
    public void openHome() {
        controller = Robolectric.buildActivity(ActivityNetwork.class).setup();
        activity = controller.get();
        // What the window manager tells a shown activity; Robolectric leaves the window hidden, and a SearchView
        // asks for suggestions only in a visible window.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        idle();
        // Any activity started while the home screen opened is dropped, so later
        // `getNextStartedActivity` calls return only intents from search.
        shadowOf(app()).clearNextStartedActivities();
    }

    @Test
    public void queryShowsMatchesAndTheirTapsOpenArtistAlbumAndPlayTrack() {
        // Headers and rows are interleaved: 0 Artists, 1 Stary Dąb, 2 Albums, 3 Korzenie, 4
        // Tracks, 5–7 the tracks. So tap 1 opens the artist, tap 3 the album, and tap 5 plays
        // "Duet z dębem".
        FragmentSearchResults results = submit("Stary Dąb");
        assertEquals(Arrays.asList(activity.getString(R.string.artists), "Stary Dąb", activity.getString(R.string.albums),
                "Korzenie", activity.getString(R.string.tracks), "Duet z dębem", "Korzenie", "Burza"), titles(results));

        tap(results, 1);
        assertEquals(3L, top(FragmentArtistNetwork.class).getArguments().getLong(FragmentArtistNetwork.ARTIST_ID));

        activity.onBackPressed();
        // After going back, the results fragment is fetched again from the container and must have
        // rows before the next tap.
        results = resultsOnTop();
        tap(results, 3);
        // The assertion uses get() rather than getLong(), so it passes only if the argument is
        // stored as a Long; an Integer 14 would fail.
        assertEquals(14L, top(FragmentAlbumNetwork.class).getArguments().get(FragmentAlbumNetwork.ALBUM_ID));

        activity.onBackPressed();
        results = resultsOnTop();
        // The player must be bound before the tap, or the tap never reaches the queue and no
        // current track appears.
        bindPlayer();
        tap(results, 5);
        waitFor(() -> Queue.getInst().getCurrentTrackData() != null);
        assertEquals(108L, Queue.getInst().getCurrentTrackData().getId());
    }

    @Test
    public void newQueryReplacesResultsInPlaceAndNoMatchShowsEmptyState() {
        FragmentSearchResults results = submit("Korzenie");
        assertEquals(4, titles(results).size());

        FragmentSearchResults again = submit("xyzzy");
        // A second query reuses the same results fragment. The back stack stays at one entry, and
        // the toolbar title becomes the new query.
        assertSame(results, again);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("xyzzy", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // A query with no match hides the list and shows the empty view with its text.
        waitFor(() -> results.mEmptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.mRecyclerView.getVisibility());
        assertEquals(activity.getString(R.string.empty_search_results),
                ((TextView) results.mEmptyView.findViewById(R.id.empty_text)).getText().toString());
    }

    @Test
    public void chosenSuggestionOpensArtistOrPlaysTrack() {
        // Typing "Stary" must give 4 suggestion rows. Row 0 is the artist with id "3", and row 3
        // is the track that plays id 109.
        SearchView.SearchAutoComplete text = suggest("Stary", 4);

        Intent chosen = choose(text, 0);
        assertEquals(Intent.ACTION_SEARCH_LONG_PRESS, chosen.getAction());
        assertEquals(AbsActivityDrawer.ARTIST, chosen.getDataString());
        assertEquals("3", chosen.getStringExtra(SearchManager.EXTRA_DATA_KEY));
        // The chosen suggestion goes to the activity, which starts a further activity. That intent
        // is also handed back before the main looper runs, and only then is the artist screen on
        // top.
        controller.newIntent(chosen);
        controller.newIntent(shadowOf(app()).getNextStartedActivity());
        idle();
        assertEquals(3L, top(FragmentArtistNetwork.class).getArguments().getLong(FragmentArtistNetwork.ARTIST_ID));

        // Going back and idling closes the artist screen, and `suggest` expands the search again
        // for the second choice.
        activity.onBackPressed();
        idle();
        bindPlayer();
        SearchView.SearchAutoComplete again = suggest("Stary", 4);
        Intent track = choose(again, 3);
        assertEquals(AbsActivityDrawer.TRACK, track.getDataString());
        controller.newIntent(track);
        waitFor(() -> Queue.getInst().getCurrentTrackData() != null);
        assertEquals(109L, Queue.getInst().getCurrentTrackData().getId());
    }

    // ------------------------------------------------------------------ helpers

    private SearchView searchView() {
        // The search item is expanded on every call, so the SearchView is attached and its action
        // view exists. The idle lets the expansion finish.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.action_search).expandActionView();
        idle();
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    /** Types the query and submits it, then hands the search intent to the activity, as Android does. */
    private FragmentSearchResults submit(String query) {
        // Passing true submits the query, and the SearchView then starts an ACTION_SEARCH intent
        // aimed at this same activity.
        searchView().setQuery(query, true);
        Intent search = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        assertEquals(ActivityNetwork.class.getName(), search.getComponent().getClassName());
        // The intent is given to the running activity as a new intent instead of building a second
        // activity.
        controller.newIntent(search);
        idle();
        FragmentSearchResults results = top(FragmentSearchResults.class);
        // The wait ends on rows or on the empty view, so this works for queries with and without
        // matches.
        waitFor(() -> results.mRecyclerView.getAdapter().getItemCount() > 0
                || results.mEmptyView.getVisibility() == View.VISIBLE);
        return results;
    }

    private FragmentSearchResults resultsOnTop() {
        idle();
        FragmentSearchResults results = top(FragmentSearchResults.class);
        waitFor(() -> results.mRecyclerView.getAdapter().getItemCount() > 0);
        return results;
    }

    /** Types the text and waits for the suggestions the provider gives for it. */
    private SearchView.SearchAutoComplete suggest(String typed, int rows) {
        // search_src_text is the SearchView's own text field, which fetches the suggestions.
        SearchView.SearchAutoComplete text = searchView().findViewById(R.id.search_src_text);
        text.setText(typed);
        // The wait needs the adapter and exactly `rows` entries, so a different count never ends
        // it.
        waitFor(() -> text.getAdapter() != null && text.getAdapter().getCount() == rows);
        return text;
    }

    /** A tap on a suggestion row: the listener the dropdown list calls; returns the intent the SearchView started. */
    private Intent choose(SearchView.SearchAutoComplete text, int row) {
        // The listener is called with null for the parent and view, and with the row as both
        // position and id.
        text.getOnItemClickListener().onItemClick(null, null, row, row);
        return shadowOf(app()).getNextStartedActivity();
    }

    private List<String> titles(FragmentSearchResults results) {
        // findViewHolderForAdapterPosition returns null for rows that were not laid out. Every row
        // must fit in the 4000 px height, or this loop throws a NullPointerException.
        RecyclerView list = layOut(results.mRecyclerView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(android.R.id.title))
                    .getText().toString());
        }
        return titles;
    }

    private void tap(FragmentSearchResults results, int position) {
        layOut(results.mRecyclerView).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static RecyclerView layOut(RecyclerView list) {
        // The list is measured at exactly 1080 × 4000 px and then laid out at that size.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private <T extends Fragment> T top(Class<T> type) {
        // Only the fragment in content_frame counts. The failure message names whatever fragment
        // is there instead.
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue("on top: " + top, type.isInstance(top));
        return type.cast(top);
    }

    /** The player service bound as on a phone, so that a tap reaches the queue. */
    private void bindPlayer() {
        bindAudioService();
        // getInst() creates the controller after the service is bound, and the idle lets the
        // binding complete.
        PlayerController.getInst();
        idle();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        // The main looper's clock advances 50 ms, and every task due within that time runs. Work
        // posted with a longer delay stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Robolectric's SearchManager knows no searchable; this one reads the manifest as the platform does: the activity's
     * own android.app.searchable, else the activity named by android.app.default_searchable (activity, then application).
     */
    @Implements(SearchManager.class)
    public static class ManifestSearchManager {
        private static final String SEARCHABLE = "android.app.searchable";

        @Implementation
        protected SearchableInfo getSearchableInfo(ComponentName component) throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            PackageManager pm = context.getPackageManager();
            // An unknown component throws NameNotFoundException, which propagates through the
            // `throws Exception` clause.
            ActivityInfo info = pm.getActivityInfo(component, PackageManager.GET_META_DATA);
            if (info.metaData == null || !info.metaData.containsKey(SEARCHABLE)) {
                String name = defaultSearchable(info.metaData);
                if (name == null) {
                    name = defaultSearchable(pm.getApplicationInfo(component.getPackageName(), PackageManager.GET_META_DATA).metaData);
                }
                if (name == null) {
                    return null;
                }
                // A name starting with "." is relative to the package: ".Search" in package p
                // becomes "p.Search".
                ComponentName target = new ComponentName(component.getPackageName(),
                        name.startsWith(".") ? component.getPackageName() + name : name);
                info = pm.getActivityInfo(target, PackageManager.GET_META_DATA);
                if (info.metaData == null || !info.metaData.containsKey(SEARCHABLE)) {
                    return null;
                }
            }
            // SearchableInfo's static getActivityMetaData is called by reflection with the parsed
            // searchable XML. The component passed is the activity that holds the searchable,
            // which may not be the activity that asked.
            return ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
                    ClassParameter.from(Context.class, context),
                    ClassParameter.from(org.xmlpull.v1.XmlPullParser.class, info.loadXmlMetaData(pm, SEARCHABLE)),
                    ClassParameter.from(ComponentName.class, new ComponentName(info.packageName, info.name)));
        }

        private static String defaultSearchable(Bundle metaData) {
            // A missing meta-data bundle counts as no default_searchable entry.
            return metaData == null ? null : metaData.getString("android.app.default_searchable");
        }
    }
}
