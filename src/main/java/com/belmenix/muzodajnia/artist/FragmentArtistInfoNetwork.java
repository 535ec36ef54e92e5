/*
 * Builds the artist's info tab as one RecyclerView with mixed rows: a list of plain objects is
 * filled in onCreateView, and InfoAdapter picks each row's layout and binding from the object's
 * class. A Biography row becomes the text teaser, a String becomes a header, and anything else is
 * treated as an Image. The movie count is added as a String too, so it is drawn as a header row.
 * anythingToDisplay uses the same three tests as onCreateView, so a tab it allows always gets at
 * least one row.
 */
package com.belmenix.muzodajnia.artist;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.js2p.ArtistRoot;
import com.belmenix.muzodajnia.js2p.Biography;
import com.belmenix.muzodajnia.js2p.Image;
import com.belmenix.muzodajnia.util.FormatUtils;
import com.belmenix.muzodajnia.util.Utils;
import com.belmenix.muzodajnia.views.AutoImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The artist's "Informacje" tab: the start of the biography (a tap opens FragmentBiography), the
 * gallery and the number of movies. The pager adds this tab only when anythingToDisplay is true.
 */
public class FragmentArtistInfoNetwork extends Fragment {

    /**
     * Key for the serialized ArtistRoot; FragmentBiography reads its argument under the same key.
     */
    private static final String ARTIST = "com.belmenix.muzodajnia.artist.FragmentArtistInfoNetwork.ARTIST";

    /**
     * Set by onCreateView and released by onDestroyView.
     */
    private Unbinder mUnbinder;

    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;

    /**
     * The artist goes into the argument Bundle, so it is still there when the system re-creates
     * the fragment.
     */
    public static Fragment getInstance(ArtistRoot artist) {
        FragmentArtistInfoNetwork fragment = new FragmentArtistInfoNetwork();
        Bundle b = new Bundle();
        b.putSerializable(ARTIST, artist);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * True when the artist has a biography text, a gallery image or a movie.
     */
    public static boolean anythingToDisplay(ArtistRoot artist) {
        // Both gallery and movies are expected to be non-null; a null list throws a
        // NullPointerException here.
        return (artist.biography != null && artist.biography.content != null)
                || !artist.gallery.isEmpty() || !artist.movies.isEmpty();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_no_inset, container, false);
        // Binds mRecyclerView before it is used below.
        mUnbinder = ButterKnife.bind(this, view);
        final ArtistRoot artist = (ArtistRoot) getArguments().getSerializable(ARTIST);

        // Rows in order: the biography, the gallery header and its images, the movie count.
        List<Object> rows = new ArrayList<>();
        // Only a biography with content gets a row; one that has only a lead is left out.
        if (artist.biography != null && artist.biography.content != null) {
            rows.add(artist.biography);
        }
        if (!artist.gallery.isEmpty()) {
            // A header String goes just before the images. Example: a biography, two images and
            // one movie give five rows, Biography, header, Image, Image, count text, with view
            // types 0, 1, 2, 2, 1.
            rows.add(getString(R.string.gallery));
            rows.addAll(artist.gallery);
        }
        if (!artist.movies.isEmpty()) {
            // The formatted count is a String, so getItemViewType gives it TYPE_HEADER and it uses
            // the header layout.
            rows.add(getString(R.string.movies_count, artist.movies.size()));
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(new InfoAdapter(rows, artist));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    /**
     * The view types InfoAdapter returns; there is no separate type for the movie count.
     */
    private static final int TYPE_BIOGRAPHY = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_IMAGE = 2;

    /**
     * A non-static inner class, so the biography click can reach getActivity of the fragment.
     */
    private class InfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<Object> mRows;
        private final ArtistRoot mArtist;

        InfoAdapter(List<Object> rows, ArtistRoot artist) {
            mRows = rows;
            mArtist = artist;
        }

        @Override
        public int getItemViewType(int position) {
            // The type comes from the row object's class alone; the order of the checks matches
            // onBindViewHolder.
            Object row = mRows.get(position);
            if (row instanceof Biography) {
                return TYPE_BIOGRAPHY;
            }
            // Any row that is not a Biography or a String is taken as an image, and
            // onBindViewHolder casts it to Image.
            return row instanceof String ? TYPE_HEADER : TYPE_IMAGE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The layout must match the type, because onBindViewHolder looks for text1 in the
            // biography layout, title in the header layout, and casts the image layout's root to
            // AutoImageView.
            int layout = viewType == TYPE_BIOGRAPHY ? R.layout.artist_info_biography
                    : viewType == TYPE_HEADER ? R.layout.list_header : R.layout.artist_info_image;
            // An empty anonymous holder is enough, because onBindViewHolder finds its views again
            // on each bind.
            return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object row = mRows.get(position);
            View view = holder.itemView;
            if (row instanceof Biography) {
                Biography biography = (Biography) row;
                ((TextView) view.findViewById(android.R.id.text1)).setText(
                        biography.lead != null ? biography.lead : Html.fromHtml(biography.content));
                // The biography fragment gets the whole artist; the biography object alone is not
                // passed on.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((AbsActivityDrawer) getActivity()).loadFragment(FragmentBiography.getInstance(mArtist),
                                FragmentBiography.class.getName());
                    }
                });
            } else if (row instanceof String) {
                ((TextView) view.findViewById(android.R.id.title)).setText((String) row);
            } else {
                ((AutoImageView) view).setImageURI(FormatUtils.getImage((Image) row, Utils.ImageSize.LARGE));
            }
        }

        @Override
        public int getItemCount() {
            // The list is fixed once built, since the adapter is replaced each time onCreateView
            // runs.
            return mRows.size();
        }
    }
}
