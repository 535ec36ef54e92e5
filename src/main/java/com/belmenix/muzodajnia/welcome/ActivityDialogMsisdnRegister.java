package com.belmenix.muzodajnia.welcome;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.user.FragmentConfirmMsisdn;

/**
 * The SMS-code dialog of the registration. FragmentConfirmMsisdn in REGISTRATION mode finishes it
 * with RESULT_OK and the extra "CODE", or with RESULT_FIRST_USER when the user gives up.
 */
public class ActivityDialogMsisdnRegister extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Leaving by Back or a touch outside also counts as giving up, so the caller closes its wait dialog.
		setResult(RESULT_FIRST_USER);
		setContentView(R.layout.activity_dialog_payments);
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, FragmentConfirmMsisdn.getInstance(false, -1, FragmentConfirmMsisdn.CONFIRM_MODE.REGISTRATION), FragmentConfirmMsisdn.class.getName()).commit();
	}
}
