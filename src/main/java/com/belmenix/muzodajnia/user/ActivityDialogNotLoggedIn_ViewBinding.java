/*
 * Looks up the three views of ActivityDialogNotLoggedIn by their Android ids, stores them in its
 * fields, and clears them again on unbind. A missing view, or one of the wrong type, fails at bind
 * time with the field name in the message.
 */
package com.belmenix.muzodajnia.user;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityDialogNotLoggedIn_ViewBinding implements Unbinder
{
	private ActivityDialogNotLoggedIn target;

	@UiThread
	public ActivityDialogNotLoggedIn_ViewBinding(ActivityDialogNotLoggedIn target)
	{
		// Searches the window's decor view, so the activity's content view must already be set.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public ActivityDialogNotLoggedIn_ViewBinding(ActivityDialogNotLoggedIn target, View source)
	{
		this.target = target;

		target.mDescription = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'mDescription'", TextView.class);
		target.mCancelBtn = Utils.findRequiredView(source, android.R.id.button1, "field 'mCancelBtn'");
		target.mLoginBtn = Utils.findRequiredView(source, android.R.id.button2, "field 'mLoginBtn'");
	}

	@Override
	public void unbind()
	{
		ActivityDialogNotLoggedIn target = this.target;
		// Bindings can be cleared only once; a second unbind throws.
		if(target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mDescription = null;
		target.mCancelBtn = null;
		target.mLoginBtn = null;
	}
}
