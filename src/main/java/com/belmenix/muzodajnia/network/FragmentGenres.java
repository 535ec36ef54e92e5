/*
 * Shows the remote genre list and opens a tapped genre's playlist in the drawer activity. The
 * GenresAdapter gets pages from the GetAllGenres query and binds each genre into the row holder
 * that the Articles tab defines. A tap asks the hosting AbsActivityDrawer to load
 * FragmentSinglePlaylist for the genre's playlist id.
 */
package com.belmenix.muzodajnia.network;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.adapter.EndlessRecyclerAdapter;
import com.belmenix.muzodajnia.js2p.GenrePlaylist;
import com.belmenix.muzodajnia.playlists.FragmentSinglePlaylist;

/**
 * The Genres tab: each genre opens its playlist.
 */
public class FragmentGenres extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout root is cast straight to RecyclerView, so this layout must have one as its
        // root.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_recycler_no_inset, container, false);
        recyclerView.setAdapter(new GenresAdapter(recyclerView, getContext()));
        return recyclerView;
    }

    private class GenresAdapter extends EndlessRecyclerAdapter<GenrePlaylist, FragmentArticles.ItemHolder> {

        GenresAdapter(RecyclerView rv, Context ctx) {
            // This query supplies the adapter's genre pages.
            super(rv, ctx, new RemoteQueries.GetAllGenres());
        }

        @Override
        public FragmentArticles.ItemHolder onCreateViewHolderObject(ViewGroup parent, int viewType) {
            // Borrows the Articles tab's row so both tabs look alike.
            return new FragmentArticles.ItemHolder(parent);
        }

        @Override
        public void onBindViewHolderData(FragmentArticles.ItemHolder holder, final GenrePlaylist genre, int position) {
            // Unlike articles, genre rows keep the icon visible and fill it from the genre's own
            // icon address.
            holder.icon.setImageURI(genre.icon);
            holder.title.setText(genre.playlist.title);
            holder.summary.setText(genre.playlist.description);
            // The title, text and click target all come from the genre's nested playlist, not from
            // the genre itself.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AbsActivityDrawer) getActivity()).loadFragment(FragmentSinglePlaylist.getInstance(genre.playlist.id),
                            FragmentSinglePlaylist.class.getName());
                }
            });
        }
    }

    public static FragmentGenres getInstance() {
        return new FragmentGenres();
    }
}
