/*
 * Lets the user choose one of up to four payment actions from a radio group. It then opens the
 * matching fragment in ActivityDialogPayments. PaywallOptions reports asynchronously through
 * onOptionsChecked which options apply; that callback shows those radio buttons, hides the
 * progress bar, and preselects an option when it is the only one. mSelected holds the checked
 * radio id, set either by onCheckedChanged or by that preselection, and the continue click
 * dispatches on it. mType comes from saved state or arguments and only changes the title and first
 * description.
 */
package com.belmenix.muzodajnia.user;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.ripple.RippleUtils;

public class FragmentPaymentsStart extends Fragment implements RadioGroup.OnCheckedChangeListener, PaywallOptions.PaywallOptionsListener {

    /**
     * The same key is used for the factory arguments and for saved instance state.
     */
    private static final String TYPE = "com.belmenix.muzodajnia.user.FragmentPaymentsStart.TYPE";

    @BindView(R.id.payment_options) RadioGroup mRadioGroup;
    @BindView(android.R.id.button1) TextView mCancelBtn;
    @BindView(android.R.id.button2) TextView mContinueBtn;
    @BindView(R.id.progress) ProgressBar mProgressBar;
    @BindView(R.id.text4) TextView mDescription1;
    @BindView(android.R.id.title) TextView mTitle;
    @BindView(R.id.text5) TextView mDescription2;

    @BindView(R.id.option_upgrade) RadioButton mUpgrade;
    @BindView(R.id.option_got_package) RadioButton mHasPackage;
    @BindView(R.id.option_subscription) RadioButton mChooseOffer;
    @BindView(R.id.option_change) RadioButton mChangeOffer;

    /**
     * -1 means nothing is selected yet; otherwise it holds a radio button view id.
     */
    private int mSelected = -1;
    /**
     * This is 0 when neither saved state nor arguments supply a value.
     */
    private int mType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Saved state wins over the original arguments, so a restored fragment keeps the type it
        // was saved with.
        if (savedInstanceState != null) {
            mType = savedInstanceState.getInt(TYPE);
        }
        else if (getArguments() != null) {
            mType = getArguments().getInt(TYPE);
        }

        View view = inflater.inflate(R.layout.dialogfragment_payments_start, container, false);
        ButterKnife.bind(this, view);

        // Options are requested right after binding; their arrival is handled in onOptionsChecked,
        // which null-checks the option views before showing them.
        PaywallOptions.getInstance ().getOptions(this);

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Type 1 swaps the title to the payment options text and hides the first description;
        // other values keep the layout defaults.
        if (mType == 1) {
            mTitle.setText(R.string.payment_options);
            mDescription1.setVisibility(View.GONE);
        }

        mContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is selected until the user checks an option or onOptionsChecked
                // preselects one; until then the click only shows a toast.
                if (mSelected != -1) {
                    switch (mSelected) {

                        // Each branch casts the host activity, so this fragment must be shown
                        // inside ActivityDialogPayments or the cast throws ClassCastException.
                        case R.id.option_upgrade:
                            ((ActivityDialogPayments)getActivity()).loadFragment(FragmentUpgrade.getInstance(), FragmentUpgrade.class.getName());
                            break;

                        case R.id.option_change:
                            ((ActivityDialogPayments)getActivity()).loadFragment(FragmentChangeOffer.getInstance(), FragmentChangeOffer.class.getName());
                            break;

                        case R.id.option_subscription:
                            ((ActivityDialogPayments)getActivity()).loadFragment(FragmentOffers.getInstance(), FragmentOffers.class.getName());
                            break;

                        case R.id.option_got_package:
                            ((ActivityDialogPayments)getActivity()).loadFragment(FragmentConfirmMsisdnRequired.getInstance(true, -1), FragmentConfirmMsisdnRequired.class.getName());
                            break;

                        default:
                            break;
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.select_payment_option, Toast.LENGTH_SHORT).show();
                }
            }
        });

        mRadioGroup.setOnCheckedChangeListener(this);

        RippleUtils.setRippleDrawable(getContext(), mCancelBtn, R.drawable.ripple_button_rect);
        RippleUtils.setRippleDrawable(getContext(), mContinueBtn, R.drawable.ripple_button_rect);
        RippleUtils.setRippleDrawable(getContext(), mChooseOffer, R.drawable.ripple_button_rect);
        RippleUtils.setRippleDrawable(getContext(), mChangeOffer, R.drawable.ripple_button_rect);
        RippleUtils.setRippleDrawable(getContext(), mUpgrade, R.drawable.ripple_button_rect);
        RippleUtils.setRippleDrawable(getContext(), mHasPackage, R.drawable.ripple_button_rect);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TYPE, mType);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        Resources res = MuzodajniaApp.getContext().getResources();

        // The checked option turns red and the other three turn black; an id outside these four
        // changes no option colours.
        switch (checkedId) {
            case R.id.option_got_package:
                mChooseOffer.setTextColor(res.getColor(R.color.black));
                mChangeOffer.setTextColor(res.getColor(R.color.black));
                mUpgrade.setTextColor(res.getColor(R.color.black));
                mHasPackage.setTextColor(res.getColor(R.color.muzodajnia_red));
                break;

            case R.id.option_subscription:
                mChooseOffer.setTextColor(res.getColor(R.color.muzodajnia_red));
                mChangeOffer.setTextColor(res.getColor(R.color.black));
                mUpgrade.setTextColor(res.getColor(R.color.black));
                mHasPackage.setTextColor(res.getColor(R.color.black));
                break;

            case R.id.option_change:
                mChooseOffer.setTextColor(res.getColor(R.color.black));
                mChangeOffer.setTextColor(res.getColor(R.color.muzodajnia_red));
                mUpgrade.setTextColor(res.getColor(R.color.black));
                mHasPackage.setTextColor(res.getColor(R.color.black));
                break;

            case R.id.option_upgrade:
                mChooseOffer.setTextColor(res.getColor(R.color.black));
                mChangeOffer.setTextColor(res.getColor(R.color.black));
                mUpgrade.setTextColor(res.getColor(R.color.muzodajnia_red));
                mHasPackage.setTextColor(res.getColor(R.color.black));
                break;
        }
        // Any change of the checked button turns continue red and records the id. An unexpected id
        // falls to the default case in the continue click and does nothing.
        mContinueBtn.setTextColor(res.getColor(R.color.muzodajnia_red));
        mSelected = checkedId;
    }

    public static FragmentPaymentsStart getInstance () {
        return new FragmentPaymentsStart();
    }

    /**
     * The type is stored under TYPE and read back in onCreateView.
     */
    public static FragmentPaymentsStart getInstance(int type) {
        FragmentPaymentsStart fStart = new FragmentPaymentsStart();

        Bundle bun = new Bundle();
        bun.putInt(TYPE, type);
        fStart.setArguments(bun);

        return fStart;
    }

    @Override
    public void onOptionsChecked(boolean upgrade, boolean hasPackage, boolean chooseOffer, boolean deactivateStreaming, boolean deactivateDownload, boolean activateDownload, boolean activateStreaming, boolean changeDownloadOffer) {
        Resources res = MuzodajniaApp.getContext().getResources();
        // The progress bar is hidden as soon as the options are known, whatever they are.
        mProgressBar.setVisibility(View.GONE);

        // The change option is offered when any of activateDownload, activateStreaming or
        // changeDownloadOffer is true.
        boolean changeOffer = activateDownload || activateStreaming || changeDownloadOffer;

        if (hasPackage && mHasPackage != null) {
            mHasPackage.setVisibility(View.VISIBLE);
        }

        if (upgrade && mUpgrade != null) {
            mUpgrade.setVisibility(View.VISIBLE);
        }

        if (chooseOffer && mChooseOffer != null) {
            mChooseOffer.setVisibility(View.VISIBLE);
        }

        if (changeOffer && mChangeOffer != null) {
            mChangeOffer.setVisibility(View.VISIBLE);
        }

        // At least one option is available, so the group stays visible and the second description
        // gets the payments text.
        if (upgrade || hasPackage || chooseOffer || changeOffer) {
            if (mDescription2 != null) {
                mDescription2.setText(R.string.payments_description2);
            }

            // when only one option is available, preselect it
            if (!hasPackage && !chooseOffer && !changeOffer && mUpgrade != null) {
                mUpgrade.setChecked(true);
                mUpgrade.setTextColor(res.getColor(R.color.muzodajnia_red));
                mContinueBtn.setTextColor(res.getColor(R.color.muzodajnia_red));
                mSelected = R.id.option_upgrade;
            }
            else if (!upgrade && !chooseOffer && !changeOffer && mHasPackage != null) {
                mHasPackage.setChecked(true);
                mHasPackage.setTextColor(res.getColor(R.color.muzodajnia_red));
                mContinueBtn.setTextColor(res.getColor(R.color.muzodajnia_red));
                mSelected = R.id.option_got_package;
            }
            else if (!upgrade && !hasPackage && !changeOffer && mChooseOffer != null) {
                mChooseOffer.setChecked(true);
                mChooseOffer.setTextColor(res.getColor(R.color.muzodajnia_red));
                mContinueBtn.setTextColor(res.getColor(R.color.muzodajnia_red));
                mSelected = R.id.option_subscription;
            }
            else if (!upgrade && !hasPackage && !chooseOffer && mChangeOffer != null) {
                mChangeOffer.setChecked(true);
                mChangeOffer.setTextColor(res.getColor(R.color.muzodajnia_red));
                mContinueBtn.setTextColor(res.getColor(R.color.muzodajnia_red));
                mSelected = R.id.option_change;
            }
        } else {
            if (mDescription2 != null)
                mDescription2.setText(R.string.payments_description_no_offer);

            if (mRadioGroup != null)
                mRadioGroup.setVisibility(View.GONE);
        }

    }
}
