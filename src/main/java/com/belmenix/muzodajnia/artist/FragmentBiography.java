/*
 * Shows an artist's name and HTML biography in a dialog-style layout whose close button triggers
 * the activity's back action. getInstance stores the artist as a serializable argument.
 * onCreateView looks for it in saved state first, then in the arguments. If neither holds it, the
 * title falls back to the unknown-artist string.
 */
package com.belmenix.muzodajnia.artist;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.js2p.ArtistRoot;

public class FragmentBiography extends Fragment {

    @BindView(android.R.id.title) TextView mTitle;
    @BindView(android.R.id.text1) TextView mContent;
    @BindView(android.R.id.closeButton) ImageView mClose;

    private ArtistRoot mArtist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state is checked first; the arguments are read only when it yields no artist.
        if (savedInstanceState != null) {
            mArtist = (ArtistRoot) savedInstanceState.getSerializable("com.belmenix.muzodajnia.artist.FragmentArtistInfoNetwork.ARTIST");
        }
        if (mArtist == null && getArguments() != null) {
            mArtist = (ArtistRoot) getArguments().getSerializable("com.belmenix.muzodajnia.artist.FragmentArtistInfoNetwork.ARTIST");
        }

        View view = inflater.inflate(R.layout.artist_bio_dialog, container, false);
        // Binding must follow inflation and come before the view fields below are used, or they
        // are still null.
        ButterKnife.bind(this, view);

        // The text view is left empty when the artist, its biography or the biography content is
        // null.
        if (mArtist != null && mArtist.biography != null && mArtist.biography.content != null) {
            mContent.setText(Html.fromHtml(mArtist.biography.content));
        }

        mTitle.setText(mArtist != null ? mArtist.name : getString(R.string.unknown_artist));

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return view;
    }

    public static FragmentBiography getInstance(ArtistRoot artist) {
        FragmentBiography frag = new FragmentBiography();
        Bundle args = new Bundle();
        // This key must match the one onCreateView reads, or the artist is never found.
        args.putSerializable("com.belmenix.muzodajnia.artist.FragmentArtistInfoNetwork.ARTIST", artist);
        frag.setArguments(args);
        return frag;
    }
}
