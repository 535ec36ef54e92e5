/*
 * Holds the metadata of a track stored on the device as an immutable value built through the
 * nested Builder. Every field is set once from a Builder, and a Builder seeded from an existing
 * LocalTrack produces a changed copy. Metadata can also be pulled from any TrackInterface, with
 * artist and album ids added when the source is an AudioTrack. Equality and hashing use the id
 * only, and only between objects of exactly the same class.
 */
package com.belmenix.muzodajnia.track;

import com.belmenix.audio.TrackInterface;
import com.belmenix.muzodajnia.streaming.SerializableTrack;

public class LocalTrack implements SerializableTrack {
	private static final long serialVersionUID = -5912866518735547515L;

	private final long mId;
	private final String mPath;
	private final long mDurationMillis;
	private final int mRating;
	private final long mNumber;
	private final String mTrackTitle;
	private final String mArtistName;
	private final String mAlbumTitle;
	private final String mAlbumImage;
	private final String mGenreTitle;
	private final long mAlbumId;
	private final long mArtistId;
	private final long mDateAdded;

	/**
	 * Copies each Builder field; fields never set on the Builder arrive as 0 or null.
	 */
	protected LocalTrack(Builder builder) {
		mId = builder.mId;
		mPath = builder.mPath;
		mDurationMillis = builder.mDurationMillis;
		mRating = builder.mRating;
		mNumber = builder.mNumber;
		mTrackTitle = builder.mTrackTitle;
		mArtistName = builder.mArtistName;
		mAlbumTitle = builder.mAlbumTitle;
		mAlbumImage = builder.mAlbumImage;
		mGenreTitle = builder.mGenreTitle;
		mAlbumId = builder.mAlbumId;
		mArtistId = builder.mArtistId;
		mDateAdded = builder.mDateAdded;
	}

	@Override
	public long getId() {
		return mId;
	}

	@Override
	public long getDurationMillis() {
		return mDurationMillis;
	}

	@Override
	public int getRating() {
		return mRating;
	}

	@Override
	public long getNumber() {
		return mNumber;
	}

	@Override
	public String getTrackTitle() {
		return mTrackTitle;
	}

	@Override
	public String getArtistName() {
		return mArtistName;
	}

	@Override
	public String getAlbumTitle() {
		return mAlbumTitle;
	}

	@Override
	public String getAlbumImage() {
		return mAlbumImage;
	}

	@Override
	public String getGenreTitle() {
		return mGenreTitle;
	}

	@Override
	public String getPath() {
		return mPath;
	}

	@Override
	public boolean equals(TrackInterface otherTrack) {
		// Routes to equals(Object), so only a LocalTrack of the same class with the same id
		// matches; an AudioTrack with that id does not.
		return equals((Object) otherTrack);
	}

	@Override
	public int hashCode(){
		// Folds the 64-bit id the same way Long.hashCode does, consistent with equals using mId
		// alone.
		return (int) (mId ^ (mId >>> 32));
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Compares exact classes rather than using instanceof, so a subclass instance never equals
		// a plain LocalTrack, even with the same id.
		if (o == null || getClass() != o.getClass()) return false;

		LocalTrack localTrack = (LocalTrack) o;

		return mId == localTrack.mId;
	}

	@Override
	public String toString() {
		return "LocalTrack{" +
				super.toString() +
				", mId=" + mId +
				", mPath='" + mPath + '\'' +
				", mDurationMillis=" + mDurationMillis +
				", mRating=" + mRating +
				", mNumber=" + mNumber +
				", mTrackTitle='" + mTrackTitle + '\'' +
				", mArtistName='" + mArtistName + '\'' +
				", mAlbumTitle='" + mAlbumTitle + '\'' +
				", mAlbumImage='" + mAlbumImage + '\'' +
				", mGenreTitle='" + mGenreTitle + '\'' +
				", mAlbumId=" + mAlbumId +
				", mArtistId=" + mArtistId +
				", mDateAdded=" + mDateAdded +
				'}';
	}

	public long getAlbumId() {
		return mAlbumId;
	}

	public long getArtistId() {
		return mArtistId;
	}

	public long getDateAdded() {
		return mDateAdded;
	}

	/**
	 * Fields start at 0 and null, and each with-method sets one field and returns this for
	 * chaining. build can be called more than once, making a new LocalTrack each time.
	 */
	public static class Builder {

		private long mId;
		private String mPath;
		private long mDurationMillis;
		private int mRating;
		private long mNumber;
		private String mTrackTitle;
		private String mArtistName;
		private String mAlbumTitle;
		private String mAlbumImage;
		private String mGenreTitle;
		private long mAlbumId;
		private long mArtistId;
		private long mDateAdded;

		public Builder() {}

		/**
		 * Seeds every field from an existing track, so a few with-calls followed by build give a
		 * modified copy.
		 */
		public Builder(LocalTrack localTrack) {
			mId = localTrack.mId;
			mPath = localTrack.mPath;
			mDurationMillis = localTrack.mDurationMillis;
			mRating = localTrack.mRating;
			mNumber = localTrack.mNumber;
			mTrackTitle = localTrack.mTrackTitle;
			mArtistName = localTrack.mArtistName;
			mAlbumTitle = localTrack.mAlbumTitle;
			mAlbumImage = localTrack.mAlbumImage;
			mGenreTitle = localTrack.mGenreTitle;
			mAlbumId = localTrack.mAlbumId;
			mArtistId = localTrack.mArtistId;
			mDateAdded = localTrack.mDateAdded;
		}

		public LocalTrack build() {
			return new LocalTrack(this);
		}

		public Builder withAlbumId(long albumId) {
			mAlbumId = albumId;
			return this;
		}

		public Builder withAlbumImage(String albumImage) {
			mAlbumImage = albumImage;
			return this;
		}

		public Builder withAlbumTitle(String albumTitle) {
			mAlbumTitle = albumTitle;
			return this;
		}

		public Builder withArtistId(long artistId) {
			mArtistId = artistId;
			return this;
		}

		public Builder withArtistName(String artistName) {
			mArtistName = artistName;
			return this;
		}

		public Builder withDateAdded(long dateAdded) {
			mDateAdded = dateAdded;
			return this;
		}

		public Builder withDurationMillis(long durationMillis) {
			mDurationMillis = durationMillis;
			return this;
		}

		public Builder withGenreTitle(String genreTitle) {
			mGenreTitle = genreTitle;
			return this;
		}

		public Builder withId(long id) {
			mId = id;
			return this;
		}

		public Builder withMetadataFrom(TrackInterface track) {
			// Copies the id, names, titles, duration, rating, number and image URL, but leaves
			// path, album id, artist id and date added as they were.
			return withId(track.getId())
					.withArtistName(track.getArtistName())
					.withDurationMillis(track.getDurationMillis())
					.withRating(track.getRating())
					.withNumber(track.getNumber())
					.withTrackTitle(track.getTrackTitle())
					.withAlbumTitle(track.getAlbumTitle())
					.withGenreTitle(track.getGenreTitle())
					.withAlbumImage(track.getAlbumImage());
		}

		public Builder withMetadataFrom(AudioTrack track) {
			// Overloads are chosen by the static type, so an AudioTrack held in a TrackInterface
			// variable goes to the other overload and gets no ids. Here the ids come from the
			// first artist and the album, and are 0 when those are missing.
			return withMetadataFrom((TrackInterface) track).withArtistId(track.getArtistId()).withAlbumId(track.getAlbumId());
		}

		public Builder withNumber(long number) {
			mNumber = number;
			return this;
		}

		public Builder withPath(String path) {
			mPath = path;
			return this;
		}

		public Builder withRating(int rating) {
			mRating = rating;
			return this;
		}

		public Builder withTrackTitle(String trackTitle) {
			mTrackTitle = trackTitle;
			return this;
		}

	}

}
