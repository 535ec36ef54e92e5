package com.belmenix.muzodajnia.radio;

import com.belmenix.muzodajnia.js2p.Track;
import com.belmenix.muzodajnia.track.DownloadTrack;

/**
 * A queue item of a radio station: the track plus the id and name of the station it was queued
 * for. Station id 666 is the Muzo.fm live stream (MuzoFmTrack).
 */
public class RadioTrack extends DownloadTrack {

	/**
	 * Changing this breaks reading instances serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	private long mStationId;
	private String mStationName;

	/**
	 * An empty track record for subclasses to fill in through getTrack().
	 */
	public RadioTrack() {
		super(new Track());
	}

	public RadioTrack(Track track, long stationId, String stationName) {
		super(track);
		mStationId = stationId;
		mStationName = stationName;
	}

	public long getStationId() {
		return mStationId;
	}

	public void setStationId(long stationId) {
		mStationId = stationId;
	}

	public String getStationName() {
		return mStationName;
	}

	public void setStationName(String stationName) {
		mStationName = stationName;
	}

	@Override
	public String toString() {
		return "RadioTrack{" +
				super.toString() +
				", mStationId=" + mStationId +
				", mStationName='" + mStationName + '\'' +
				'}';
	}
}
