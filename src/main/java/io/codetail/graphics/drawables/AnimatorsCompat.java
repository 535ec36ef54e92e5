/*
 * Starts ObjectAnimators while tracking them in a shared static list of weak references.
 * startWithAutoCancel first cancels every tracked animator that drives the same target with the
 * same property names in the same order, then starts the new one. The list has no locking.
 */
package io.codetail.graphics.drawables;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class AnimatorsCompat {

  /**
   * Weak references let animators be garbage collected; stale entries are pruned on each start
   * call.
   */
  static List<WeakReference<ObjectAnimator>> sRunningAnimators = new ArrayList<WeakReference<ObjectAnimator>>();

  public static void start(ObjectAnimator animator) {
    /*
     * Prevent animations with the same target and property names start
     * simultaneously
     */
    for (Iterator<WeakReference<ObjectAnimator>> it = sRunningAnimators.iterator(); it.hasNext(); ) {
      ObjectAnimator tracked = it.next().get();
      if (tracked == null || !tracked.isStarted()) {
        it.remove();
      }
    }
    sRunningAnimators.add(new WeakReference<ObjectAnimator>(animator));

    animator.start();
  }

  public static void startWithAutoCancel(ObjectAnimator animator) {
    /*
     * Other targets can be processed if specified properties are not equal
     */
    for (WeakReference<ObjectAnimator> animatorWeakReference : sRunningAnimators) {
      ObjectAnimator runningAnimator = animatorWeakReference.get();

      if (runningAnimator != null && hasSameTargetAndProperties(animator, runningAnimator)) {
        // Cancelling first keeps two animators from writing the same property at once.
        runningAnimator.cancel();
      }
    }

    start(animator);
  }

  private static boolean hasSameTargetAndProperties(ObjectAnimator x, Animator y) {
    if (y instanceof ObjectAnimator) {
      ObjectAnimator animator2 = (ObjectAnimator) y;

      PropertyValuesHolder[] values2 = animator2.getValues();
      PropertyValuesHolder[] values = x.getValues();

      // The target is compared by identity and properties by position, so [alpha, x] against [x,
      // alpha] gives false.
      if (animator2.getTarget() == x.getTarget() && values.length == values2.length) {
        for (int i = 0, size = values.length; i < size; i++) {
          PropertyValuesHolder value1 = values[i];
          PropertyValuesHolder value2 = values2[i];

          // A null property name on the new animator never counts as a match.
          if (value1.getPropertyName() == null || !value1.getPropertyName().equals(value2.getPropertyName())) {
            return false;
          }
        }

        return true;
      }
    }

    return false;
  }
}
