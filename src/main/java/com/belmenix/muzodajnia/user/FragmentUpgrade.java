/*
 * Lists upgrade offers fetched from the server as tappable rows and passes the chosen one on.
 * onCreateView binds the views, clears any single-payment offer left in OfferKeeper, keeps the
 * inflater and container, and starts an asynchronous GetUpgradeOffers query with this fragment as
 * callback. onCallSuccess builds one row per offer into mLayout and records the tapped row in
 * mSelected and mSelectedId. Continue stores the choice in OfferKeeper and loads the offer
 * description screen, or shows a toast if nothing is picked. onCallFailed reports the error with a
 * toast.
 */
package com.belmenix.muzodajnia.user;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.js2p.SinglePaymentOffer;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.ripple.RippleUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FragmentUpgrade extends Fragment implements RemoteCaller.OnCallCompleted<List<SinglePaymentOffer>> {

    @BindView(android.R.id.summary)
    LinearLayout mLayout;
    @BindView(android.R.id.button1)
    TextView mCancelBtn;
    @BindView(android.R.id.button2)
    TextView mContinueBtn;

    /**
     * Rows are kept in the same order as the offers list, so index j here matches offers.get(j)
     * and the click handler can reset every row.
     */
    private List<View> mOffersList = new ArrayList<>();
    /**
     * Stays null until a row is tapped; mSelectedId is that offer's index in the list passed to
     * onCallSuccess.
     */
    private SinglePaymentOffer mSelected;
    private int mSelectedId;

    /**
     * Saved because rows are inflated later, in the network callback, not while onCreateView runs.
     */
    private LayoutInflater mInflater;
    private ViewGroup mContainer;

    public static FragmentUpgrade getInstance() {
        return new FragmentUpgrade();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offers, container, false);
        ButterKnife.bind(this, view);
        // Starts each visit with no single-payment offer stored, so the keeper only ever holds a
        // pick made on this screen.
        OfferKeeper.getInstance().setSinglePayment(null);
        mContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected offer is written to OfferKeeper before the next screen loads,
                // because that screen receives only the type ordinal (SINGLE, 2) and not the offer
                // itself.
                if (mSelected != null) {
                    OfferKeeper.getInstance().setSinglePayment(mSelected);
                    ((ActivityDialogPayments) getActivity()).loadFragment(FragmentOfferDescription.getInstance(OfferKeeper.OfferType.SINGLE.ordinal()), FragmentOffers.class.getName());
                } else {
                    Toast.makeText(getActivity(), R.string.select_offer,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel behaves exactly like the system back action.
                getActivity().onBackPressed();
            }
        });

        mInflater = inflater;
        mContainer = container;
        // The list is a field that outlives the view, so it is emptied before new rows arrive;
        // otherwise rows from an earlier view would be reset on every tap.
        mOffersList.clear();
        // Results arrive later through onCallSuccess or onCallFailed, so the rows are not present
        // when this method returns.
        new RemoteCaller<>(new RemoteQueries.GetUpgradeOffers())
                .withOnCallCompleted(this)
                .query();

        RippleUtils.setRippleDrawable(getContext(), mCancelBtn, R.drawable.ripple_button_rect);
        RippleUtils.setRippleDrawable(getContext(), mContinueBtn, R.drawable.ripple_button_rect);

        return view;
    }

    @Override
    public void onCallSuccess(final List<SinglePaymentOffer> offers) {
        for (int i = 0; i < offers.size(); i++) {
            // Inflated with attachToRoot false so the row takes layout params from the container
            // but is attached only at the addView call below.
            final View offerItem = mInflater.inflate(R.layout.single_offer_item, mContainer, false);
            double price = offers.get(i).price;
            String price_string;

            // ROUND PRICE TO MAX 2 DIGITS
            if(price == Math.round(price)){
                price_string = String.valueOf((int)price);
            } else {
                price_string = String.format("%.2f", price);
            }

            ((TextView)offerItem.findViewById(R.id.text1)).setText(price_string + " " + offers.get(i).currency);
            SpannableStringBuilder str = new SpannableStringBuilder(offers.get(i).period);
            // The span covers the whole period text and draws it at 90% of the normal size.
            str.setSpan(new RelativeSizeSpan(0.9f), 0, offers.get(i).period.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView)offerItem.findViewById(R.id.text2)).setText(str, TextView.BufferType.SPANNABLE);
            ((TextView)offerItem.findViewById(R.id.text3)).setText(String.valueOf((int)offers.get(i).mp3Count));
            ((TextView)offerItem.findViewById(R.id.text4)).setText("mp3");

            // A non-zero streamingType shows the streaming mark and hides the download mark.
            // INVISIBLE keeps its space, so the row layout does not shift.
            if (offers.get(i).streamingType != 0) {
                offerItem.findViewById(R.id.streaming).setVisibility(View.VISIBLE);
                offerItem.findViewById(R.id.download).setVisibility(View.INVISIBLE);
            }

            // Rebuilt rows get the highlight back when a selection already exists at this index,
            // so the visual state matches mSelected.
            if (mSelected != null && i == mSelectedId) {
                offerItem.setBackgroundColor(getResources().getColor(R.color.muzodajnia_red));
                ((TextView) offerItem.findViewById(R.id.text1)).setTextColor(getResources().getColor(android.R.color.white));
                ((TextView) offerItem.findViewById(R.id.text2)).setTextColor(getResources().getColor(android.R.color.white));
                mContinueBtn.setTextColor(getResources().getColor(R.color.muzodajnia_red));
            }

            // A copy of the loop index that the click listener can capture.
            final int finalI = i;
            offerItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every row is first reset to a transparent background with red text, then the
                    // tapped row alone is highlighted, so at most one row looks selected.
                    for (int j = 0; j < mOffersList.size(); j++) {
                        mOffersList.get(j).setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        ((TextView) mOffersList.get(j).findViewById(R.id.text1)).setTextColor(getResources().getColor(R.color.muzodajnia_red));
                        ((TextView) mOffersList.get(j).findViewById(R.id.text2)).setTextColor(getResources().getColor(R.color.muzodajnia_red));
                    }
                    offerItem.setBackgroundColor(getResources().getColor(R.color.muzodajnia_red));
                    ((TextView) offerItem.findViewById(R.id.text1)).setTextColor(getResources().getColor(android.R.color.white));
                    ((TextView) offerItem.findViewById(R.id.text2)).setTextColor(getResources().getColor(android.R.color.white));
                    // The selection is stored only on tap; Continue reads these fields later.
                    mSelected = offers.get(finalI);
                    mSelectedId = finalI;
                    mContinueBtn.setTextColor(getResources().getColor(R.color.muzodajnia_red));
                }
            });
            mLayout.addView(offerItem);
            mOffersList.add(offerItem);
        }
    }

    @Override
    public void onCallFailed(Throwable t) {
        // IOException is treated as a network problem and any other failure as a generic error.
        // The app context lets the toast show even if the fragment is no longer attached.
        if (t instanceof IOException) {
            Toast.makeText(MuzodajniaApp.getContext(), R.string.error_network, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(MuzodajniaApp.getContext(), R.string.error_generic, Toast.LENGTH_LONG).show();
        }
    }
}
