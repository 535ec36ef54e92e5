/*
 * Dialog-styled screen for a user who is not logged in. It lists the lines of a string array, each
 * with an info icon in front. The cancel button closes the screen. The login button clears the
 * continue-without-login flag and opens the welcome screen.
 */
package com.belmenix.muzodajnia.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivity;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.welcome.ActivityWelcome;
import com.belmenix.ripple.RippleUtils;

public class ActivityDialogNotLoggedIn extends AbsActivity
{
	@BindView(android.R.id.text1) TextView mDescription;
	@BindView(android.R.id.button1) View mCancelBtn;
	@BindView(android.R.id.button2) View mLoginBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_not_logged_in);
		ButterKnife.bind(this);

		final String[] points = getResources().getStringArray(R.array.what_a_wonderful_world);
		String plainDescription = "";
		// Each point becomes two spaces, the text and a newline, so every line is exactly
		// points[i].length() + 3 characters long.
		for(int i = 0; i < points.length; i++)
		{
			plainDescription += "  " + points[i];
			plainDescription += "\n";
		}
		final SpannableStringBuilder description = new SpannableStringBuilder(plainDescription);
		Bitmap infoIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_payment_info);
		int offset = 0;
		for(int i = 0; i < points.length; i++)
		{
			// the icon replaces the first of the two leading spaces of each line
			description.setSpan(new ImageSpan(this, infoIcon, ImageSpan.ALIGN_BASELINE), offset, offset + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			// Moves to the first space of the next line. For points "ab" and "cde" the text is "
			// ab\n  cde\n", so the spans start at 0 and 5.
			offset += points[i].length() + 3;
		}
		mDescription.setText(description, TextView.BufferType.SPANNABLE);

		mCancelBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		mLoginBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The flag is reset before the welcome screen opens, and this activity is not
				// finished here.
				LoginHelper.getInstance().setContinueNotLoggedIn(false);
				ActivityWelcome.launch(ActivityDialogNotLoggedIn.this);
			}
		});

		RippleUtils.setRippleDrawable(this, mCancelBtn, R.drawable.ripple_button_rect);
		RippleUtils.setRippleDrawable(this, mLoginBtn, R.drawable.ripple_button_rect);
	}

}
