/*
 * Hosts the e-mail confirmation screens in one content frame. An intent extra chooses which of two
 * fragments opens first, and those screens can push further fragments, with animations, onto the
 * back stack.
 */
package com.belmenix.muzodajnia.user;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.belmenix.muzodajnia.R;

public class ActivityDialogEmail extends AppCompatActivity
{
	public static final String FRAGMENT_TO_BE_OPENED = "com.belmenix.muzodajnia.user.ActivityDialogEmail.FRAGMENT_TO_BE_OPENED";
	public static final int FRAGMENT_REQUIRED = 0;
	public static final int FRAGMENT_CONFIRM = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_payments);
		int position = getIntent().getIntExtra(FRAGMENT_TO_BE_OPENED, -1);
		// After recreation the fragment manager restores the fragment already shown, so adding it
		// again would stack a duplicate.
		if(savedInstanceState != null)
			return;
		// Only FRAGMENT_REQUIRED opens the required screen; a missing extra (-1), FRAGMENT_CONFIRM
		// or any other value opens FragmentConfirmEmail.
		if(position == FRAGMENT_REQUIRED)
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, FragmentConfirmEmailRequired.getInstance(), FragmentConfirmEmailRequired.class.getName()).commit();
		else
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, FragmentConfirmEmail.getInstance(), FragmentConfirmEmail.class.getName()).commit();
	}

	public void loadFragment(Fragment fragment, String name)
	{
		getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit, R.anim.fragment_pop_enter, R.anim.fragment_pop_exit).replace(R.id.content_frame, fragment, name).addToBackStack(name).commit();
	}
}
