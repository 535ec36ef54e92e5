/*
 * Shows a summary of the chosen offer and starts the payment only after both agreement checkboxes
 * are ticked. The offer type arrives in the arguments as an OfferKeeper.OfferType ordinal and
 * defaults to NORMAL. setDescription reads the matching offer from the OfferKeeper singleton and
 * writes Polish text into the bound views. The checkbox listeners only recolour the continue
 * button. The continue click checks both boxes again and then passes the activity and type to
 * DBPaymentHelper.startPayment.
 */
package com.belmenix.muzodajnia.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.js2p.ExtendedOffer;
import com.belmenix.muzodajnia.js2p.Offer;
import com.belmenix.muzodajnia.js2p.SinglePaymentOffer;

/**
 * Summary of the chosen offer before starting the payment; both agreements must be accepted to continue.
 */
public class FragmentPaymentDB extends Fragment {

    @BindView(android.R.id.text1)
    TextView mDesc;

    @BindView(R.id.text5)
    TextView mDesc2;

    @BindView(R.id.checkbox_box)
    CheckBox mCheckbox1;

    @BindView(R.id.checkbox2_box)
    CheckBox mCheckbox2;

    @BindView(android.R.id.button1)
    TextView mCancelBtn;

    @BindView(android.R.id.button2)
    TextView mContinueBtn;

    /**
     * Holds an OfferType ordinal rather than the enum; it stays NORMAL when the fragment has no
     * arguments.
     */
    private int mType = OfferKeeper.OfferType.NORMAL.ordinal();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_payment_db_summary, container, false);
        ButterKnife.bind(this, view);

        if (getArguments()!= null) {
            // The key must match the one written in getInstance(int); a missing key falls back to
            // NORMAL.
            mType = getArguments().getInt("FragmentOfferDescription.OFFER", OfferKeeper.OfferType.NORMAL.ordinal());
        }

        // Runs after ButterKnife.bind because it writes into the bound TextViews, which are null
        // before binding.
        setDescription(mType);

        // Both checkboxes share updateContinueBtn, so the button colour always reflects the
        // current pair of states.
        mCheckbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateContinueBtn();
            }
        });

        mCheckbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateContinueBtn();
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        /**
         * open db gateway
         */
        mContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button stays clickable whatever its colour, so the agreements are enforced
                // here; with either box unticked only a toast appears and no payment starts.
                if (mCheckbox1.isChecked() && mCheckbox2.isChecked()) {
                    DBPaymentHelper paymentHelper = new DBPaymentHelper();

                    paymentHelper.startPayment(getActivity (), mType);
                } else {
                    Toast.makeText(getContext(), R.string.must_accept_agreements, Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    /**
     * Without arguments, onCreateView keeps mType at NORMAL.
     */
    public static FragmentPaymentDB getInstance () {
        return new FragmentPaymentDB();
    }

    /**
     * type is expected to be an OfferType ordinal; a value matching no branch leaves the
     * description untouched but is still passed to startPayment.
     */
    public static FragmentPaymentDB getInstance(int type) {
        FragmentPaymentDB fDB = new FragmentPaymentDB();

        Bundle bun = new Bundle();
        bun.putInt("FragmentOfferDescription.OFFER", type);
        fDB.setArguments(bun);

        return fDB;
    }

    /**
     * Full red when both boxes are ticked, faded red otherwise; until the first checkbox change
     * the colour comes from the layout.
     */
    private void updateContinueBtn () {
        if (mCheckbox1.isChecked() && mCheckbox2.isChecked()) {
            mContinueBtn.setTextColor(getResources().getColor(R.color.muzodajnia_red));
        } else {
            mContinueBtn.setTextColor(getResources().getColor(R.color.muzodajnia_red_alpha));

        }
    }

    /**
     * Each branch returns early when OfferKeeper has no offer of that kind, leaving the layout's
     * own text in place.
     */
    private void setDescription (int type) {


        if (type == OfferKeeper.OfferType.NORMAL.ordinal()) {

            Offer offer = OfferKeeper.getInstance().getOffer();
            if (offer == null) return;

            String desc;

            // A null or "0" streamingType selects the download wording. For example, mp3Count "10"
            // with musicType, periodEvery and currency null gives "10 mp3 co miesiąc w cenie
            // <monthPrice> zł".
            if (offer.streamingType == null || offer.streamingType.equals("0")) {
                desc = "Wybrałeś PlusMusic w wariancie\n" +
                        (offer.mp3Count != null ? offer.mp3Count : "0") + " " +
                        (offer.musicType != null ? offer.musicType : "mp3") + " " +
                        (offer.periodEvery != null ? offer.periodEvery : "co miesiąc") +
                        " w cenie " +
                        offer.monthPrice + " " +
                        (offer.currency != null ? offer.currency : "zł") +
                        "\npłatną na koncie w Plus";

            } else {
                // In the streaming wording a null streamingInfo falls back to " streaming", which
                // starts with a space.
                desc = "Wybrałeś PlusMusic w wariancie\n" +
                        (offer.streamingInfo != null ? offer.streamingInfo : " streaming") +
                        " w cenie " +
                        String.valueOf(offer.monthPrice) +
                        " " +
                        (offer.currency != null ? offer.currency : "zł") +
                        "\npłatną na koncie w Plus";
            }

            mDesc.setText(desc);

        } else if (type == OfferKeeper.OfferType.EXTENDED.ordinal()) {

            // Same text rules as NORMAL, read from the ExtendedOffer instead.
            ExtendedOffer offer = OfferKeeper.getInstance().getExtendedOffer();
            if (offer == null) return;

            String desc;

            if (offer.streamingType == null || offer.streamingType.equals("0")) {
                desc = "Wybrałeś PlusMusic w wariancie\n" +
                        (offer.mp3Count != null ? offer.mp3Count : "0") + " " +
                        (offer.musicType != null ? offer.musicType : "mp3") + " " +
                        (offer.periodEvery != null ? offer.periodEvery : "co miesiąc") +
                        " w cenie " +
                        offer.monthPrice + " " +
                        (offer.currency != null ? offer.currency : "zł") +
                        "\npłatną na koncie w Plus";

            } else {
                desc = "Wybrałeś PlusMusic w wariancie\n" +
                        (offer.streamingInfo != null ? offer.streamingInfo : " streaming") +
                        " w cenie " +
                        String.valueOf(offer.monthPrice) +
                        " " +
                        (offer.currency != null ? offer.currency : "zł") +
                        "\npłatną na koncie w Plus";
            }

            mDesc.setText(desc);

        } else if (type == OfferKeeper.OfferType.SINGLE.ordinal()) {
            // Here streamingType is compared as an int and the amount comes from price, not
            // monthPrice.
            SinglePaymentOffer offer = OfferKeeper.getInstance().getSinglePayment();
            if (offer == null) return;

            // Only the single-payment branch hides the second description view.
            mDesc2.setVisibility(View.GONE);

            String desc;

            if (offer.streamingType == 0) {
                desc = "Wybrałeś pakiet w cenie " +
                        String.valueOf(offer.price) +
                        " " +
                        (offer.currency != null ? offer.currency : "zł") +
                        "\npłatny na koncie w Plus";
            } else {
                desc = "Wybrałeś PlusMusic w wariance streaming\n" +
                        "w cenie " +
                        String.valueOf(offer.price) +
                        " " +
                        (offer.currency != null ? offer.currency : "zł") +
                        "\npłatny na koncie w Plus";
            }

            mDesc.setText(desc);
        }
    }
}
