package io.codetail.graphics.drawables;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for io.codetail.graphics.drawables.LollipopDrawable of the ripple backport (no registry
 * serves it): the base type of the backport's own drawables, which RippleUtils tests for. The
 * platform Drawable takes touch hotspots itself (setHotspot), so nothing is added here.
 * LollipopDrawablesCompat hands every drawable on to the platform, so none of these is made.
 */
public abstract class LollipopDrawable extends Drawable {
}
