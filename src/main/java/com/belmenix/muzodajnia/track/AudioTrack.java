/*
 * Wraps a Track record as a playable SerializableTrack, and subclasses decide how it is delivered
 * through getDownloadUrl and getDistributionType. Each instance owns its own Track built from the
 * source's fields, and the getters and setters read and write that one object. Interface metadata
 * is derived from it: the first artist stands for the track, and the album image is used before
 * the track image. Identity rests on the id alone, which drives both equals and hashCode.
 */
package com.belmenix.muzodajnia.track;

import com.belmenix.audio.TrackInterface;
import com.belmenix.muzodajnia.js2p.Album;
import com.belmenix.muzodajnia.js2p.Artist;
import com.belmenix.muzodajnia.js2p.DistributionUsage;
import com.belmenix.muzodajnia.js2p.Image;
import com.belmenix.muzodajnia.js2p.RbtInfo;
import com.belmenix.muzodajnia.js2p.Sound;
import com.belmenix.muzodajnia.js2p.Stream;
import com.belmenix.muzodajnia.js2p.Track;
import com.belmenix.muzodajnia.streaming.SerializableTrack;
import com.belmenix.muzodajnia.util.FormatUtils;
import com.belmenix.muzodajnia.util.Utils;

import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class AudioTrack implements SerializableTrack {

	/**
	 * Size used both for the album image and for the fallback track image.
	 */
	private static final Utils.ImageSize DEFAULT_IMAGE_SIZE = Utils.ImageSize.LARGE;

	private final Track mTrack;


	/**
	 * Builds a Track from the given parts and passes it through the copying constructor, so a
	 * second Track is made from the first.
	 */
	protected AudioTrack(Album album, List<Artist> artists,
						 List<DistributionUsage> distributionUsages,
						 String downloadUrl, long duration, long id, Image image,
						 RbtInfo rbtInfo,
						 Sound sound,
						 Stream stream, String title, long trackPosition,
						 Track.Type type, long volumeNumber) {
		this(new Track(album, artists, distributionUsages, downloadUrl, duration, id, image,
				rbtInfo, sound, stream, title, trackPosition, type, volumeNumber));
	}

	protected AudioTrack(Track track) {
		// Keeps a new Track built from the source's fields rather than the source itself, so
		// setters here assign to this object's Track without touching the caller's.
		mTrack = new Track(track.album,
				track.artists,
				track.distributionUsages,
				track.downloadUrl,
				track.duration,
				track.id,
				track.image,
				track.rbtInfo,
				track.sound,
				track.stream,
				track.title,
				track.trackPosition,
				track.type,
				track.volumeNumber);
	}

	protected AudioTrack(AudioTrack track) {
		this(track.getTrack());
	}

	@Override
	public long getId() {
		return mTrack.id;
	}

	@Override
	public long getDurationMillis() {
		// The stored duration is read as seconds, so 215 becomes 215000.
		return TimeUnit.SECONDS.toMillis(mTrack.duration);
	}

	@Override
	public int getRating() {
		return 0;
	}

	@Override
	public long getNumber() {
		return getTrackPosition();
	}

	@Override
	public String getTrackTitle() {
		return getTitle();
	}

	@Override
	public String getArtistName() {
		final Artist artist = getArtist();
		return artist == null ? null : artist.name;
	}

	@Override
	public String getAlbumTitle() {
		final Album album = getAlbum();
		return album == null ? null : album.title;
	}

	@Override
	public String getAlbumImage() {
		// The album image at LARGE size comes first; only when that gives null is the track's own
		// image used at the same size.
		final String albumImageUrl = FormatUtils.getAlbumImage(getAlbum(), DEFAULT_IMAGE_SIZE);
		return albumImageUrl == null ? FormatUtils.getImage(getImage(), DEFAULT_IMAGE_SIZE) : albumImageUrl;
	}

	@Override
	public String getGenreTitle() {
		return null;
	}

	@Override
	public boolean equals(TrackInterface otherTrack) {
		// The same instance or the same id counts as equal, and null never does; any
		// TrackInterface with a matching id matches, whatever its class.
		return this == otherTrack || (otherTrack != null && getId() == otherTrack.getId());
	}

	public abstract String getDownloadUrl();

	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		// Any AudioTrack subclass qualifies, so a DownloadTrack and a StreamingTrack with the same
		// id are equal; final stops subclasses from changing this.
		if (o == null || !(o instanceof AudioTrack)) return false;

		AudioTrack that = (AudioTrack) o;

		return getId() == that.getId();
	}

	/**
	 * hashCode follows the id, so changing it while the track sits in a hash-based set or map
	 * leaves it filed under its old hash.
	 */
	public void setId(long id) {
		mTrack.id = id;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int the way Long.hashCode does, so equal ids always give
		// equal hashes.
		return mTrack != null ? (int) (getId() ^ (getId() >>> 32)) : 0;
	}

	@Override
	public String toString() {
		return "AudioTrack{" +
				super.toString() +
				", mTrack=" + mTrack +
				'}';
	}

	public Album getAlbum() {
		return mTrack.album;
	}

	public void setAlbum(Album album) {
		this.mTrack.album = album;
	}

	public long getAlbumId() {
		final Album album = getAlbum();
		return album == null ? 0 : album.id;
	}

	public long getArtistId() {
		final Artist artist = getArtist();
		return artist == null ? 0 : artist.id;
	}

	public List<Artist> getArtists() {
		return mTrack.artists;
	}

	public void setArtists(List<Artist> artists) {
		this.mTrack.artists = artists;
	}

	public List<DistributionUsage> getDistributionUsages() {
		return mTrack.distributionUsages;
	}

	public void setDistributionUsages(List<DistributionUsage> distributionUsages) {
		this.mTrack.distributionUsages = distributionUsages;
	}

	public abstract DistributionUsage getDistributionType();

	public void setDownloadUrl(String downloadUrl) {
		this.mTrack.downloadUrl = downloadUrl;
	}

	public void setDuration(long duration) {
		this.mTrack.duration = duration;
	}

	public Image getImage() {
		return mTrack.image;
	}

	public void setImage(Image image) {
		this.mTrack.image = image;
	}

	public RbtInfo getRbtInfo() {
		return mTrack.rbtInfo;
	}

	public void setRbtInfo(RbtInfo rbtInfo) {
		this.mTrack.rbtInfo = rbtInfo;
	}

	public Sound getSound() {
		return mTrack.sound;
	}
	public void setSound(Sound sound) {
		this.mTrack.sound = sound;
	}

	public Stream getStream() {
		return mTrack.stream;
	}

	public void setStream(Stream stream) {
		this.mTrack.stream = stream;
	}

	public String getTitle() {
		return mTrack.title;
	}

	public void setTitle(String title) {
		this.mTrack.title = title;
	}

	public Track getTrack() {
		return mTrack;
	}

	public long getTrackPosition() {
		return mTrack.trackPosition;
	}

	public void setTrackPosition(long trackPosition) {
		this.mTrack.trackPosition = trackPosition;
	}

	/**
	 * Always answers MUSIC; the type stored in the Track is not read.
	 */
	public Track.Type getType() {
		return Track.Type.MUSIC;
	}

	public long getVolumeNumber() {
		return mTrack.volumeNumber;
	}

	public void setVolumeNumber(long volumeNumber) {
		this.mTrack.volumeNumber = volumeNumber;
	}

	private Artist getArtist() {
		// Null for a missing or empty list, which getArtistName and getArtistId turn into null and
		// 0.
		return mTrack.artists == null || mTrack.artists.isEmpty() ? null : mTrack.artists.get(0);
	}
}
