/*
 * Builds the navigation drawer rows from a data source that returns every DrawerItem in
 * declaration order as one non-paginated list. Each row shows the item's title and, if one is set,
 * its icon. Login state is checked at bind time. Items in the login-only set are dimmed and ignore
 * taps until LoginHelper reports a login. All other rows forward taps to the listener set through
 * setOnDrawerItemClickListener.
 */
package com.belmenix.muzodajnia.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.adapter.DataRequestInterface;
import com.belmenix.muzodajnia.adapter.EndlessRecyclerAdapter;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.ripple.RippleUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class DrawerAdapter extends EndlessRecyclerAdapter<DrawerItem, DrawerAdapter.DrawerListItemHolder> {

    private DrawerItemClickListener mDrawerItemClickListener;

    public DrawerAdapter(RecyclerView rv, Context context) {
        super(rv, context, new GetDrawerElements());
    }

    public DrawerListItemHolder onCreateViewHolderObject(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.navdraver_list_item, parent, false);
        return new DrawerListItemHolder(item);
    }

    @Override
    public void onBindViewHolderData(DrawerListItemHolder holder, final DrawerItem data, int position) {
        holder.mTitleView.setText(MuzodajniaApp.getContext().getResources().getText(data.titleResId));
        // An iconResId of 0 means the item has no icon, and the icon view is hidden so that it
        // takes no space.
        if (data.iconResId != 0) {
            holder.mIconView.setImageResource(data.iconResId);
            holder.mIconView.setVisibility(View.VISIBLE);
        } else {
            holder.mIconView.setVisibility(View.GONE);
        }

        // Rebinding, for example after DrawerRecyclerView gets a new profile, picks up a changed
        // login state.
        if (LoginHelper.getInstance().isLogged() || !isForLoggedInUserOnly(data)) {
            bindItemEnabledHolder(holder, data);
        } else {
            bindItemDisabledHolder(holder);
        }

        RippleUtils.setRippleDrawable(
                holder.itemView.getContext(),
                holder.itemView,
                R.drawable.ripple_button_rect);
    }

    /**
     * Access is keyed by icon resource. This matches YOUR_PLAYLISTS, DOWNLOAD_QUEUE,
     * RECOMMENDATIONS, FAVORITES, CLIPBOARD and RADIO, so HOME, YOUR_MUSIC and SETTINGS stay
     * usable when logged out. Giving an item a different icon changes its access rule.
     */
    private boolean isForLoggedInUserOnly(DrawerItem data) {
        return data.iconResId == R.drawable.nav_downloads
                || data.iconResId == R.drawable.nav_playlists
                || data.iconResId == R.drawable.nav_fav
                || data.iconResId == R.drawable.nav_cart
                || data.iconResId == R.drawable.nav_recommended
                || data.iconResId == R.drawable.nav_radio;
    }

    private void bindItemDisabledHolder(DrawerListItemHolder holder) {
        // Holders are recycled, so any click listener from an earlier enabled binding must be
        // removed here.
        holder.itemView.setOnClickListener(null);

        holder.mTitleView.setAlpha(0.35f);
        holder.mIconView.setAlpha(0.35f);
    }

    private void bindItemEnabledHolder(DrawerListItemHolder holder, final DrawerItem data) {
        // The listener field is read at tap time, so setting the listener later still applies to
        // rows already bound; with no listener set, taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerItemClickListener != null) {
                    mDrawerItemClickListener.onDrawerItemClick(data);
                }
            }
        });

        // Full opacity is restored because a recycled holder may still carry the 0.35 alpha from a
        // disabled binding.
        holder.mTitleView.setAlpha(1.0f);
        holder.mIconView.setAlpha(1.0f);
    }

    public void setOnDrawerItemClickListener(DrawerItemClickListener listener) {
        mDrawerItemClickListener = listener;
    }

    public static class DrawerListItemHolder extends RecyclerView.ViewHolder {
        @BindView(android.R.id.title)
        public TextView mTitleView;
        @BindView(android.R.id.icon)
        public ImageView mIconView;

        public DrawerListItemHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    public static class GetDrawerElements implements DataRequestInterface<DrawerItem> {
        @Override
        public List<DrawerItem> getData(int offset, int limit) throws IOException, MuzodajniaServerException {
            return Arrays.asList(DrawerItem.values());
        }

        @Override
        public boolean isPaginable() {
            return false;
        }

    }
}
