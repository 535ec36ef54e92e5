/*
 * Fetches the subscription offers from the server and shows each one as a tappable row. A tap
 * highlights that row and remembers its offer. onCreateView binds the views, wires both buttons
 * and starts the query. onCallSuccess then builds the rows with the inflater and container saved
 * there, so it depends on onCreateView having run first. mSelected lives on the fragment, not the
 * view, so a rebuilt view re-highlights the earlier choice.
 */
package com.belmenix.muzodajnia.user;

import android.os.Bundle;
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
import com.belmenix.muzodajnia.js2p.Offer;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.profile.ActivityUserProfile;
import com.belmenix.ripple.RippleUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the subscription offers; the selected one is kept in OfferKeeper and Continue opens its
 * description. Hosted by ActivityDialogPayments or ActivityUserProfile.
 */
public class FragmentOffers extends Fragment implements RemoteCaller.OnCallCompleted<List<Offer>> {

    @BindView(android.R.id.summary)
    LinearLayout mLayout;
    @BindView(android.R.id.button1)
    TextView mCancelBtn;
    @BindView(android.R.id.button2)
    TextView mContinueBtn;

    /**
     * Every row shown in the current view, kept so a tap can reset all of them before highlighting
     * one.
     */
    private List<View> mOffersList = new ArrayList<>();
    /**
     * Offer of the last tapped row, or null until the user taps one.
     */
    private Offer mSelected;
    private LayoutInflater mInflater;
    private ViewGroup mContainer;

    public static FragmentOffers getInstance() {
        return new FragmentOffers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offers, container, false);
        ButterKnife.bind(this, view);
        mContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a selection only a toast is shown and this fragment stays in place.
                if (mSelected != null) {
                    OfferKeeper.getInstance().setOffer(mSelected);
                    // The NORMAL type is passed as its ordinal, so the description screen receives
                    // an int rather than the enum.
                    loadFragment(FragmentOfferDescription.getInstance(OfferKeeper.OfferType.NORMAL.ordinal()));
                } else {
                    Toast.makeText(getActivity(), R.string.select_offer, Toast.LENGTH_SHORT).show();
                }
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel behaves like the back key and leaves it to the host activity what to pop
                // or close.
                getActivity().onBackPressed();
            }
        });
        // Rows are inflated later, in onCallSuccess.
        mInflater = inflater;
        mContainer = container;
        // A recreated view starts without rows, so references to the old rows are dropped before
        // the query fills the list again.
        mOffersList.clear();
        new RemoteCaller<>(new RemoteQueries.GetOffers())
                .withOnCallCompleted(this)
                .query();

        RippleUtils.setRippleDrawable(getContext(), mCancelBtn, R.drawable.ripple_button_rect);
        RippleUtils.setRippleDrawable(getContext(), mContinueBtn, R.drawable.ripple_button_rect);
        return view;
    }

    /**
     * The host must be one of these two activities: any host that is not ActivityUserProfile is
     * cast to ActivityDialogPayments without a check.
     */
    private void loadFragment(Fragment fragment) {
        if (getActivity() instanceof ActivityUserProfile) {
            ((ActivityUserProfile) getActivity()).loadFragment(fragment, FragmentOfferDescription.class.getName());
        } else {
            ((ActivityDialogPayments) getActivity()).loadFragment(fragment, FragmentOfferDescription.class.getName());
        }
    }

    @Override
    public void onCallSuccess(List<Offer> offers) {
        // Rows follow the order of the returned list. An empty list adds no rows, so Continue can
        // only show its toast.
        for (final Offer offer : offers) {
            final View offerItem = mInflater.inflate(R.layout.single_double_offer_item, mContainer, false);
            FragmentOfferDescription.fillRow(offerItem, offer.monthPrice, offer.currency, offer.period, offer.mp3Count,
                    offer.musicType, offer.periodEvery, offer.streamingType, offer.streamingInfo);
            // Re-highlights the earlier choice when the rows are rebuilt.
            if (mSelected != null && mSelected.id == offer.id) highlight(offerItem);
            offerItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets every row to the unselected look (transparent background, red texts)
                    // first, so only the tapped row looks selected.
                    for (View row : mOffersList) {
                        row.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        ((TextView) row.findViewById(R.id.text1)).setTextColor(getResources().getColor(R.color.muzodajnia_red));
                        ((TextView) row.findViewById(R.id.text2)).setTextColor(getResources().getColor(R.color.muzodajnia_red));
                    }
                    highlight(offerItem);
                    mSelected = offer;
                }
            });
            mLayout.addView(offerItem);
            mOffersList.add(offerItem);
        }
    }

    private void highlight(View offerItem) {
        offerItem.setBackgroundColor(getResources().getColor(R.color.muzodajnia_red));
        ((TextView) offerItem.findViewById(R.id.text1)).setTextColor(getResources().getColor(android.R.color.white));
        ((TextView) offerItem.findViewById(R.id.text2)).setTextColor(getResources().getColor(android.R.color.white));
        // Continue's text also turns red once any row is highlighted.
        mContinueBtn.setTextColor(getResources().getColor(R.color.muzodajnia_red));
    }

    @Override
    public void onCallFailed(Throwable t) {
        // An IOException is reported as a network error and any other failure gets the generic
        // message. The application context means the toast needs no attached activity.
        if (t instanceof IOException) {
            Toast.makeText(MuzodajniaApp.getContext(), R.string.error_network, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(MuzodajniaApp.getContext(), R.string.error_generic, Toast.LENGTH_LONG).show();
        }
    }
}
