/*
 * Collects a phone number, asks the server to send a code to it, and on success opens
 * FragmentConfirmMsisdn to enter that code. onCreateView reads the flags, adjusts the texts for
 * edit mode, and wires the number field and buttons. It also asks ProfileHolder for the profile,
 * and onProfileGrabbed then pre-fills any saved number. The confirm handler checks the length,
 * strips spaces and plus signs, parses the result as a long and posts it. The host activity's type
 * decides whether the next screen opens in OFFER or EDIT mode.
 */
package com.belmenix.muzodajnia.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.belmenix.muzodajnia.js2p.MsisdnPincodeRequest;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.profile.ProfileHolder;
import com.belmenix.muzodajnia.profile.ProfileWrapper;
import com.belmenix.ripple.RippleUtils;

public class FragmentConfirmMsisdnRequired extends Fragment implements ProfileHolder.OnProfileCallback {

    public static final String IS_EXISTING_MUZO_ACCOUNT = "isExistingMuzoAccount";
    public static final String IS_EDIT = "isEdit";

    private boolean mIsExistingMuzoAccount;
    /**
     * Default used when the fragment has no arguments; getInstanceForEdit overrides it with -1.
     */
    private int mType = OfferKeeper.OfferType.NORMAL.ordinal();
    private boolean mIsEdit;

    @BindView(android.R.id.text1) TextView mDesc;
    @BindView(android.R.id.title) TextView mTitle;
    @BindView(android.R.id.button1) TextView mConfirmLaterBtn;
    @BindView(android.R.id.button2) TextView mConfirmBtn;
    @BindView(R.id.phone_numer) EditText mNumber;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_dialog_input_phonenumber, container, false);
        ButterKnife.bind(this, view);

        if(getArguments() != null) {
            mIsExistingMuzoAccount = getArguments().getBoolean(IS_EXISTING_MUZO_ACCOUNT, false);
            mType = getArguments().getInt("FragmentOfferDescription.OFFER", OfferKeeper.OfferType.NORMAL.ordinal());
            mIsEdit = getArguments().getBoolean(IS_EDIT, false);
        }

        final int redColor = ContextCompat.getColor(MuzodajniaApp.getContext(), R.color.muzodajnia_red);
        final int redAlphaColor = ContextCompat.getColor(MuzodajniaApp.getContext(), R.color.muzodajnia_red_alpha);

        // Edit mode swaps the title, description and the "later" label to cancel; otherwise only
        // the title is set.
        if(!mIsEdit) {
            mTitle.setText(getString(R.string.confirm_phone_number));
        } else {
            mTitle.setText(R.string.input_new_number);
            mDesc.setText(R.string.confirm_msisdn_edit_query);
            mConfirmLaterBtn.setText(R.string.cancel);
        }

        // The button turns full red only above 8 characters, while the click check below rejects
        // only fewer than 8. So exactly 8 characters looks faded but is still accepted.
        mNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                if(s.length() > 8) {
                    mConfirmBtn.setTextColor(redColor);
                } else {
                    mConfirmBtn.setTextColor(redAlphaColor);
                }
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                if(s.length() > 8) {
                    mConfirmBtn.setTextColor(redColor);
                } else {
                    mConfirmBtn.setTextColor(redAlphaColor);
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if(s.length() > 8) {
                    mConfirmBtn.setTextColor(redColor);
                } else {
                    mConfirmBtn.setTextColor(redAlphaColor);
                }
            }
        });

        mConfirmLaterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // In both modes this only goes back; no result is set.
                getActivity().onBackPressed();
            }
        });

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The length is counted on the raw text, spaces and plus signs included, so "+1 2
                // 3 4" (8 characters) passes here even though it leaves only four digits.
                if(mNumber.getText().length() < 8) {
                    Toast.makeText(getContext(), R.string.wrong_number_length, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Example: " +12 345 678 901 " becomes "+12 345 678 901" after trim,
                // "+12345678901" once spaces are removed, and "12345678901" once the plus is
                // removed. That value parses to the long 12345678901.
                final String number = mNumber.getText().toString().trim().replace(" ", "");
                final String modifiedNumber;
                if(number.contains("+")) {
                    modifiedNumber = number.replace("+", "");
                } else {
                    modifiedNumber = number;
                }

                Long longNumber;
                // Parsing fails on letters, dashes, digits beyond the long range, or an empty
                // string, such as eight spaces that passed the length check. Any failure shows the
                // same length toast.
                try {
                    longNumber = Long.parseLong(modifiedNumber);
                } catch(NumberFormatException e) {
                    Toast.makeText(getContext(), R.string.wrong_number_length, Toast.LENGTH_SHORT).show();
                    return;
                }

                final MsisdnPincodeRequest request = new MsisdnPincodeRequest(longNumber);
                new RemoteCaller<>(new RemoteQueries.PostConfirmMsisdn()
                        .withRequest(request))
                        .withOnCallCompleted(new RemoteCaller.OnCallCompleted<Boolean>() {
                            // The server answers with a Boolean, where true means a code was sent
                            // and false means the number was refused.
                            @Override
                            public void onCallSuccess(Boolean success) {
                                if(success) {
                                    final FragmentActivity activity = getActivity();
                                    if(activity != null) {
                                        // An ActivityDialogPayments host continues the offer flow
                                        // and an ActivityDialogMsisdn host continues the edit
                                        // flow. Any other host does nothing.
                                        if(activity instanceof ActivityDialogPayments) {
                                            ((ActivityDialogPayments) activity).loadFragment(FragmentConfirmMsisdn.getInstance(mIsExistingMuzoAccount, mType, FragmentConfirmMsisdn.CONFIRM_MODE.OFFER), FragmentConfirmMsisdn.class.getName());
                                        } else if(activity instanceof ActivityDialogMsisdn) {
                                            ((ActivityDialogMsisdn) activity).loadFragment(FragmentConfirmMsisdn.getInstance(mIsExistingMuzoAccount, mType, FragmentConfirmMsisdn.CONFIRM_MODE.EDIT), FragmentConfirmMsisdn.class.getName());
                                        }
                                    }
                                } else {
                                    Toast.makeText(MuzodajniaApp.getContext(), R.string.wrong_number, Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onCallFailed(Throwable t) {
                                // Every failure, network or server, gets the same invalid-number
                                // toast.
                                Toast.makeText(MuzodajniaApp.getContext(), R.string.invalid_number, Toast.LENGTH_SHORT).show();
                            }
                        })
                        .query();
            }
        });

        RippleUtils.setRippleDrawable(getContext(), mConfirmBtn, R.drawable.ripple_button_rect);
        RippleUtils.setRippleDrawable(getContext(), mConfirmLaterBtn, R.drawable.ripple_button_rect);

        // Registers this fragment as the callback; onProfileGrabbed fills the field once the
        // profile is available.
        ProfileHolder.getInst().getProfileInfo(this);

        return view;
    }

    @Override
    public void onProfileGrabbed(ProfileWrapper profile) {
        // Pre-fills only a real number, skipping null, an empty string or a single space. Whatever
        // the user has already typed is replaced.
        if(profile != null && profile.profile != null && profile.profile.msisdn != null && !profile.profile.msisdn.equals("") && !profile.profile.msisdn.equals(" ")) {
            mNumber.setText(profile.profile.msisdn);
        }
    }

    @NonNull
    public static FragmentConfirmMsisdnRequired getInstance(final boolean isExistingMuzoAccount, int type) {
        final FragmentConfirmMsisdnRequired instance = new FragmentConfirmMsisdnRequired();

        final Bundle args = new Bundle();
        args.putBoolean(IS_EXISTING_MUZO_ACCOUNT, isExistingMuzoAccount);
        args.putInt("FragmentOfferDescription.OFFER", type);
        instance.setArguments(args);

        return instance;
    }

    /**
     * The offer type -1 is not an ordinal; it only travels on to FragmentConfirmMsisdn in EDIT
     * mode, whose success path finishes the host without using it.
     */
    public static FragmentConfirmMsisdnRequired getInstanceForEdit() {
        final FragmentConfirmMsisdnRequired instance = new FragmentConfirmMsisdnRequired();

        final Bundle args = new Bundle();
        args.putBoolean(IS_EXISTING_MUZO_ACCOUNT, true);
        args.putInt("FragmentOfferDescription.OFFER", -1);
        args.putBoolean(IS_EDIT, true);
        instance.setArguments(args);

        return instance;
    }
}
