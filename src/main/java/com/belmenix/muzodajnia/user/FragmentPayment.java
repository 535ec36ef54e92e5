/*
 * Shows one offer's price summary and the payment methods it allows, then sends the user on to the
 * chosen payment flow. getInstance stores an OfferKeeper.OfferType ordinal and a flag for a
 * confirmed phone number in the arguments. onCreateView reads the type and fills the summary from
 * the matching offer held by OfferKeeper. It then makes visible only the radio buttons named in
 * that offer's paymentMethods and wires up the buttons. Both the radio group listener and
 * setupPaymentMethods write the chosen button id into selected. The continue button reads selected
 * at click time and either opens a web link built by SSOHelper or loads another fragment into
 * ActivityDialogPayments.
 */
package com.belmenix.muzodajnia.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.js2p.ExtendedOffer;
import com.belmenix.muzodajnia.js2p.Offer;
import com.belmenix.muzodajnia.js2p.SinglePaymentOffer;
import com.belmenix.muzodajnia.js2p.UpgradePaymentOption;
import com.belmenix.ripple.RippleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Wybór metody płatności dla oferty podstawowej, rozszerzonej lub jednorazowej.
 */

public class FragmentPayment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Argument key for whether the phone number is confirmed. getInstance writes it, and
     * setupPaymentMethods reads it (default false) to choose between the confirmed and the
     * unconfirmed direct-billing button.
     */
    private static final String MSISND_CONFIRMED = "com.belmenix.muzodajnia.user.FragmentOfferDescription.MSISND_CONFIRMED";

    /**
     * Log tag used when printing the deep link that was created.
     */
    private static final String TAG = "n7.FragmentPayment";
    /**
     * The views below are injected by ButterKnife.bind in onCreateView from
     * R.layout.dialogfragment_payment, so they are null before that call.
     */
    @BindView(android.R.id.button2)
    TextView mContinueBtn;
    @BindView(R.id.payment_plus)
    RadioButton mPaymentPlus;
    @BindView(R.id.payment_plus_notconfirmed)
    RadioButton mPaymentPlus2;
    @BindView(R.id.payment_transfer)
    RadioButton mPaymentTransfer;
    @BindView(R.id.payment_credit_card)
    RadioButton mPaymentCreditCard;
    /**
     * Top summary panel filled for the offer type. For extended offers setDoubleTopBar replaces it
     * with a newly inflated layout and reassigns this field.
     */
    @BindView(android.R.id.summary)
    View mSummary;
    @BindView(android.R.id.button1)
    TextView mCancelBtn;
    /**
     * Id of the chosen payment radio button, or -1 while none is chosen. It is set by
     * onCheckedChanged or by the auto-selection in setupPaymentMethods and read by the continue
     * button, which shows a prompt when the value matches no option.
     */
    int selected = -1;
    @BindView(android.R.id.list)
    RadioGroup mRadioGroup;
    /**
     * OfferType ordinal that decides which offer is loaded, which summary is drawn and which id
     * linkOffer sends. It stays NORMAL unless the arguments say otherwise.
     */
    private int mType = OfferKeeper.OfferType.NORMAL.ordinal();
    /**
     * At most one of these three is loaded from OfferKeeper, chosen by mType. The others stay
     * null.
     */
    private Offer mOffer;
    private ExtendedOffer mExtendedOffer;
    private SinglePaymentOffer mSinglePayment;


    /**
     * Empty public constructor, which lets the framework re-create the fragment. Configuration
     * arrives through the arguments set in getInstance.
     */
    public FragmentPayment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        View v = inflater.inflate(R.layout.dialogfragment_payment, container, false);
        // Binding must come before any @BindView field is touched below.
        ButterKnife.bind(this, v);

        /**
         * Ustalenie źródla oferty (podstawowa, single, extended) Domyślnie ustawiona jako podstawowa
         */
        if (getArguments() != null) {
            Bundle arg = getArguments();
            // Uses the same key that getInstance writes. A missing value keeps NORMAL.
            mType = arg.getInt("FragmentOfferDescription.OFFER", OfferKeeper.OfferType.NORMAL.ordinal());
        }

        /*
          Wyświetlenie odpowiedniego layoutu na górze zależnie od typu oferty
         */
        if (mType == OfferKeeper.OfferType.EXTENDED.ordinal()) {
            // An ordinal that matches none of these branches leaves the summary unfilled and makes
            // no payment button visible.
            setupForExtendedOffer(inflater, container);
        } else if (mType == OfferKeeper.OfferType.NORMAL.ordinal()) {
            setupForNormalOffer();
        } else if (mType == OfferKeeper.OfferType.SINGLE.ordinal()) {
            setupForSingleOffer();
        }

        // The listener reads selected only when clicked, so it sees both the auto-selection made
        // above and any later radio change.
        setupContinueBtn();

        // Styles the unconfirmed direct-billing label whether or not that button ends up visible.
        setPlusNotConfirmedDescriptions();


        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*
                 * Na przycisk Cancel cofnie do poprzedniego fragmentu ze stackBacka
                 * */
                getActivity().onBackPressed();
            }
        });

        /*
          Nadanie listenera na zmianę wybranej przyciskami opcji płatności
         */

        mRadioGroup.setOnCheckedChangeListener(this);
        // Ripple backgrounds go on both bottom buttons and on all four payment options.
        RippleUtils.setRippleDrawable(getContext(), mCancelBtn, R.drawable.ripple_button_rect);
        RippleUtils.setRippleDrawable(getContext(), mContinueBtn, R.drawable.ripple_button_rect);
        RippleUtils.setRippleDrawable(getContext(), mPaymentTransfer, R.drawable.ripple_button_rect);
        RippleUtils.setRippleDrawable(getContext(), mPaymentPlus, R.drawable.ripple_button_rect);
        RippleUtils.setRippleDrawable(getContext(), mPaymentPlus2, R.drawable.ripple_button_rect);
        RippleUtils.setRippleDrawable(getContext(), mPaymentCreditCard, R.drawable.ripple_button_rect);
        return v;
    }

    /**
     * Fills the summary from the single-payment offer: price with currency, period at 90% size,
     * mp3 count cast to int, and a fixed "mp3" label. It then shows the allowed payment buttons,
     * or a toast when there are none.
     */
    private void setupForSingleOffer() {
        /**
         * Ustawienie informacji o ofercie SinglePayment
         */
        mSinglePayment = OfferKeeper.getInstance().getSinglePayment();
        if (mSinglePayment != null) {
            String val;
            double price = mSinglePayment.price;
            // Whole prices drop the decimals and others keep two. For example 8.0 gives "8" and
            // 9.5 gives "9.50". String.format uses the default locale, so the separator may be a
            // comma.
            if (price == Math.round(price)) {
                val = String.valueOf((int) price);
            } else {
                val = String.format("%.2f", price);
            }

            ((TextView) mSummary.findViewById(R.id.text1)).setText(val + " " + mSinglePayment.currency);

            SpannableStringBuilder SS1 = new SpannableStringBuilder(mSinglePayment.period);
            SS1.setSpan(new RelativeSizeSpan(0.9f), 0, mSinglePayment.period.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView) mSummary.findViewById(R.id.text2)).setText(SS1, TextView.BufferType.SPANNABLE);

            ((TextView) mSummary.findViewById(R.id.text3)).setText(String.valueOf((int) mSinglePayment.mp3Count));
            ((TextView) mSummary.findViewById(R.id.text4)).setText("mp3");

            // Any non-zero streamingType swaps the download marker for the streaming one.
            // INVISIBLE keeps the download view's space in the layout.
            if (mSinglePayment.streamingType != 0) {
                mSummary.findViewById(R.id.streaming).setVisibility(View.VISIBLE);
                mSummary.findViewById(R.id.download).setVisibility(View.INVISIBLE);
            }
        }

        // A null offer, a null list and an empty list all end in the same toast, and no payment
        // button is made visible here.
        if (mSinglePayment == null || mSinglePayment.paymentMethods == null || mSinglePayment.paymentMethods.isEmpty()) {
            Toast.makeText(getContext(), R.string.no_payment_options, Toast.LENGTH_LONG).show();
        } else {
            setupPaymentMethods(mSinglePayment.paymentMethods);
        }
    }

    /**
     * Same flow as the single offer, but mp3Count, musicType and periodEvery are strings set
     * directly, text5 is filled too, and the streaming label takes its text from streamingInfo.
     */
    private void setupForNormalOffer() {
        /**
         * Ustawienie informacji o ofercie podstawowej
         */
        mOffer = OfferKeeper.getInstance().getOffer();
        if (mOffer != null) {
            String val;
            double price = mOffer.monthPrice;
            // Same rounding rule as for the single offer: 25.0 shows as "25", while 19.99 keeps
            // two decimals.
            if (price == Math.round(price)) {
                val = String.valueOf((int) price);
            } else {
                val = String.format("%.2f", price);
            }

            ((TextView) mSummary.findViewById(R.id.text1)).setText(val + " " + mOffer.currency);
            ((TextView) mSummary.findViewById(R.id.text2)).setText(mOffer.period);
            ((TextView) mSummary.findViewById(R.id.text3)).setText(mOffer.mp3Count);
            ((TextView) mSummary.findViewById(R.id.text4)).setText(mOffer.musicType);
            ((TextView) mSummary.findViewById(R.id.text5)).setText(mOffer.periodEvery);

            // streamingType is a String here; null or "0" means no streaming marker.
            if (mOffer.streamingType != null && !mOffer.streamingType.equals("0")) {
                mSummary.findViewById(R.id.streaming).setVisibility(View.VISIBLE);
                mSummary.findViewById(R.id.download).setVisibility(View.INVISIBLE);
                ((TextView) mSummary.findViewById(R.id.streaming)).setText(mOffer.streamingInfo);
            }


        }
        // Any missing or empty method list shows the no-options toast instead of buttons.
        if (mOffer == null || mOffer.paymentMethods == null || mOffer.paymentMethods.size() == 0) {
            Toast.makeText(getContext(), R.string.no_payment_options, Toast.LENGTH_LONG).show();
        } else {
            setupPaymentMethods(mOffer.paymentMethods);
        }
    }

    /**
     * Loads the extended offer and swaps the summary for the double layout before filling it.
     * Otherwise it fills the same fields as the normal offer.
     */
    private void setupForExtendedOffer(LayoutInflater inflater, ViewGroup container) {
        /**
         * Ustawienie informacji o ofercie rozszerzonej
         * Ustalenie layoutu i pobranie z OfferKeepera oferty rozszerzonej
         */
        mExtendedOffer = OfferKeeper.getInstance().getExtendedOffer();

        // Must run before any mSummary.findViewById below, because the texts have to land in the
        // newly inflated layout and not in the removed one.
        setDoubleTopBar(inflater, container);

        if (mExtendedOffer != null) {
            String val;
            double price = mExtendedOffer.monthPrice;
            if (price == Math.round(price)) {
                val = String.valueOf((int) price);
            } else {
                val = String.format("%.2f", price);
            }

            ((TextView) mSummary.findViewById(R.id.text1)).setText(val + " " + mExtendedOffer.currency);
            ((TextView) mSummary.findViewById(R.id.text2)).setText(mExtendedOffer.period);
            ((TextView) mSummary.findViewById(R.id.text3)).setText(mExtendedOffer.mp3Count);
            ((TextView) mSummary.findViewById(R.id.text4)).setText(mExtendedOffer.musicType);
            ((TextView) mSummary.findViewById(R.id.text5)).setText(mExtendedOffer.periodEvery);

            // Bez streamingInfo wyświetlany jest domyślny tekst
            if (mExtendedOffer.streamingType != null && !mExtendedOffer.streamingType.equals("0")) {
                // Unlike the other types, the download view keeps its visibility here.
                mSummary.findViewById(R.id.streaming).setVisibility(View.VISIBLE);
                if (mExtendedOffer.streamingInfo == null || mExtendedOffer.streamingInfo.equals("")) {
                    ((TextView) mSummary.findViewById(R.id.streaming)).setText("+ streaming");
                } else {
                    ((TextView) mSummary.findViewById(R.id.streaming)).setText(mExtendedOffer.streamingInfo);
                }

            }

        }
        // A null offer or an empty method list ends in the toast, with no payment buttons shown.
        if (mExtendedOffer == null || mExtendedOffer.paymentMethods == null || mExtendedOffer.paymentMethods.size() == 0) {
            Toast.makeText(getContext(), R.string.no_payment_options, Toast.LENGTH_LONG).show();
        } else {
            setupPaymentMethods(mExtendedOffer.paymentMethods);
        }
    }

    /**
     * Compares entries with the enum constant names. Each recognized name makes its button
     * visible. Preselection happens only when the list has exactly one entry. ["CREDIT_CARD"]
     * shows the card option already chosen. ["BANK_TRANSFER","CREDIT_CARD"] shows both with
     * nothing chosen. ["CREDIT_CARD","CREDIT_CARD"] has size 2, so it shows the card option
     * unselected.
     */
    private void setupPaymentMethods(List<String> paymentMethods) {
        /**
         * Jeśli lista jest zawiera tylko jedną opcję płatności - ta opcja zostanie automatycznie wybrana
         *
         * Odpowiednio ustawienie widoku metod płatności sprawdzając co znajduje się w liście paymentMethods
         */
        if (paymentMethods.contains(UpgradePaymentOption.Type.BANK_TRANSFER.name())) {
            mPaymentTransfer.setVisibility(View.VISIBLE);
            // The radio group listener is attached only after this method runs, so setChecked here
            // never reaches onCheckedChanged. The colours and selected are set by hand instead.
            if (paymentMethods.size() == 1) {
                mPaymentTransfer.setChecked(true);
                mPaymentTransfer.setTextColor(getResources().getColor(R.color.muzodajnia_red));
                mContinueBtn.setTextColor(getResources().getColor(R.color.muzodajnia_red));
                selected = R.id.payment_transfer;
            }
        }

        if (paymentMethods.contains(UpgradePaymentOption.Type.CREDIT_CARD.name())) {
            mPaymentCreditCard.setVisibility(View.VISIBLE);

            if (paymentMethods.size() == 1) {
                mPaymentCreditCard.setChecked(true);
                mPaymentCreditCard.setTextColor(getResources().getColor(R.color.muzodajnia_red));
                mContinueBtn.setTextColor(getResources().getColor(R.color.muzodajnia_red));
                selected = R.id.payment_credit_card;
            }
        }
        if (paymentMethods.contains(UpgradePaymentOption.Type.DIRECT_BILLING.name())) {
            // Direct billing shows one of two buttons: mPaymentPlus when the number is confirmed,
            // otherwise mPaymentPlus2, whose continue path leads to number confirmation.
            if (!getArguments().getBoolean(MSISND_CONFIRMED, false)) {
                mPaymentPlus2.setVisibility(View.VISIBLE);
                if (paymentMethods.size() == 1) {
                    mPaymentPlus2.setChecked(true);
                    mPaymentPlus2.setTextColor(getResources().getColor(R.color.muzodajnia_red));
                    mContinueBtn.setTextColor(getResources().getColor(R.color.muzodajnia_red));
                    selected = R.id.payment_plus_notconfirmed;
                }
            } else {
                mPaymentPlus.setVisibility(View.VISIBLE);
                if (paymentMethods.size() == 1) {
                    mPaymentPlus.setChecked(true);
                    mPaymentPlus.setTextColor(getResources().getColor(R.color.muzodajnia_red));
                    mContinueBtn.setTextColor(getResources().getColor(R.color.muzodajnia_red));
                    selected = R.id.payment_plus;
                }
            }
        }


    }

    private Offer getDebugOffer() {
        ArrayList<String> payMeth = new ArrayList<String>();
        payMeth.add(UpgradePaymentOption.Type.BANK_TRANSFER.name());
        payMeth.add(UpgradePaymentOption.Type.CREDIT_CARD.name());
        payMeth.add(UpgradePaymentOption.Type.DIRECT_BILLING.name());

        Offer offer = new Offer("z\u0142", null, 0l, 8d, "25", "mp3", "test", null, "miesi\u0119cznie", "co miesi\u0105c", "strInfo", "strType", true, "withoutLimits");
        offer.paymentMethods = payMeth;
        return offer;
    }

    /**
     * Colours the newly checked option red and sets the continue label: confirm for unconfirmed
     * direct billing, pay for the other three options.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        /**
         * Zmiana widoku obecnie wybranej opcji
         */
        switch (checkedId) {
            case R.id.payment_credit_card:
                mPaymentTransfer.setTextColor(getResources().getColor(R.color.black));
                mPaymentPlus.setTextColor(getResources().getColor(R.color.black));
                mPaymentPlus2.setTextColor(getResources().getColor(R.color.black));
                mPaymentCreditCard.setTextColor(getResources().getColor(R.color.muzodajnia_red));
                mContinueBtn.setText(getString(R.string.pay));
                break;
            case R.id.payment_plus:
                mPaymentTransfer.setTextColor(getResources().getColor(R.color.black));
                mPaymentPlus.setTextColor(getResources().getColor(R.color.muzodajnia_red));
                mPaymentCreditCard.setTextColor(getResources().getColor(R.color.black));
                mContinueBtn.setText(getString(R.string.pay));
                break;
            case R.id.payment_plus_notconfirmed:
                mPaymentTransfer.setTextColor(getResources().getColor(R.color.black));
                mPaymentPlus2.setTextColor(getResources().getColor(R.color.muzodajnia_red));
                mPaymentCreditCard.setTextColor(getResources().getColor(R.color.black));
                mContinueBtn.setText(getString(R.string.confirm));
                break;
            case R.id.payment_transfer:
                mPaymentTransfer.setTextColor(getResources().getColor(R.color.muzodajnia_red));
                mPaymentPlus.setTextColor(getResources().getColor(R.color.black));
                mPaymentPlus2.setTextColor(getResources().getColor(R.color.black));
                mPaymentCreditCard.setTextColor(getResources().getColor(R.color.black));
                mContinueBtn.setText(getString(R.string.pay));
                break;

        }
        // The continue text turns red as soon as any option is chosen, and nothing in this class
        // turns it back.
        mContinueBtn.setTextColor(getResources().getColor(R.color.muzodajnia_red));
        // Stored for the continue click. Ids outside the switch are stored too and fall into the
        // prompt branch there.
        selected = checkedId;

    }

    /**
     * Builds the fragment with both arguments. type is an OfferType ordinal. Create the fragment
     * through here, because setupPaymentMethods reads the confirmed flag from getArguments().
     */
    public static FragmentPayment getInstance(int type, boolean isMsisdnConfirmed) {
        FragmentPayment fragmentPayment = new FragmentPayment();
        Bundle args = new Bundle();
        args.putInt("FragmentOfferDescription.OFFER", type);
        args.putBoolean(MSISND_CONFIRMED, isMsisdnConfirmed);
        fragmentPayment.setArguments(args);
        return fragmentPayment;
    }

    /**
     * The offer whose id the web-shop link carries: the kept offer of this screen's type.
     */
    private Offer linkOffer() {
        if (mType == OfferKeeper.OfferType.NORMAL.ordinal()) return mOffer;
        // SSOHelper takes an Offer, so for the other types a new Offer with only its id set stands
        // in. EXTENDED takes mExtendedOffer's id, and any other type takes mSinglePayment's id.
        Offer offer = new Offer();
        offer.id = mType == OfferKeeper.OfferType.EXTENDED.ordinal() ? mExtendedOffer.id : mSinglePayment.id;
        return offer;
    }

    /**
     * Wires the continue button to act on whatever selected holds at click time.
     */
    private void setupContinueBtn() {
        mContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /**
                 * Kontynuacja zależnie od ostatnio wybranej opcji płatności:
                 * - przelew / karta kredytowa: otwarcie deepLinka w przeglądarce
                 * - konto potwierdzone: przejście do płatności przez konto
                 * - konto niepotwierdzone: przejście do potwierdzenia numeru
                 */
                switch (selected) {

                    // Bank transfer and card follow the same path: ask SSOHelper for a deep link,
                    // then open it in a browser through ACTION_VIEW.
                    case R.id.payment_transfer:
                        SSOHelper.getDeeplinkUrl(linkOffer(), new SSOHelper.DeeplinkListener() {
                            @Override
                            public void onDeeplinkCreated(String link) {

                                // The link arrives through the listener, so the browser is opened
                                // from this callback and not right after the request.
                                Intent browser = new Intent(Intent.ACTION_VIEW);
                                Log.d(TAG, "Link: " + link);
                                browser.setData(Uri.parse(link));
                                startActivity(browser);
                            }

                            @Override
                            public void onDeeplinkCreationFailed(Throwable e) {
                                // When the link cannot be built, the URL from
                                // SSOHelper.getOldDeeplinkUrl is opened for the same offer
                                // instead.
                                e.printStackTrace();
                                Intent browser = new Intent(Intent.ACTION_VIEW);
                                browser.setData(Uri.parse(SSOHelper.getOldDeeplinkUrl(linkOffer())));
                                startActivity(browser);
                            }
                        });

                        break;
                    case R.id.payment_credit_card:

                        // Same request-and-open flow as bank transfer, with the same fallback on
                        // failure.
                        SSOHelper.getDeeplinkUrl(linkOffer(), new SSOHelper.DeeplinkListener() {
                            @Override
                            public void onDeeplinkCreated(String link) {

                                Intent browser = new Intent(Intent.ACTION_VIEW);
                                Log.d(TAG, "Link: " + link);
                                browser.setData(Uri.parse(link));
                                startActivity(browser);
                            }

                            @Override
                            public void onDeeplinkCreationFailed(Throwable e) {
                                e.printStackTrace();
                                Intent browser = new Intent(Intent.ACTION_VIEW);
                                browser.setData(Uri.parse(SSOHelper.getOldDeeplinkUrl(linkOffer())));
                                startActivity(browser);
                            }
                        });
                        break;

                    // Confirmed direct billing moves on to FragmentPaymentDB for the same offer
                    // type. The cast requires the host activity to be ActivityDialogPayments.
                    case R.id.payment_plus:

                        ((ActivityDialogPayments) getActivity()).loadFragment(FragmentPaymentDB.getInstance(mType), FragmentPaymentDB.class.getName());

                        break;

                    // Unconfirmed direct billing opens the number-confirmation screen, passing
                    // false and the offer type.
                    case R.id.payment_plus_notconfirmed:

                        ((ActivityDialogPayments) getActivity()).loadFragment(FragmentConfirmMsisdnRequired.getInstance(false, mType), FragmentConfirmMsisdnRequired.class.getName());
                        break;


                    // Reached while selected is still -1, that is, when no option has been chosen
                    // yet.
                    default:

                        Toast.makeText(getActivity(), R.string.select_payment_option, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * Builds the unconfirmed direct-billing label from a string resource, with the characters from
     * index 13 up to 93 shown at 80% size in grey6. The resource text must be at least 93
     * characters long, or setSpan throws.
     */
    private void setPlusNotConfirmedDescriptions() {
        SpannableStringBuilder descriptions = new SpannableStringBuilder(getContext().getString(R.string.payment_plus_notconfirmed));
        descriptions.setSpan(new RelativeSizeSpan(0.8f), 13, 93, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        descriptions.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.grey6)), 13, 93, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPaymentPlus2.setText(descriptions, TextView.BufferType.SPANNABLE);
    }


    private void setDoubleTopBar(LayoutInflater inflater, ViewGroup container) {
        /**
         * Podmiana górnego paska na layout "Double"
         */
        ViewManager parent = (ViewManager) mSummary.getParent();
        // The old layout params are kept and passed to the new view. ViewManager.addView takes no
        // index, so a ViewGroup parent places the new summary after its other children.
        ViewGroup.LayoutParams params = mSummary.getLayoutParams();
        parent.removeView(mSummary);
        mSummary = inflater.inflate(R.layout.single_double_offer_item_selected, container, false);
        parent.addView(mSummary, params);
    }

}
