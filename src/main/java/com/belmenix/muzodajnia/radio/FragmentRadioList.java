/*
 * Lists the radio stations from the GetRadios query in a grid and starts a station through
 * RadioHelper when its tile is tapped. onCreateView binds the list and toolbar, sets RadiosAdapter
 * on the list, titles the toolbar and hands it to the drawer activity as a back-button toolbar.
 * RadiosAdapter asks its parent for as many grid columns as the album grid uses, inflates album
 * tiles without their menu and fills image, name and a pluralised track count for each station.
 * The adapter is static and uses only the station it is given, so a tap does not go through the
 * fragment.
 */
package com.belmenix.muzodajnia.radio;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.adapter.DataRequestInterface;
import com.belmenix.muzodajnia.adapter.EndlessRecyclerAdapter;
import com.belmenix.muzodajnia.js2p.Radio;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.util.FormatUtils;
import com.belmenix.muzodajnia.util.Utils;
import com.belmenix.muzodajnia.views.AutoImageView;

/**
 * The radio stations, in a grid. A tap starts the station through RadioHelper.
 */
public class FragmentRadioList extends Fragment {
    /**
     * Filled by ButterKnife.bind in onCreateView; null before that.
     */
    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    public static FragmentRadioList getInstance() {
        return new FragmentRadioList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A different list layout from the catalogue tabs; it must hold both the list and the
        // toolbar ids bound above.
        View contentView = inflater.inflate(R.layout.fragment_recycler_with_nice_empty, container, false);
        ButterKnife.bind(this, contentView);
        // The activity is passed as the context, which the adapter also uses to read the column
        // count.
        mRecyclerView.setAdapter(new RadiosAdapter(mRecyclerView, getActivity(), new RemoteQueries.GetRadios()));
        // Set before the toolbar becomes the action bar, which then keeps it.
        mToolbar.setTitle(R.string.radio);
        ((AbsActivityDrawer) getActivity()).onToolbarWithBackCreated(mToolbar);
        return contentView;
    }

    /**
     * Static, so it keeps no reference to the fragment; clicks call RadioHelper directly.
     */
    private static class RadiosAdapter extends EndlessRecyclerAdapter<Radio, RecyclerView.ViewHolder> {

        RadiosAdapter(RecyclerView rv, Context ctx, DataRequestInterface<Radio> dataRequest) {
            // The column count is read from a resource shared with the album grid, so radio tiles
            // and album tiles use the same layout.
            super(rv, ctx, dataRequest, ctx.getResources().getInteger(R.integer.album_grid_column_count));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolderObject(ViewGroup parent, int viewType) {
            // Reuses the album tile, whose views are looked up by id when binding.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_album_item_with_menu, parent, false);
            // A station has no menu.
            view.findViewById(R.id.menu).setVisibility(View.GONE);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is made.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolderData(RecyclerView.ViewHolder holder, final Radio radio, int position) {
            // The plain holder stores no view fields, so each bind looks the views up again.
            View view = holder.itemView;
            ((AutoImageView) view.findViewById(android.R.id.icon)).setImageURI(
                    FormatUtils.getImage(radio.image, Utils.ImageSize.MEDIUM));
            ((TextView) view.findViewById(android.R.id.title)).setText(radio.name);
            ((TextView) view.findViewById(R.id.artist)).setText(view.getResources().getQuantityString(
                    R.plurals.tracks_format, (int) radio.tracksCount, (int) radio.tracksCount));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captures this bind's station, so a recycled tile starts the station it
                    // currently shows.
                    RadioHelper.setUpRadio(radio);
                }
            });
        }
    }
}
