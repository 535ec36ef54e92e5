/*
 * Hosts the payment screens in one content frame, starting with FragmentPaymentsStart and letting
 * fragments push more screens onto the back stack. While the activity exists, DownloadKeeper is
 * told that the payment dialog is visible.
 */
package com.belmenix.muzodajnia.user;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.download.DownloadKeeper;

public class ActivityDialogPayments extends AppCompatActivity
{
	public static final String FRAGMENT_TO_BE_OPENED = "com.belmenix.muzodajnia.user.ActivityDialogPayments.FRAGMENT_TO_BE_OPENED";
	public static final int FRAGMENT_NOCREDITS = 0;
	public static final int FRAGMENT_PAYMENTS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Called on every creation, before the saved-state check, so each recreation is matched by
		// the onPaymentDialogHidden call in onDestroy.
		DownloadKeeper.getInstance().onPaymentDialogShown();
		setContentView(R.layout.activity_dialog_payments);
		int position = getIntent().getIntExtra(FRAGMENT_TO_BE_OPENED, -1);
		if(savedInstanceState != null)
			return;
		// -1 means no extra was passed and uses the factory without arguments. Any other value,
		// such as FRAGMENT_NOCREDITS, is handed to FragmentPaymentsStart.
		if(position != -1)
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, FragmentPaymentsStart.getInstance(position), FragmentPaymentsStart.class.getName()).commit();
		else
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, FragmentPaymentsStart.getInstance(), FragmentPaymentsStart.class.getName()).commit();
	}

	@Override
	protected void onDestroy()
	{
		DownloadKeeper.getInstance().onPaymentDialogHidden();
		super.onDestroy();
	}

	public void loadFragment(Fragment fragment, String name)
	{
		getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit, R.anim.fragment_pop_enter, R.anim.fragment_pop_exit).replace(R.id.content_frame, fragment, name).addToBackStack(name).commit();
	}
}
