/*
 * Applies ripple backgrounds from drawable resources to NavigationView items and plain views, with
 * an optional tint colour where 0 means no tint. Drawables are loaded through getRippleDrawable,
 * which uses the codetail compat loader and falls back to an empty drawable when the resource is
 * missing. When the background the view ends up holding is a LollipopDrawable, a
 * DrawableHotspotTouch listener is attached so touches move the ripple hotspot.
 */
package com.belmenix.ripple;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.google.android.material.navigation.NavigationView;

import io.codetail.graphics.drawables.DrawableHotspotTouch;
import io.codetail.graphics.drawables.LollipopDrawable;
import io.codetail.graphics.drawables.LollipopDrawablesCompat;

public class RippleUtils {
    private static final String TAG = "n7.Utils";

    public static void setMenuItemRipple(final Context context, final NavigationView navigationView, final int rippleEffectId) {
        setMenuItemRipple(context, navigationView, rippleEffectId, 0);
    }

    public static void setMenuItemRipple(final Context context, final NavigationView navigationView, final int rippleEffectId, int tintColor) {
        Drawable drawable = getRippleDrawable(context, rippleEffectId);

        // The tint is applied only to codetail RippleDrawable instances; other drawables are used
        // as loaded.
        if (tintColor != 0 && drawable instanceof io.codetail.graphics.drawables.RippleDrawable) {
            ((io.codetail.graphics.drawables.RippleDrawable) drawable).setColor(ColorStateList.valueOf(tintColor));
        }

        navigationView.setItemBackground(drawable);
        // The check is made on what the view actually holds, not on the local drawable.
        Drawable itemDrawable = navigationView.getItemBackground();
        if(itemDrawable instanceof LollipopDrawable) {
            // This replaces any touch listener already set on the navigation view.
            navigationView.setOnTouchListener(new DrawableHotspotTouch((LollipopDrawable) itemDrawable));
        }
    }

    public static void setRippleDrawable(final Context context, final View v, final int rippleEffectId) {
        setRippleDrawable(context, v, rippleEffectId, 0);
    }

    public static void setRippleDrawable(final Context context, final View v, final int rippleEffectId, int tintColor) {
        // -1 is a sentinel: the background is cleared (resource 0) and nothing else is applied.
        if(rippleEffectId == -1) {
            //No need to apply anything
            v.setBackgroundResource(0);
            return;
        }

        Drawable drawable = null;

        // Below Lollipop the compat drawable is installed by hand with a hotspot listener; from
        // Lollipop on, the platform resource can be used directly.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Avoid changing buttons to background only views
            v.setClickable(true);

            drawable = getRippleDrawable(context, rippleEffectId);

            if (tintColor != 0 && drawable instanceof io.codetail.graphics.drawables.RippleDrawable) {
                ((io.codetail.graphics.drawables.RippleDrawable) drawable).setColor(ColorStateList.valueOf(tintColor));
            }

            v.setBackgroundDrawable(drawable);


            Drawable background = v.getBackground();
            if(background instanceof LollipopDrawable) {
                v.setOnTouchListener(new DrawableHotspotTouch((LollipopDrawable) background));
            }
        } else {
            drawable = getRippleDrawable(context, rippleEffectId);
            // With no tint, or when the resource does not load as a codetail RippleDrawable, the
            // view is given the resource id and inflates it itself.
            if (tintColor == 0 || !(drawable instanceof io.codetail.graphics.drawables.RippleDrawable)) {
                v.setBackgroundResource(rippleEffectId);
            } else {
                ((io.codetail.graphics.drawables.RippleDrawable) drawable).setColor(ColorStateList.valueOf(tintColor));
                // Tinted path: the recoloured compat drawable becomes the background.
                v.setBackground(drawable);
            }
        }
    }

    private static Drawable getRippleDrawable(final Context ctx, final int rippleEffectId) {
        Drawable drawable;
        try {
            // Passing the theme lets theme attributes in the drawable resource resolve.
            drawable = LollipopDrawablesCompat.getDrawable(ctx.getResources(), rippleEffectId, ctx.getTheme()); //TODO: Add some caching!
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "Cannot create ripple drawable! Using fallback empty drawable!", e);
            // The fallback is loaded without a theme.
            return ctx.getResources().getDrawable(R.drawable.empty);
        }

        return drawable;
    }
}
