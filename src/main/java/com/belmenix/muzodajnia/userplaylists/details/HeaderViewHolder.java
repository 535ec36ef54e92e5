/*
 * Holds the adapter's header row at position 0, binding its title view and setting the fixed
 * tracks label once when the holder is built.
 */
package com.belmenix.muzodajnia.userplaylists.details;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.muzodajnia.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder{

    @BindView(android.R.id.title)
    TextView mText;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mText.setText(R.string.tracks);
    }

}
