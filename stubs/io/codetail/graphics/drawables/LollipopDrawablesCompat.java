package io.codetail.graphics.drawables;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for io.codetail.graphics.drawables.LollipopDrawablesCompat of the ripple backport (no
 * registry serves it): getDrawable hands on to the platform's resources, so from API 21 a
 * &lt;ripple&gt; resource gives the platform RippleDrawable. The backport's own inflation for older
 * platforms is not here: there a &lt;ripple&gt; resource throws Resources.NotFoundException.
 */
public class LollipopDrawablesCompat {

    public static Drawable getDrawable(Resources res, int resid, Resources.Theme theme) {
        return Android.isLollipop() ? res.getDrawable(resid, theme) : res.getDrawable(resid);
    }
}
