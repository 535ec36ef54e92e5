/*
 * Runs the step where the user types the verification code for a phone number and either hands it
 * back to the caller or checks it with the server. onCreateView reads the mode flags from the
 * arguments, binds the views, and wires the code field and both buttons. In registration mode,
 * confirming returns the code in the activity result. Otherwise the code is posted, and on success
 * any returned tokens are stored, profile and permissions are refreshed, and the host finishes or
 * moves on to payment. getInstance is the intended way to build the fragment, since the flags are
 * read only from its arguments.
 */
package com.belmenix.muzodajnia.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;
import com.belmenix.muzodajnia.js2p.PincodeVerifyRequest;
import com.belmenix.muzodajnia.js2p.PincodeVerifyResponse;
import com.belmenix.muzodajnia.login.Credentials;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.profile.ProfileHolder;
import com.belmenix.muzodajnia.util.Permissions;
import com.belmenix.ripple.RippleUtils;

import java.io.IOException;

public class FragmentConfirmMsisdn extends Fragment {

	/**
	 * Argument keys written by getInstance and read back in onCreateView; they are public so other
	 * code can build the same bundle.
	 */
	public static final String IS_EXISTING_MUZO_ACCOUNT = "isExistingMuzoAccount";
	public static final String IS_EDIT = "isEdit";
	public static final String IS_REGISTRATION = "isRegistration";

	private static final String TAG = "n7.FragConfirmMsisdn";

	/**
	 * When true, a successful check shows the account-merged toast and closes the host instead of
	 * going on to payment.
	 */
	private boolean mIsExistingMuzoAccount;
	/**
	 * Offer type ordinal, used only to build FragmentPaymentDB after a successful check in offer
	 * mode.
	 */
	private int mType;
	private boolean mIsEdit;
	private boolean mIsRegistration;

	@BindView(android.R.id.title) TextView mTitle;
	@BindView(android.R.id.button1) TextView mConfirmLaterBtn;
	@BindView(android.R.id.button2) TextView mConfirmBtn;

	@BindView(R.id.code) EditText mCode;

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.activity_dialog_confirm_msisdn, container, false);
		ButterKnife.bind(this, view);

		// Without arguments every flag stays false and mType keeps the int default 0, not the
		// NORMAL ordinal used as the fallback below.
		if(getArguments() != null) {
			mIsExistingMuzoAccount = getArguments().getBoolean(IS_EXISTING_MUZO_ACCOUNT, false);
			// The key is a literal that FragmentConfirmMsisdnRequired also uses, so both screens
			// pass the offer type through the same bundle entry.
			mType = getArguments().getInt("FragmentOfferDescription.OFFER", OfferKeeper.OfferType.NORMAL.ordinal());
			mIsEdit = getArguments().getBoolean(IS_EDIT, false);
			mIsRegistration = getArguments().getBoolean(IS_REGISTRATION, false);
		}

		final int redColor = ContextCompat.getColor(MuzodajniaApp.getContext(), R.color.muzodajnia_red);
		final int redAlphaColor = ContextCompat.getColor(MuzodajniaApp.getContext(), R.color.muzodajnia_red_alpha);

		mTitle.setText(getString(R.string.confirm_phone_number));
		// All three callbacks apply one rule: any text gives full red and an empty field gives the
		// faded red. The colour is only a cue, because the button is never disabled and an empty
		// code can still be sent.
		mCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
				if(s.length() > 0) {
					mConfirmBtn.setTextColor(redColor);
				} else {
					mConfirmBtn.setTextColor(redAlphaColor);
				}
			}

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
				if(s.length() > 0) {
					mConfirmBtn.setTextColor(redColor);
				} else {
					mConfirmBtn.setTextColor(redAlphaColor);
				}
			}

			@Override
			public void afterTextChanged(final Editable s) {
				if(s.length() > 0) {
					mConfirmBtn.setTextColor(redColor);
				} else {
					mConfirmBtn.setTextColor(redAlphaColor);
				}
			}
		});

		mConfirmLaterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// RESULT_FIRST_USER lets the caller tell "confirm later" apart from RESULT_OK,
				// which carries the code.
				if(mIsRegistration) {
					getActivity().setResult(Activity.RESULT_FIRST_USER);
					getActivity().finish();
				} else {
					getActivity().onBackPressed();
				}
			}
		});

		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Only surrounding whitespace is removed; inner spaces and an empty string are
				// passed on unchanged.
				final String code = mCode.getText().toString().trim();

				if(mIsRegistration) {
					// During registration the code is handed back to the calling activity
					final Intent i = new Intent();
					// The caller reads the code from the "CODE" extra of the result intent.
					i.putExtra("CODE", code);
					getActivity().setResult(Activity.RESULT_OK, i);
					getActivity().finish();
				} else {
					final PincodeVerifyRequest request = new PincodeVerifyRequest(code);

					new RemoteCaller<>(new RemoteQueries.PostPincodeMsisdnRequest()
							.withRequest(request))
							.withOnCallCompleted(new RemoteCaller.OnCallCompleted<PincodeVerifyResponse>() {
								@Override
								public void onCallSuccess(PincodeVerifyResponse response) {
									// If either token is missing the stored credentials are left
									// as they were, with only a warning logged; the refreshes
									// below still run.
									if(response != null && response.token != null) {
										if(response.token.access_token == null || response.token.refresh_token == null) {
											Log.w(TAG, "Got new access token instance, but access_token or refresh_token are null!");
										} else {
											Credentials.getInstance().setCredentials(
													response.token.access_token,
													response.token.refresh_token,
													response.token.expires_in);
										}
									}

									// Runs even when no token came back, so profile and
									// permissions are reloaded after any successful check.
									ProfileHolder.getInst().refresh();
									Permissions.getInst().refresh();

									// The response can arrive after the fragment has been
									// detached, so getActivity() may be null and each branch
									// checks it.
									final FragmentActivity activity = getActivity();

									// Edit takes precedence over the existing-account case, and
									// offer mode comes last. Offer mode assumes the host is
									// ActivityDialogPayments, because the cast is unchecked.
									if(mIsEdit) {
										Toast.makeText(MuzodajniaApp.getContext(), R.string.profile_changed_text, Toast.LENGTH_LONG).show();
										if(activity != null) activity.finish();
									} else if(mIsExistingMuzoAccount) {
										Toast.makeText(MuzodajniaApp.getContext(), R.string.account_merged, Toast.LENGTH_LONG).show();
										if(activity != null) activity.finish();
									} else if(activity != null) {
										((ActivityDialogPayments) activity).loadFragment(FragmentPaymentDB.getInstance(mType), FragmentPaymentDB.class.getName());
									}
								}

								@Override
								public void onCallFailed(Throwable t) {
									// A server 403 is read as a wrong code: a toast is shown and
									// the back stack is popped, which leaves this code screen.
									if(t instanceof MuzodajniaServerException && ((MuzodajniaServerException) t).getResponseCode() == 403) {
										Toast.makeText(MuzodajniaApp.getContext(), R.string.wrong_code_msisdn, Toast.LENGTH_LONG).show();
										final FragmentActivity activity = getActivity();
										if(activity != null) {
											activity.getSupportFragmentManager().popBackStack();
										}
									} else if(t instanceof IOException) {
										Toast.makeText(MuzodajniaApp.getContext(), R.string.error_network, Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(MuzodajniaApp.getContext(), R.string.error_generic, Toast.LENGTH_LONG).show();
									}
								}
							})
							.query();
				}
			}
		});

		RippleUtils.setRippleDrawable(getContext(), mConfirmBtn, R.drawable.ripple_button_rect);
		RippleUtils.setRippleDrawable(getContext(), mConfirmLaterBtn, R.drawable.ripple_button_rect);

		return view;
	}

	/**
	 * Each mode maps to at most one flag: OFFER sets none, EDIT sets IS_EDIT and REGISTRATION sets
	 * IS_REGISTRATION.
	 */
	public enum CONFIRM_MODE {
		OFFER,
		EDIT,
		REGISTRATION
	}

	@NonNull
	public static FragmentConfirmMsisdn getInstance(final boolean isExistingMuzoAccount, int type, CONFIRM_MODE mode) {
		final FragmentConfirmMsisdn instance = new FragmentConfirmMsisdn();

		final Bundle args = new Bundle();
		args.putBoolean(IS_EXISTING_MUZO_ACCOUNT, isExistingMuzoAccount);
		args.putInt("FragmentOfferDescription.OFFER", type);

		// Because only one flag is ever set, onCreateView never sees edit and registration
		// together.
		switch(mode) {
			case OFFER:
				break;
			case EDIT:
				args.putBoolean(IS_EDIT, true);
				break;
			case REGISTRATION:
				args.putBoolean(IS_REGISTRATION, true);
				break;
		}

		instance.setArguments(args);

		return instance;
	}
}
