/*
 * Binds HeaderViewHolder's mText to android.R.id.title in the given view and fails if that view is
 * missing or is not a TextView. unbind sets the field back to null.
 */
package com.belmenix.muzodajnia.userplaylists.details;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HeaderViewHolder_ViewBinding implements Unbinder {
    private HeaderViewHolder target;

    public HeaderViewHolder_ViewBinding(HeaderViewHolder target, View source) {
        this.target = target;

        target.mText = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'mText'", TextView.class);
    }

    @Override
    public void unbind() {
        HeaderViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before releasing the field makes a second unbind throw instead of
        // passing silently.
        this.target = null;

        target.mText = null;
    }
}
