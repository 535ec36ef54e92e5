/*
 * Builds the recommendations summary: artist, album and track sections, each with a header whose
 * "show more" button loads the full list fragment into the host activity. When the view is
 * created, one server query asks for recommended items with a limit of 3. Its result fills the
 * three sections, and the empty view is shown only when no section is shown. Each artist row has a
 * popup menu. On every click the menu first asks the server whether the artist is a favorite, then
 * offers add or remove, plus share. Clicks cast getActivity() to ActivityRecommendations, so the
 * fragment relies on being hosted by it.
 */
package com.belmenix.muzodajnia.recommendations;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.albums.FragmentAlbumNetwork;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.artist.FragmentArtistNetwork;
import com.belmenix.muzodajnia.favorites.FavoritesChangeManager;
import com.belmenix.muzodajnia.js2p.Album;
import com.belmenix.muzodajnia.js2p.Artist;
import com.belmenix.muzodajnia.js2p.ManageFavoritesResponse;
import com.belmenix.muzodajnia.js2p.RecommendationsData;
import com.belmenix.muzodajnia.js2p.Track;
import com.belmenix.muzodajnia.js2p.Url;
import com.belmenix.muzodajnia.network.NetworkAlbumMenuHelper;
import com.belmenix.muzodajnia.network.NetworkMenuHelper;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.util.FormatUtils;
import com.belmenix.muzodajnia.util.Utils;
import com.belmenix.muzodajnia.util.ViewsHelper;
import com.belmenix.muzodajnia.views.AutoCircleImageView;
import com.belmenix.muzodajnia.views.AutoImageView;
import com.belmenix.ripple.RippleUtils;

public class FragmentRecommendations extends Fragment {
	private static final String TAG = FragmentRecommendations.class.getName();
	/**
	 * Passed as the limit of the summary query. It matches the three fixed album slots, and
	 * displayAlbums never fills more than three whatever the list size.
	 */
	private static final int RECOMMENDATIONS_ITEM_LIMIT = 3;

	/**
	 * Shown only when displayRecommendations finds that artists, albums and tracks all report
	 * nothing shown.
	 */
	@BindView(R.id.error_view) View mEmptyView;
	@BindView(R.id.tracks_header) View mTracksHeader;
	@BindView(R.id.artists_header) View mArtistsHeader;
	@BindView(R.id.albums_header) View mAlbumsHeader;
	@BindView(R.id.toolbar) protected Toolbar mToolbar;
	@BindView(R.id.tracks_layout) LinearLayout mTracksLayout;
	@BindView(R.id.artists_layout) LinearLayout mArtistsLayout;
	@BindView(R.id.albums_layout) LinearLayout mAlbumsLayout;
	/**
	 * Fixed slots filled in list order: album 0, 1, then 2.
	 */
	@BindView(R.id.album1) LinearLayout mAlbum1Layout;
	@BindView(R.id.album2) LinearLayout mAlbum2Layout;
	@BindView(R.id.album3) LinearLayout mAlbum3Layout;


	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_favorites, container, false);
		// Every @BindView field is null until this bind runs, so it must come before any field is
		// used below.
		ButterKnife.bind(this, view);

		((AbsActivityDrawer) getActivity()).onToolbarWithBackCreated(mToolbar);

		// All three headers contain views with the same ids (title, show_more), so each lookup is
		// made on its own header rather than on the root view.
		setTitle(R.string.artists2, mArtistsHeader);
		View artistsShowMore = mArtistsHeader.findViewById(R.id.show_more);
		artistsShowMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The class name is passed as the tag for the loaded fragment, and the other
				// show-more buttons and row clicks follow the same pattern.
				String tag = FragmentRecommendedArtists.class.getName();
				((ActivityRecommendations) getActivity()).loadFragment(FragmentRecommendedArtists.getInstance(), tag);
			}
		});
		RippleUtils.setRippleDrawable(view.getContext(), artistsShowMore, R.drawable.ripple_button_rect);

		setTitle(R.string.albums, mAlbumsHeader);
		View albumsShowMore = mAlbumsHeader.findViewById(R.id.show_more);
		albumsShowMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				String tag = FragmentRecommendedAlbums.class.getName();
				((ActivityRecommendations) getActivity()).loadFragment(FragmentRecommendedAlbums.getInstance(), tag);
			}
		});
		RippleUtils.setRippleDrawable(view.getContext(), albumsShowMore, R.drawable.ripple_button_rect);

		setTitle(R.string.tracks, mTracksHeader);
		View tracksShowMore = mTracksHeader.findViewById(R.id.show_more);
		tracksShowMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				String tag = FragmentRecommendedTracks.class.getName();
				((ActivityRecommendations) getActivity()).loadFragment(FragmentRecommendedTracks.getInstance(), tag);
			}
		});
		RippleUtils.setRippleDrawable(view.getContext(), tracksShowMore, R.drawable.ripple_button_rect);

		((TextView) mEmptyView.findViewById(R.id.empty_text)).setText(R.string.empty_subtitle_recommendations);
		// The title is set after onToolbarWithBackCreated has been given the toolbar.
		mToolbar.setTitle(R.string.recommendations);

		// A new request is sent each time the view is created. The inflater is kept so the rows
		// can be built later, when the reply arrives.
		downloadRecommendations(inflater);

		return view;
	}


	public static FragmentRecommendations newInstance() {
		return new FragmentRecommendations();
	}


	private void downloadRecommendations(final LayoutInflater inflater) {
		new RemoteCaller<>(new RemoteQueries.GetAllRecommendedItems(RECOMMENDATIONS_ITEM_LIMIT))
				.withOnCallCompleted(new RemoteCaller.OnCallCompleted<RecommendationsData>() {
					@Override
					public void onCallSuccess(final RecommendationsData data) {
						// The reply can arrive after the fragment has been detached. getContext()
						// is then null, and the views are left untouched.
						if (getContext() != null) {
							displayRecommendations(data, inflater);
						}
					}


					@Override
					public void onCallFailed(final Throwable e) {
						// On failure the sections and the empty view keep their layout state. The
						// toast uses the application context, which stays usable after detach.
						Log.e(TAG, e.toString());
						Toast.makeText(MuzodajniaApp.getContext(), R.string.download_failure, Toast.LENGTH_SHORT).show();
					}
				})
				.query();
	}


	/**
	 * Sections are filled in the order artists, albums, tracks, and each method reports whether
	 * its section ended up visible. If data is null, all three stay false and the empty view is
	 * shown.
	 */
	private void displayRecommendations(final RecommendationsData data, final LayoutInflater inflater) {
		boolean tracks = false;
		boolean albums = false;
		boolean artists = false;
		if (data != null) {
			artists = displayArtists(data, inflater);
			albums = displayAlbums(data, inflater);
			tracks = displayTracks(data, inflater);
		}
		// Example: artists null, albums an empty list and tracks null gives the empty view. A
		// non-null but empty tracks list still counts as shown: its header appears with no rows,
		// and the empty view is hidden.
		if (!artists && !albums && !tracks) {
			mEmptyView.setVisibility(View.VISIBLE);
		} else {
			mEmptyView.setVisibility(View.GONE);
		}
	}


	private boolean displayTracks(final RecommendationsData data, final LayoutInflater inflater) {
		if (data.tracks != null) {
			mTracksHeader.setVisibility(View.VISIBLE);
			mTracksLayout.setVisibility(View.VISIBLE);
			// Old rows are removed first, so filling the section again replaces the rows instead
			// of adding to them.
			mTracksLayout.removeAllViews();
			for (Track track : data.tracks) {
				View trackView = ViewsHelper.createTrackView(track, inflater, mTracksLayout);
				mTracksLayout.addView(trackView);
			}
			return true;
		} else {
			mTracksHeader.setVisibility(View.GONE);
			mTracksLayout.setVisibility(View.GONE);
			return false;
		}
	}


	private boolean displayAlbums(final RecommendationsData data, final LayoutInflater inflater) {
		// Unlike the artist and track sections, an empty album list hides this section just as
		// null does.
		if (data.albums != null && !data.albums.isEmpty()) {
			mAlbumsHeader.setVisibility(View.VISIBLE);
			mAlbumsLayout.setVisibility(View.VISIBLE);

			mAlbum1Layout.removeAllViews();
			mAlbum2Layout.removeAllViews();
			mAlbum3Layout.removeAllViews();

			// Example: with 2 albums, slots 1 and 2 get views and slot 3 stays empty because it
			// was cleared above. A fourth album or later one is never displayed.
			mAlbum1Layout.addView(createAlbumView(data.albums.get(0), inflater, mAlbum1Layout));
			if (data.albums.size() > 1) {
				mAlbum2Layout.addView(createAlbumView(data.albums.get(1), inflater, mAlbum2Layout));
				if (data.albums.size() > 2) {
					mAlbum3Layout.addView(createAlbumView(data.albums.get(2), inflater, mAlbum3Layout));
				}
			}
			return true;
		} else {
			mAlbumsHeader.setVisibility(View.GONE);
			mAlbumsLayout.setVisibility(View.GONE);
			return false;
		}
	}


	private boolean displayArtists(final RecommendationsData data, final LayoutInflater inflater) {
		if (data.artists != null) {
			mArtistsHeader.setVisibility(View.VISIBLE);
			mArtistsLayout.setVisibility(View.VISIBLE);
			mArtistsLayout.removeAllViews();
			// One row is created per artist in the order received. The count is whatever the
			// server returned.
			for (Artist artist : data.artists) {
				View artistView = createArtistView(artist, inflater, mArtistsLayout);
				mArtistsLayout.addView(artistView);
			}
			return true;
		} else {
			mArtistsHeader.setVisibility(View.GONE);
			mArtistsLayout.setVisibility(View.GONE);
			return false;
		}
	}


	private View createAlbumView(final Album album, final LayoutInflater inflater, final ViewGroup container) {
		// The view is not attached here; the caller adds it to its slot.
		View view = inflater.inflate(R.layout.favorite_album_item, container, false);
		RippleUtils.setRippleDrawable(getContext(), view, R.drawable.ripple_button_rect);
		((AutoImageView) view.findViewById(android.R.id.icon)).setImageURI(
				FormatUtils.getImage(album.image, Utils.ImageSize.SMALL));
		((TextView) view.findViewById(android.R.id.title)).setText(album.title);
		// Only the first artist's name is shown. With no artists, the artist text is left as
		// inflated.
		if (album.artists != null && album.artists.size() > 0) {
			((TextView) view.findViewById(R.id.artist)).setText(album.artists.get(0).name);
		}
		final ImageButton imageButton = (ImageButton) view.findViewById(R.id.menu);
		// The album menu is set up by NetworkAlbumMenuHelper, while artist rows use setupPopup in
		// this class.
		new NetworkAlbumMenuHelper(getContext()).setupPopupMenu(album, imageButton);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The album object itself is handed to the album fragment, whereas the artist row
				// passes only artist.id.
				String tag = FragmentAlbumNetwork.class.getName();
				((ActivityRecommendations) getActivity()).loadFragment(FragmentAlbumNetwork.getInstance(album), tag);
			}
		});
		return view;
	}


	private View createArtistView(final Artist artist, final LayoutInflater inflater, final ViewGroup container) {
		View view = inflater.inflate(R.layout.favorite_artist_item, container, false);
		RippleUtils.setRippleDrawable(view.getContext(), view, R.drawable.ripple_button_rect);
		((AutoCircleImageView) view.findViewById(android.R.id.icon)).setImageURI(
				FormatUtils.getImage(artist.image, Utils.ImageSize.SMALL));
		((TextView) view.findViewById(android.R.id.title)).setText(artist.name);
		setupPopup(artist, view.findViewById(R.id.menu));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				String tag = FragmentArtistNetwork.class.getName();
				((ActivityRecommendations) getActivity()).loadFragment(FragmentArtistNetwork.getInstance(artist.id), tag);
			}
		});
		return view;
	}


	/**
	 * The menu is not built in advance. Each click on the menu button sends a
	 * CheckIfArtistFavorite query, and the menu opens only when the reply comes, anchored on the
	 * clicked view. So the favorites option follows the server's state at that moment.
	 */
	private void setupPopup(final Artist artist, final View popup) {
		popup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				new RemoteCaller<>(new RemoteQueries.CheckIfArtistFavorite(artist.id))
						.withOnCallCompleted(new RemoteCaller.OnCallCompleted<Boolean>() {
							@Override
							public void onCallSuccess(final Boolean existsInFavorites) {
								setupOptions(v, new NetworkMenuHelper.Options().withFavoritesOption(existsInFavorites));
							}


							@Override
							public void onCallFailed(final Throwable e) {
								Log.e(TAG, "Failed to retrieve favorite/no-favorite info for artist: " + artist.id);
								// If the check fails, the artist is treated as not a favorite, so
								// the menu offers "add" instead of staying closed.
								setupOptions(v, new NetworkMenuHelper.Options().withFavoritesOption(false));
							}
						})
						.query();
			}


			private void setupOptions(final View v, final NetworkMenuHelper.Options options) {
				NetworkMenuHelper.onMenuClicked(v, options, new NetworkMenuHelper.OnOptionChosenListener() {
					@Override
					protected void onAddToFavoritesChosen() {
						addToFavorites(artist);
					}


					@Override
					public void onRemoveFromFavoritesChosen() {
						removeFromFavorites(artist);
					}


					@Override
					protected void shareChosen() {
						// The intent is built now and its text is filled in only in the success
						// callback below.
						final Intent share = new Intent(Intent.ACTION_SEND);
						share.setType("text/plain");
						// The share link is fetched only when share is chosen. If the fetch fails,
						// a network error shows and no chooser opens.
						new RemoteCaller<>(new RemoteQueries.GetSharePath("artist", artist.id))
								.withOnCallCompleted(new RemoteCaller.OnCallCompleted<Url>() {
									@Override
									public void onCallSuccess(final Url data) {
										share.putExtra(Intent.EXTRA_TEXT, data.url);
										// Once the screen is closed (before the link came) there is nothing to share from.
										if (getActivity() != null) startActivity(Intent.createChooser(share, "Share with"));
									}


									@Override
									public void onCallFailed(final Throwable e) {
										Toast.makeText(MuzodajniaApp.getContext(), R.string.error_network, Toast.LENGTH_LONG).show();
									}
								})
								.query();
					}
				});
			}
		});
	}


	/**
	 * Both server outcomes give a toast. result false means the artist was already a favorite.
	 * Either way FavoritesChangeManager is notified with type ARTIST so other screens can refresh.
	 * A failed call gives only an error toast and no notification.
	 */
	private void addToFavorites(final Artist artist) {
		new RemoteCaller<>(new RemoteQueries.AddFavoriteArtist(artist.id))
				.withOnCallCompleted(new RemoteCaller.OnCallCompleted<ManageFavoritesResponse>() {
					@Override
					public void onCallSuccess(final ManageFavoritesResponse data) {
						if (data.result) {
							Toast.makeText(MuzodajniaApp.getContext(), R.string.added_to_favorites, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(MuzodajniaApp.getContext(), R.string.already_added_to_favorites, Toast.LENGTH_SHORT).show();
						}
						FavoritesChangeManager.getInstance().notifyFavoritesChanged(FavoritesChangeManager.Type.ARTIST);
					}


					@Override
					public void onCallFailed(final Throwable e) {
						Toast.makeText(MuzodajniaApp.getContext(), R.string.error_adding_to_favorites, Toast.LENGTH_SHORT).show();
					}
				})
				.query();
	}


	private void removeFromFavorites(final Artist artist) {
		final long artistId = artist.id;
		new RemoteCaller<>(new RemoteQueries.DeleteFavoriteArtist(artistId))
				.withOnCallCompleted(new RemoteCaller.OnCallCompleted<ManageFavoritesResponse>() {
					@Override
					public void onCallSuccess(final ManageFavoritesResponse data) {
						if (data.result) {
							Toast.makeText(MuzodajniaApp.getContext(), R.string.removed_from_favorites, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(MuzodajniaApp.getContext(), R.string.element_not_favorite, Toast.LENGTH_SHORT).show();
						}
						// The notification is sent even when result is false (the artist was not a
						// favorite), just as in addToFavorites.
						FavoritesChangeManager.getInstance().notifyFavoritesChanged(FavoritesChangeManager.Type.ARTIST);
					}


					@Override
					public void onCallFailed(final Throwable e) {
						Log.e(TAG, "Failed to delete from favorites, artist id: " + artistId, e);
						Toast.makeText(MuzodajniaApp.getContext(), R.string.error_deleting_from_favorites, Toast.LENGTH_SHORT).show();
					}
				})
				.query();
	}


	/**
	 * The title view is looked up inside the given header, because every header uses the same
	 * android.R.id.title id.
	 */
	private void setTitle(final int titleId, final View headerView) {
		((TextView) headerView.findViewById(android.R.id.title)).setText(titleId);
	}
}
