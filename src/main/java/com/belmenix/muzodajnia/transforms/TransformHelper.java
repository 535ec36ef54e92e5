/*
 * Sets up a fragment's transitions: on API 21 and later it gets bounds-animating shared-element
 * enter and return transitions plus fades on enter and exit. On older versions nothing is set.
 */
package com.belmenix.muzodajnia.transforms;

import android.os.Build;
import android.transition.Fade;
import android.transition.Transition;

import androidx.fragment.app.Fragment;

public class TransformHelper
{
	public static void setUp(final Fragment frag)
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			final Transition sharedEnterTrans = new MuzoLogoTransform();
			frag.setSharedElementEnterTransition(sharedEnterTrans);
			final Transition sharedExitTrans = new MuzoLogoTransform();
			frag.setSharedElementReturnTransition(sharedExitTrans);
			Transition fade = new Fade();
			frag.setEnterTransition(fade);
			frag.setExitTransition(new Fade());
		}
	}

}
