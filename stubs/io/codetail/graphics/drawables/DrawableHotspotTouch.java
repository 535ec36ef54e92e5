package io.codetail.graphics.drawables;

import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for io.codetail.graphics.drawables.DrawableHotspotTouch of the ripple backport (no
 * registry serves it): a touch listener that moves the drawable's hotspot to the touch point and
 * leaves the event to the view.
 */
public class DrawableHotspotTouch implements View.OnTouchListener {

    private final LollipopDrawable drawable;

    public DrawableHotspotTouch(LollipopDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        drawable.setHotspot(event.getX(), event.getY());
        return false;
    }
}
