/*
 * Shows the number-change flow: the first launch puts FragmentConfirmMsisdnRequired in edit mode
 * into content_frame, and loadFragment swaps in later steps with animations and a back-stack
 * entry.
 */
package com.belmenix.muzodajnia.user;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.belmenix.muzodajnia.R;

/**
 * Dialog that changes the user's phone number: the new number first, then the SMS code.
 */
public class ActivityDialogMsisdn extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_payments);
		// On recreation the fragment manager restores the current step itself, so adding it again
		// would stack a duplicate.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, FragmentConfirmMsisdnRequired.getInstanceForEdit(), FragmentConfirmMsisdnRequired.class.getName()).commit();
	}

	public void loadFragment(Fragment fragment, String name)
	{
		getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit, R.anim.fragment_pop_enter, R.anim.fragment_pop_exit).replace(R.id.content_frame, fragment, name).addToBackStack(name).commit();
	}
}
