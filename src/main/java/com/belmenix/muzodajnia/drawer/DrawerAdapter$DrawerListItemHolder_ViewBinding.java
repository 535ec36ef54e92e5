/*
 * Fills a drawer row holder's title TextView and icon ImageView from the row view using
 * android.R.id.title and android.R.id.icon. Each lookup requires the view to exist and to have the
 * expected type. unbind nulls both fields and works only once, because a second call finds the
 * target already cleared and throws.
 */
package com.belmenix.muzodajnia.drawer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DrawerAdapter$DrawerListItemHolder_ViewBinding implements Unbinder {
    private DrawerAdapter.DrawerListItemHolder target;

    @UiThread
    public DrawerAdapter$DrawerListItemHolder_ViewBinding(DrawerAdapter.DrawerListItemHolder target, View source) {
        this.target = target;

        target.mTitleView = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'mTitleView'", TextView.class);
        target.mIconView = Utils.findRequiredViewAsType(source, android.R.id.icon, "field 'mIconView'", ImageView.class);
    }

    @Override
    public void unbind() {
        DrawerAdapter.DrawerListItemHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleView = null;
        target.mIconView = null;
    }
}
