/*
 * Inflates the shared recycler layout, binds it with ButterKnife and fills it through
 * ArtistsAdapter, an endless adapter fed by a request that merges the MediaStore and download
 * artist queries and sorts them together with ArtistNameComparator. ArtistHolder keeps each row's
 * title and menu views. Binding a row sets the title and wires two click actions: one loads the
 * artist's local page in the drawer activity, the other hands the artist to LocalMenuHelper. The
 * view binding made in onCreateView is released in onDestroyView.
 */
package com.belmenix.muzodajnia.local;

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
import com.belmenix.muzodajnia.artist.FragmentArtistLocal;
import com.belmenix.muzodajnia.comparator.ArtistNameComparator;
import com.belmenix.muzodajnia.js2p.Artist;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadDatabase;
import com.belmenix.muzodajnia.local.database.MediaStoreDatabase;

/**
 * Artists tab: the device's artists and those of the kept streamed tracks in one list, sorted by
 * name. A row opens the artist's local page.
 */
public class FragmentArtists extends Fragment {

    @BindView(R.id.error_view)
    View mEmptyView;
    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;

    private Unbinder mUnbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler, container, false);
        // Has to precede the empty-text lookup below, which reads the bound mEmptyView.
        mUnbinder = ButterKnife.bind(this, view);
        ((TextView) mEmptyView.findViewById(R.id.empty_text)).setText(R.string.empty_subtitle_local);

        // The sort wraps the merged request, so artists from both sources are ordered together
        // rather than one source after the other.
        mRecyclerView.setAdapter(new ArtistsAdapter(mRecyclerView, getActivity(), new SortedDataRequest<>(
                new MergedDataRequestInterface<>(new MediaStoreDatabase.QueryAllArtists(),
                        new ConditionalDownloadDatabase.QueryAllArtists())
                , new ArtistNameComparator())));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields after the view is destroyed, since the Fragment instance can
        // outlive its view.
        mUnbinder.unbind();
    }

    /**
     * Its fields are package-private so the binding class in this package can set and clear them;
     * the constructor binds them itself.
     */
    public static class ArtistHolder extends RecyclerView.ViewHolder {

        @BindView(android.R.id.title)
        TextView title;
        @BindView(R.id.menu)
        View menu;

        public ArtistHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * An inner class, not static, so its click handler can reach the Fragment's getActivity().
     */
    private class ArtistsAdapter extends EndlessRecyclerAdapter<Artist, ArtistHolder> {

        public ArtistsAdapter(RecyclerView recyclerView, Context ctx, DataRequestInterface<Artist> dataLoader) {
            super(recyclerView, ctx, dataLoader);
        }

        @Override
        public ArtistHolder onCreateViewHolderObject(ViewGroup parent, int viewType) {
            // Each row inflates your_music_item, which must contain views with ids
            // android.R.id.title and R.id.menu, or the holder's binding throws.
            return new ArtistHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.your_music_item, parent, false));
        }

        @Override
        public void onBindViewHolderData(ArtistHolder holder, final Artist artist, int position) {
            holder.title.setText(artist.name);
            // The artist is captured as final, so a tap opens the row's own artist; the cast
            // requires the hosting activity to be an AbsActivityDrawer.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AbsActivityDrawer) getActivity()).loadFragment(FragmentArtistLocal.getInstance(artist), FragmentArtistLocal.class.getName());
                }
            });
            holder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocalMenuHelper.onMenuClicked(v, artist, false);
                }
            });
        }
    }
}
