/*
 * Assigns the drawer header fields by ID from a source view and sets all four back to null on
 * unbind, which can run only once. The one-argument constructor uses the RecyclerView itself as
 * the source, so it searches the RecyclerView's own view hierarchy. DrawerRecyclerView.init
 * instead binds with the inflated header as the source, which goes through the two-argument
 * constructor. mUserSection is looked up without a type because its field is a plain View.
 */
package com.belmenix.muzodajnia.drawer;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.views.AutoCircleImageView;

public class DrawerRecyclerView_ViewBinding implements Unbinder {
    private DrawerRecyclerView target;

    @UiThread
    public DrawerRecyclerView_ViewBinding(DrawerRecyclerView target) {
        this(target, target);
    }

    @UiThread
    public DrawerRecyclerView_ViewBinding(DrawerRecyclerView target, View source) {
        this.target = target;

        target.mUserIcon = Utils.findRequiredViewAsType(source, android.R.id.icon, "field 'mUserIcon'", AutoCircleImageView.class);
        target.mUsername = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsername'", TextView.class);
        target.mRemainingSongs = Utils.findRequiredViewAsType(source, R.id.remaining_songs, "field 'mRemainingSongs'", TextView.class);
        target.mUserSection = Utils.findRequiredView(source, R.id.user_section, "field 'mUserSection'");
    }

    @Override
    public void unbind() {
        DrawerRecyclerView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mUserIcon = null;
        target.mUsername = null;
        target.mRemainingSongs = null;
        target.mUserSection = null;
    }
}
