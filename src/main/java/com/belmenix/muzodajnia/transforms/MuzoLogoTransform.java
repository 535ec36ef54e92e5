/*
 * Transition set that animates a shared view's size and position, running its children together.
 */
package com.belmenix.muzodajnia.transforms;

import android.transition.ChangeBounds;
import android.transition.TransitionSet;

public class MuzoLogoTransform extends TransitionSet
{
	public MuzoLogoTransform()
	{
		setOrdering(ORDERING_TOGETHER);
		addTransition(new ChangeBounds());
	}
}
