/*
 * Connects FragmentRecommendations' view fields to the inflated layout and disconnects them again.
 * The constructor looks up each field's view by id in source and writes it into the target. unbind
 * later sets all those fields to null and drops the target.
 */
package com.belmenix.muzodajnia.recommendations;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;

public class FragmentRecommendations_ViewBinding implements Unbinder {
	private FragmentRecommendations target;


	public FragmentRecommendations_ViewBinding(FragmentRecommendations target, View source) {
		this.target = target;

		// The required-view lookups throw if a view id is absent from the layout. The AsType
		// variant also casts the view to the field's class, here Toolbar or LinearLayout.
		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		target.mArtistsLayout = Utils.findRequiredViewAsType(source, R.id.artists_layout, "field 'mArtistsLayout'", LinearLayout.class);
		target.mAlbumsLayout = Utils.findRequiredViewAsType(source, R.id.albums_layout, "field 'mAlbumsLayout'", LinearLayout.class);
		target.mAlbum1Layout = Utils.findRequiredViewAsType(source, R.id.album1, "field 'mAlbum1Layout'", LinearLayout.class);
		target.mAlbum2Layout = Utils.findRequiredViewAsType(source, R.id.album2, "field 'mAlbum2Layout'", LinearLayout.class);
		target.mAlbum3Layout = Utils.findRequiredViewAsType(source, R.id.album3, "field 'mAlbum3Layout'", LinearLayout.class);
		target.mTracksLayout = Utils.findRequiredViewAsType(source, R.id.tracks_layout, "field 'mTracksLayout'", LinearLayout.class);
		target.mArtistsHeader = Utils.findRequiredView(source, R.id.artists_header, "field 'mArtistsHeader'");
		target.mAlbumsHeader = Utils.findRequiredView(source, R.id.albums_header, "field 'mAlbumsHeader'");
		target.mTracksHeader = Utils.findRequiredView(source, R.id.tracks_header, "field 'mTracksHeader'");
		target.mEmptyView = Utils.findRequiredView(source, R.id.error_view, "field 'mEmptyView'");
	}


	@Override
	public void unbind() {
		FragmentRecommendations target = this.target;
		// A second unbind hits this check, because target was cleared by the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// The reference is dropped before the fields are nulled, so this binding no longer holds
		// on to the fragment.
		this.target = null;

		target.mToolbar = null;
		target.mArtistsLayout = null;
		target.mAlbumsLayout = null;
		target.mAlbum1Layout = null;
		target.mAlbum2Layout = null;
		target.mAlbum3Layout = null;
		target.mTracksLayout = null;
		target.mArtistsHeader = null;
		target.mAlbumsHeader = null;
		target.mTracksHeader = null;
		target.mEmptyView = null;
	}
}
