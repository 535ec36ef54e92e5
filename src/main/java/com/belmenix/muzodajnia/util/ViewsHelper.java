/*
 * Builds one list row for a track: the row is inflated fresh, then filled with icon, title, first
 * artist and duration. It then shows at most one of two action buttons, streaming or download,
 * depending on whether streaming is active and what the track allows. Last, it wires the row click
 * to Utils.handleTrackRowClick and attaches the network track popup menu to the row's menu button.
 */
package com.belmenix.muzodajnia.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.js2p.Track;
import com.belmenix.muzodajnia.network.NetworkTrackMenuHelper;
import com.belmenix.muzodajnia.streaming.StreamingHelper;
import com.belmenix.muzodajnia.track.DownloadTrack;
import com.belmenix.muzodajnia.track.StreamingTrack;
import com.belmenix.muzodajnia.views.AutoImageView;
import com.belmenix.muzodajnia.views.DownloadButtonView;
import com.belmenix.muzodajnia.views.StreamingStatusButtonView;
import com.belmenix.ripple.RippleUtils;

public class ViewsHelper
{
	public static View createTrackView(final Track track, LayoutInflater inflater, ViewGroup parent)
	{
		// Passing false for attachToRoot leaves adding the row to the caller, such as an adapter,
		// while parent still supplies the layout params.
		View row = inflater.inflate(R.layout.single_track_item, parent, false);

		RippleUtils.setRippleDrawable(row.getContext(), row, R.drawable.ripple_button_rect);
		((AutoImageView)row.findViewById(android.R.id.icon))
			.setImageURI(FormatUtils.getImage(track.image, Utils.ImageSize.SMALL));
		((TextView)row.findViewById(android.R.id.title)).setText(track.title);
		// The row is freshly inflated, so with no artists the artist view keeps its layout default
		// rather than stale text.
		if (track.artists != null && track.artists.size() > 0)
		{
			((TextView)row.findViewById(R.id.artist)).setText(track.artists.get(0).name);
		}
		((TextView)row.findViewById(R.id.duration)).setText(FormatUtils.formatMilis(track.duration * 1000L));

		DownloadButtonView download = (DownloadButtonView)row.findViewById(R.id.download);
		StreamingStatusButtonView streaming = (StreamingStatusButtonView)row.findViewById(R.id.streaming);

		// Streaming wins when both streaming and download are possible; the unused button loses
		// its data and is set to GONE so it takes no space.
		if (StreamingHelper.getInst().isStreaming() && StreamingTrack.canBeCreatedFrom(track))
		{
			streaming.setVisibility(View.VISIBLE);
			StreamingTrack st = new StreamingTrack(track);
			streaming.setData(st);
			download.setData(null);
			download.setVisibility(View.GONE);
		}
		else if (DownloadTrack.canBeCreatedFrom(track))
		{
			download.setVisibility(View.VISIBLE);
			DownloadTrack dt = new DownloadTrack(track);
			download.setData(dt);
			streaming.setData(null);
			streaming.setVisibility(View.GONE);
		}
		else
		{
			// hide icons
			download.setVisibility(View.INVISIBLE);
			streaming.setVisibility(View.INVISIBLE);
			download.setData(null);
			streaming.setData(null);
		}

		row.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Utils.handleTrackRowClick(track);
			}
		});

		ImageButton menu = (ImageButton)row.findViewById(R.id.menu);
		// The menu helper is built from the parent's context.
		new NetworkTrackMenuHelper(parent.getContext()).setupPopupMenu(track, menu);

		return row;
	}
}
