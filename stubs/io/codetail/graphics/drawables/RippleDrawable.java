package io.codetail.graphics.drawables;

import android.content.res.ColorStateList;

/**
 * Stand-in for io.codetail.graphics.drawables.RippleDrawable of the ripple backport (no registry
 * serves it): the type RippleUtils tests for and the setColor it calls. LollipopDrawablesCompat
 * hands every drawable on to the platform, whose android.graphics.drawable.RippleDrawable is not
 * this type, so RippleUtils uses the platform ripple from the resources.
 */
public abstract class RippleDrawable extends LollipopDrawable {

    public abstract void setColor(ColorStateList color);
}
