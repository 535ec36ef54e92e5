/*
 * Shows the News tab: a ViewPager of banners as the list header, above albums fed by a merged
 * request of the recommended and newest queries. onCreateView binds the list, builds the albums
 * adapter, inflates the banner pager with its own endless adapter and sets the header-wrapped
 * adapter on the list. Banner taps go to Utils.handleBannerTarget, and album taps open
 * FragmentAlbumNetwork through the drawer activity. onDestroyView releases the ButterKnife binding
 * made in onCreateView.
 */
package com.belmenix.muzodajnia.network;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.adapter.DataRequestInterface;
import com.belmenix.muzodajnia.adapter.EndlessRecyclerAdapter;
import com.belmenix.muzodajnia.adapter.EndlessViewPagerAdapter;
import com.belmenix.muzodajnia.adapter.MergedDataRequestInterface;
import com.belmenix.muzodajnia.albums.FragmentAlbumNetwork;
import com.belmenix.muzodajnia.js2p.Album;
import com.belmenix.muzodajnia.js2p.WidgetBannerItemElement;
import com.belmenix.muzodajnia.util.FormatUtils;
import com.belmenix.muzodajnia.util.Utils;
import com.belmenix.muzodajnia.views.AutoImageView;
import com.belmenix.ripple.RippleUtils;

/**
 * The News tab: the banners over the recommended and the newest albums.
 */
public class FragmentRecommends extends Fragment {

    /**
     * Bound in onCreateView and cleared by the unbinder in onDestroyView.
     */
    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;
    /**
     * Kept from bind so onDestroyView can clear the bound view field.
     */
    private Unbinder mUnbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_no_inset, container, false);
        // Must run before mRecyclerView is used below, since the field is null until then.
        mUnbinder = ButterKnife.bind(this, view);

        // The adapter gives the list its layout manager, which the header's layout params come from.
        AlbumsAdapter adapter = new AlbumsAdapter(mRecyclerView, getContext(),
                new MergedDataRequestInterface<>(new RemoteQueries.GetAllRecommended(), new RemoteQueries.GetAllAlbums()));
        // Inflated with the list as parent but not attached, so its layout params are created for
        // the RecyclerView; the adapter places it as the header.
        ViewPager banners = (ViewPager) inflater.inflate(R.layout.banner_pager, mRecyclerView, false);
        banners.setAdapter(new BannersAdapter(getContext()));
        // The adapter returned by withHeaderView is what the list uses, so the banners scroll away
        // with the albums.
        mRecyclerView.setAdapter(adapter.withHeaderView(banners));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the fragment's own view teardown, the bound list field is set to null.
        mUnbinder.unbind();
    }

    private class BannersAdapter extends EndlessViewPagerAdapter<WidgetBannerItemElement> {

        BannersAdapter(Context ctx) {
            // The banners come from their own query, apart from the album pages.
            super(ctx, new RemoteQueries.GetAllBanners());
        }

        @Override
        public View onCreateViewAndBindData(ViewGroup container, final WidgetBannerItemElement item, int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.banner_item, container, false);
            // A banner element without a banner item keeps the layout's default image and title
            // but still gets the click listener below.
            if (item.bannerItem != null) {
                ((AutoImageView) view.findViewById(android.R.id.icon))
                        .setImageURI(FormatUtils.getImage(item.bannerItem.image, Utils.ImageSize.LARGE));
                ((TextView) view.findViewById(android.R.id.title)).setText(item.bannerItem.title);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole element is passed, not only its banner item, so the target is
                    // resolved from the element.
                    Utils.handleBannerTarget((AbsActivityDrawer) getActivity(), item);
                }
            });
            return view;
        }
    }

    private class AlbumsAdapter extends EndlessRecyclerAdapter<Album, AlbumHolder> {

        AlbumsAdapter(RecyclerView rv, Context ctx, DataRequestInterface<Album> dataRequest) {
            // The request here is the merged recommended-and-newest request built in onCreateView.
            super(rv, ctx, dataRequest);
        }

        @Override
        public AlbumHolder onCreateViewHolderObject(ViewGroup parent, int viewType) {
            // The row is not attached here; RecyclerView adds it.
            return new AlbumHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_album_item, parent, false));
        }

        @Override
        public void onBindViewHolderData(AlbumHolder holder, final Album album, int position) {
            holder.image.setImageURI(FormatUtils.getImage(album.image, Utils.ImageSize.MEDIUM));
            holder.title.setText(album.title);
            // Only the first artist is shown; a null or empty artist list sets the text to null.
            holder.artist.setText(album.artists != null && !album.artists.isEmpty() ? album.artists.get(0).name : null);
            // A new menu helper is made on every bind so the row's menu button acts on the album
            // bound now.
            new NetworkAlbumMenuHelper(getContext()).setupPopupMenu(album, holder.menu);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AbsActivityDrawer) getActivity()).loadFragment(FragmentAlbumNetwork.getInstance(album),
                            FragmentAlbumNetwork.class.getName());
                }
            });
        }
    }

    /**
     * Holds one album row's views, looked up once when the holder is made.
     */
    static class AlbumHolder extends RecyclerView.ViewHolder {
        final AutoImageView image;
        final TextView title, artist;
        final ImageButton menu;

        AlbumHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(android.R.id.icon);
            title = itemView.findViewById(android.R.id.title);
            artist = itemView.findViewById(R.id.artist);
            menu = itemView.findViewById(R.id.menu);
            // Every album row gets the same rectangular press feedback.
            RippleUtils.setRippleDrawable(itemView.getContext(), itemView, R.drawable.ripple_button_rect);
        }
    }

    public static FragmentRecommends getInstance() {
        return new FragmentRecommends();
    }
}
