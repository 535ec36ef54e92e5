package io.codetail.animation;

import android.animation.AnimatorListenerAdapter;

/**
 * Stand-in for io.codetail.animation.ViewAnimationUtils of the CircularReveal library (no registry
 * serves it): only SimpleAnimationListener, which FragmentLogin adds to platform animators.
 */
public final class ViewAnimationUtils {

    private ViewAnimationUtils() { }

    /** A platform Animator listener that does nothing; callers override the callbacks they need. */
    public static class SimpleAnimationListener extends AnimatorListenerAdapter {
    }
}
