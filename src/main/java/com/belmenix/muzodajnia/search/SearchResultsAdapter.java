/*
 * Shows search results as one flat list of up to three sections, artists then albums then tracks,
 * each opened by a header row. addResponse replaces the lists and recomputes per-section row
 * counts. getItemViewType maps a flat position to a section and row kind from those counts, and
 * onBindViewHolder turns the position back into a list index. Artist and album clicks open a
 * detail fragment through the host activity, and track clicks go to a shared handler.
 */
package com.belmenix.muzodajnia.search;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.albums.FragmentAlbumNetwork;
import com.belmenix.muzodajnia.artist.FragmentArtistNetwork;
import com.belmenix.muzodajnia.js2p.SearchAlbum;
import com.belmenix.muzodajnia.js2p.SearchArtist;
import com.belmenix.muzodajnia.js2p.SearchResponse;
import com.belmenix.muzodajnia.js2p.SearchTrack;
import com.belmenix.muzodajnia.util.FormatUtils;
import com.belmenix.muzodajnia.util.Utils;
import com.belmenix.ripple.RippleUtils;

import java.util.List;

/**
 * Adapter for a search results {@link RecyclerView}.
 * It displays artists, albums and tracks, each section preceded by a header row,
 * and handles row clicks.
 *
 */
@SuppressWarnings("JavaDoc")
public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

	/**
	 * View type codes returned by getItemViewType and switched on in create and bind; the three
	 * header codes share one layout.
	 */
	private static final int TYPE_CONTENT_ARTIST = 0;
	private static final int TYPE_CONTENT_ALBUM = 1;
	private static final int TYPE_CONTENT_TRACK = 2;
	private static final int TYPE_HEADER_ARTIST = 3;
	private static final int TYPE_HEADER_ALBUM = 4;
	private static final int TYPE_HEADER_TRACK = 5;

	private List<SearchArtist> mArtists;
	private List<SearchAlbum>  mAlbums;
	private List<SearchTrack>  mTracks;

	/**
	 * Rows in each section including its header, so a list of n items counts n + 1; 0 means the
	 * section is hidden.
	 */
	private int mAlbumsCount;
	private int mArtistsCount;
	private int mTracksCount;

	/**
	 * Host activity the click listeners use to load the artist or album fragment.
	 */
	private AbsActivityDrawer mActContext;

	/**
	 * Default and only adapter's constructor.
	 *
	 * @param rv  - RecyclerView which adapter is set to
	 * @param ctx - The activity context for user interaction usage
	 */
	public SearchResultsAdapter(RecyclerView rv, AbsActivityDrawer ctx)
	{
		// The lists are still null when this runs, so every count starts at 0 and nothing shows
		// until addResponse.
		mAlbumsCount = mAlbums != null ? mAlbums.size() + 1 : 0;
		mArtistsCount = mArtists != null ? mArtists.size() + 1 : 0;
		mTracksCount = mTracks != null ? mTracks.size() + 1 : 0;
		final LinearLayoutManager llm = new LinearLayoutManager(ctx);
		mActContext = ctx;
		rv.setLayoutManager(llm);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view;
		// Headers get no ripple, so only content rows show touch feedback; an unknown type throws.
		switch (viewType) {
			case TYPE_CONTENT_ARTIST:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_search_artist_item, parent, false);
				RippleUtils.setRippleDrawable(parent.getContext(), view, R.drawable.ripple_button_rect);
				return new SearchArtistHolder(view);
			case TYPE_CONTENT_ALBUM:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_search_album_item, parent, false);
				RippleUtils.setRippleDrawable(parent.getContext(), view, R.drawable.ripple_button_rect);
				return new SearchAlbumHolder(view);
			case TYPE_CONTENT_TRACK:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_search_track_item, parent, false);
				RippleUtils.setRippleDrawable(parent.getContext(), view, R.drawable.ripple_button_rect);
				return new SearchTrackHolder(view);
			case TYPE_HEADER_ARTIST:
			case TYPE_HEADER_ALBUM:
			case TYPE_HEADER_TRACK:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_list_header, parent, false);
				return new HeaderHolder(view);
			default:
				throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
	{
		switch (getItemViewType(position)) {
			case TYPE_CONTENT_ARTIST:
				// Position 0 is the artist header, so artist rows start at index position - 1.
				final SearchArtist artist = mArtists.get(position - 1);
				final SearchArtistHolder artistHolder = (SearchArtistHolder) holder;

				artistHolder.mTitleView.setText(artist.name);
				artistHolder.mArtwork.setImageURI(Uri.parse(artist.image.smallUrl));

				// Holders are recycled, so the listener is set on every bind; setOnClickListener
				// replaces the one left from the row shown before.
				holder.itemView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						mActContext.loadFragment(FragmentArtistNetwork.getInstance(artist.id), FragmentArtistNetwork.class.getName());
					}
				});
				break;
			case TYPE_HEADER_ARTIST:
				((HeaderHolder) holder).mTitleView.setText(R.string.artists);
				break;
			case TYPE_CONTENT_ALBUM:
				// Skips the artist section and the album header: with 2 artists (count 3),
				// position 5 gives 5 - 3 - 1 = album index 1.
				final int albumPos = position - mArtistsCount - 1;
				final SearchAlbum album = mAlbums.get(albumPos);
				final SearchAlbumHolder albumHolder = (SearchAlbumHolder) holder;

				albumHolder.mTitleView.setText(album.title);
				albumHolder.mSubtitle.setText(FormatUtils.getArtistTitle(album));
				albumHolder.mArtwork.setImageURI(Uri.parse(album.image.smallUrl));

				holder.itemView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						mActContext.loadFragment(FragmentAlbumNetwork.getInstance(album.id), FragmentAlbumNetwork.class.getName());
					}
				});
				break;
			case TYPE_HEADER_ALBUM:
				((HeaderHolder) holder).mTitleView.setText(R.string.albums);
				break;
			case TYPE_CONTENT_TRACK:
				// Skips both earlier sections and the track header: with counts 3 and 4, position
				// 8 gives 8 - 3 - 4 - 1 = track index 0.
				final int trackPos = position - mArtistsCount - mAlbumsCount - 1;
				final SearchTrack track = mTracks.get(trackPos);
				final SearchTrackHolder trackHolder = (SearchTrackHolder) holder;

				trackHolder.mTitleView.setText(track.title);
				trackHolder.mSubtitle.setText(FormatUtils.getArtistTitle(track));
				trackHolder.mArtwork.setImageURI(Uri.parse(track.image.smallUrl));

				holder.itemView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The search track is converted before the shared row-click handler runs.
						Utils.handleTrackRowClick(Utils.searchTrackToTrack(track));
					}
				});
				break;
			case TYPE_HEADER_TRACK:
				((HeaderHolder) holder).mTitleView.setText(R.string.tracks);
				break;
		}
	}

	@Override
	public int getItemViewType(int position)
	{
		// Sections are checked in order, each subtracting the rows before it; a hidden section
		// counts 0, so the next header lands at the same offset. With counts 3, 4, 2: position 3
		// gives 3 - 3 = 0, the album header, and position 7 gives 7 - 3 - 4 = 0, the track header.
		if (mArtistsCount > 0) {
			if (position == 0) return TYPE_HEADER_ARTIST;
			else if (position < mArtistsCount) return TYPE_CONTENT_ARTIST;
		}
		if (mAlbumsCount > 0) {
			if (position - mArtistsCount == 0) return TYPE_HEADER_ALBUM;
			else if (position - mArtistsCount < mAlbumsCount) return TYPE_CONTENT_ALBUM;
		}

		if (mTracksCount > 0) {
			if (position - mAlbumsCount - mArtistsCount == 0) return TYPE_HEADER_TRACK;
			else if (position - mAlbumsCount - mArtistsCount < mTracksCount) return TYPE_CONTENT_TRACK;
		}
		// Reached for a position at or past getItemCount, which no section claims.
		throw new RuntimeException("there is no type that matches the position you checked");
	}

	@Override
	public int getItemCount()
	{
		// Sum of section counts with headers; 0 when every section is hidden.
		return mAlbumsCount + mArtistsCount + mTracksCount;
	}

	/**
	 * Add a new search response to replace old and display in the correct category
	 *
	 * @param searchResponse - Search result response
	 */
	public void addResponse(SearchResponse searchResponse)
	{
		// artists, albums and tracks are each dereferenced, so the response must carry all three
		// wrappers even when a list inside is null.
		mArtists = searchResponse.artists.content;
		mAlbums = searchResponse.albums.content;
		mTracks = searchResponse.tracks.content;
		// A null or empty list gets count 0 here, so an empty section shows no header.
		mAlbumsCount = mAlbums != null && mAlbums.size() > 0 ? mAlbums.size() + 1 : 0;
		mArtistsCount = mArtists != null && mArtists.size() > 0 ? mArtists.size() + 1 : 0;
		mTracksCount = mTracks != null && mTracks.size() > 0 ? mTracks.size() + 1 : 0;
		// Rebinds every row, since section sizes and offsets may all have shifted.
		notifyDataSetChanged();
	}

	/**
	 * One holder type serves all three headers; the text set in bind decides which it shows.
	 */
	public static class HeaderHolder extends RecyclerView.ViewHolder
	{

		@BindView(android.R.id.title)
		TextView mTitleView;

		public HeaderHolder(View itemView)
		{
			super(itemView);
			// ButterKnife fills the @BindView fields from itemView; they stay package-private,
			// which lets the binding class in this package assign them.
			ButterKnife.bind(this, itemView);
		}
	}

	public static class SearchTrackHolder extends RecyclerView.ViewHolder
	{

		@BindView(android.R.id.icon)
		ImageView mArtwork;

		@BindView(android.R.id.title)
		TextView mTitleView;

		@BindView(android.R.id.text2)
		TextView mSubtitle;

		public SearchTrackHolder(View itemView)
		{
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	public static class SearchArtistHolder extends RecyclerView.ViewHolder
	{

		@BindView(android.R.id.icon)
		ImageView mArtwork;

		@BindView(android.R.id.title)
		TextView mTitleView;

		public SearchArtistHolder(View itemView)
		{
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	public static class SearchAlbumHolder extends RecyclerView.ViewHolder
	{

		@BindView(android.R.id.icon)
		ImageView mArtwork;

		@BindView(android.R.id.title)
		TextView mTitleView;

		@BindView(android.R.id.text2)
		TextView mSubtitle;

		public SearchAlbumHolder(View itemView)
		{
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}
}
