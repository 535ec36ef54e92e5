/*
 * Builds one offer summary screen. onCreateView reads the offer type from the arguments, takes the
 * matching offer from the OfferKeeper singleton, fills one row with fillRow and writes the
 * description text. Continue builds FragmentPayment for the same type and hands it to the hosting
 * activity, and Cancel acts as back. fillRow is static and package-visible, so it can be used
 * without an instance; describe flattens the description blocks into plain text.
 */
package com.belmenix.muzodajnia.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.js2p.Description;
import com.belmenix.muzodajnia.js2p.ExtendedOffer;
import com.belmenix.muzodajnia.js2p.Offer;
import com.belmenix.muzodajnia.js2p.Permission;
import com.belmenix.muzodajnia.js2p.SinglePaymentOffer;
import com.belmenix.muzodajnia.profile.ActivityUserProfile;
import com.belmenix.muzodajnia.util.Permissions;
import com.belmenix.ripple.RippleUtils;

import java.util.List;

/**
 * Shows the offer OfferKeeper holds for the given type (an OfferKeeper.OfferType ordinal) with its
 * description; Continue goes on to the choice of the payment method.
 */
public class FragmentOfferDescription extends Fragment {

    /**
     * Arguments key for the OfferKeeper.OfferType ordinal passed to getInstance.
     */
    private static final String OFFER = "FragmentOfferDescription.OFFER";

    @BindView(android.R.id.summary)
    LinearLayout mSummary;
    @BindView(android.R.id.text1)
    TextView mDescription;
    @BindView(android.R.id.button1)
    TextView mCancelBtn;
    @BindView(android.R.id.button2)
    TextView mContinueBtn;

    /**
     * Defaults to NORMAL, which also covers missing arguments or a missing key.
     */
    private int mType = OfferKeeper.OfferType.NORMAL.ordinal();

    public static FragmentOfferDescription getInstance(int offerType) {
        FragmentOfferDescription fragment = new FragmentOfferDescription();
        Bundle args = new Bundle();
        args.putInt(OFFER, offerType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offer_description, container, false);
        ButterKnife.bind(this, view);
        if (getArguments() != null) {
            mType = getArguments().getInt(OFFER, OfferKeeper.OfferType.NORMAL.ordinal());
        }

        // mSummary is passed only for layout params; the row is attached later, and only when a
        // matching offer is found.
        View row = inflater.inflate(R.layout.single_double_offer_item, mSummary, false);
        OfferKeeper keeper = OfferKeeper.getInstance();
        // A type whose offer is not kept shows no row; the payment screen then reports no options.
        if (mType == OfferKeeper.OfferType.NORMAL.ordinal() && keeper.getOffer() != null) {
            Offer offer = keeper.getOffer();
            fillRow(row, offer.monthPrice, offer.currency, offer.period, offer.mp3Count, offer.musicType,
                    offer.periodEvery, offer.streamingType, offer.streamingInfo);
            mDescription.setText(describe(offer.description));
            // Index 0 puts the row above whatever the layout already holds in mSummary.
            mSummary.addView(row, 0);
        } else if (mType == OfferKeeper.OfferType.EXTENDED.ordinal() && keeper.getExtendedOffer() != null) {
            ExtendedOffer offer = keeper.getExtendedOffer();
            fillRow(row, offer.monthPrice, offer.currency, offer.period, offer.mp3Count, offer.musicType,
                    offer.periodEvery, offer.streamingType, offer.streamingInfo);
            mDescription.setText(describe(offer.description));
            mSummary.addView(row, 0);
        } else if (mType == OfferKeeper.OfferType.SINGLE.ordinal() && keeper.getSinglePayment() != null) {
            SinglePaymentOffer offer = keeper.getSinglePayment();
            // A single payment supplies price instead of monthPrice, its count and streaming type
            // become strings, and the music type is fixed to "mp3". periodEvery and streamingInfo
            // are null, so text5 shows nothing and the streaming label keeps its layout text.
            fillRow(row, offer.price, offer.currency, offer.period, String.valueOf(offer.mp3Count), "mp3",
                    null, String.valueOf(offer.streamingType), null);
            // The single offer takes its text straight from info rather than through describe.
            mDescription.setText(offer.info);
            mSummary.addView(row, 0);
        }

        mContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without PAY_VIA_PLUS the phone number must be confirmed before direct billing.
                Fragment payment = FragmentPayment.getInstance(mType, Permissions.getInst().check(Permission.PAY_VIA_PLUS));
                // Only these two hosts are handled; the else branch casts to
                // ActivityDialogPayments, so the fragment must live in one of them.
                if (getActivity() instanceof ActivityUserProfile) {
                    ((ActivityUserProfile) getActivity()).loadFragment(payment, FragmentPayment.class.getName());
                } else {
                    ((ActivityDialogPayments) getActivity()).loadFragment(payment, FragmentPayment.class.getName());
                }
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel defers to the activity's back handling rather than closing anything
                // itself.
                getActivity().onBackPressed();
            }
        });
        RippleUtils.setRippleDrawable(getContext(), mCancelBtn, R.drawable.ripple_button_rect);
        RippleUtils.setRippleDrawable(getContext(), mContinueBtn, R.drawable.ripple_button_rect);
        return view;
    }

    /**
     * Fills a single_double_offer_item row. Whole prices are shown without decimals, others with
     * two; a streamingType other than null or "0" shows the streaming label.
     */
    static void fillRow(View row, double price, String currency, String period, String mp3Count, String musicType,
                        String periodEvery, String streamingType, String streamingInfo) {
        // For example, 30.0 gives "30" and 29.9 gives "29.90"; String.format uses the default
        // locale, so the decimal separator may be a comma.
        String sPrice = price == Math.round(price) ? String.valueOf((int) price) : String.format("%.2f", price);
        ((TextView) row.findViewById(R.id.text1)).setText(sPrice + " " + currency);
        ((TextView) row.findViewById(R.id.text2)).setText(period);
        ((TextView) row.findViewById(R.id.text3)).setText(mp3Count);
        ((TextView) row.findViewById(R.id.text4)).setText(musicType);
        ((TextView) row.findViewById(R.id.text5)).setText(periodEvery);
        // As in FragmentChangeOffer, a streaming-only offer (no mp3s) hides the mp3 count, type and period.
        if ("0".equals(mp3Count)) {
            row.findViewById(R.id.text3).setVisibility(View.GONE);
            row.findViewById(R.id.text4).setVisibility(View.GONE);
            row.findViewById(R.id.text5).setVisibility(View.GONE);
        }
        // For example, streamingType "1" shows the label; streamingInfo replaces the label's
        // layout text only when it is not empty.
        if (streamingType != null && !streamingType.equals("0")) {
            row.findViewById(R.id.streaming).setVisibility(View.VISIBLE);
            if (streamingInfo != null && !streamingInfo.equals("")) {
                ((TextView) row.findViewById(R.id.streaming)).setText(streamingInfo);
            }
        }
    }

    private static String describe(List<Description> descriptions) {
        // Each block adds its header, then its paragraph, then one bulleted line per benefit, each
        // ending in a newline; null parts are skipped.
        StringBuilder sb = new StringBuilder();
        if (descriptions != null) {
            for (Description d : descriptions) {
                if (d.header != null) sb.append(d.header).append('\n');
                if (d.paragraph != null) sb.append(d.paragraph).append('\n');
                if (d.benefits != null) {
                    for (String benefit : d.benefits) sb.append("• ").append(benefit).append('\n');
                }
            }
        }
        // trim removes the final newline; a null or empty list gives "".
        return sb.toString().trim();
    }
}
