/*
 * Lets the user pick a replacement offer. On view creation it asks the server for the offer
 * operations. When the reply arrives it adds a title and one tappable row per offer from three
 * lists into mLayout. Tapping a row makes it the only highlighted one and records the offer and
 * its position across all three lists in mSelected and mSelectedId. Continue hands the choice to
 * the OfferKeeper singleton and asks the host ActivityDialogPayments to show the offer
 * description, while Cancel acts like the back key. mInflater, mContainer and mOffersList are
 * shared by onCreateView, the network callback and the row click handlers.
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
import com.belmenix.muzodajnia.js2p.ExtendedOffer;
import com.belmenix.muzodajnia.js2p.OffersOperations;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.ripple.RippleUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment receives the result of the offers query itself, so after onCreateView starts the
 * request, onCallSuccess and onCallFailed are where the rows get built or the error shown.
 */
public class FragmentChangeOffer extends Fragment implements RemoteCaller.OnCallCompleted<OffersOperations> {

    @BindView(android.R.id.summary)
    LinearLayout mLayout;

    @BindView(android.R.id.button1)
    TextView mCancelBtn;

    @BindView(android.R.id.button2)
    TextView mContinueBtn;

    /**
     * Offer chosen by the last row tap. It stays null until a row is tapped, and Continue treats
     * null as nothing chosen.
     */
    private ExtendedOffer mSelected;
    /**
     * Position of the chosen row counted over all three lists in the order they are added, not
     * within its own list. It only means something while mSelected is non-null.
     */
    private int mSelectedId;
    private LayoutInflater mInflater;
    private ViewGroup mContainer;

    /**
     * Every offer row added so far, used by the click handler to clear the highlight on all rows
     * before marking the tapped one.
     */
    private List<View> mOffersList = new ArrayList<>();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_offer, container, false);
        ButterKnife.bind(this, view);
        // Sets the shared OfferKeeper's offer to null each time the view is built; Continue later
        // stores the extended offer there instead.
        OfferKeeper.getInstance().setOffer(null);
        mContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue needs a tapped row; without one it only shows a hint toast. The cast
                // below requires the host activity to be ActivityDialogPayments.
                if (mSelected != null) {
                    OfferKeeper.getInstance().setExtendedOffer(mSelected);
                    ((ActivityDialogPayments)getActivity()).loadFragment(FragmentOfferDescription.getInstance(OfferKeeper.OfferType.EXTENDED.ordinal()),
                            FragmentOffers.class.getName());
                } else {
                    Toast.makeText(getActivity(), R.string.select_offer,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Kept for the network callback, which inflates the rows after onCreateView has returned.
        mInflater = inflater;
        mContainer = container;

        // Rows from an earlier view of this fragment instance are dropped, so the click handler
        // only touches rows in the current layout.
        mOffersList.clear();
        // The reply is delivered to onCallSuccess or onCallFailed on this fragment.
        new RemoteCaller<>(new RemoteQueries.GetOffersOperations())
                .withOnCallCompleted(this)
                .query();


        RippleUtils.setRippleDrawable(getContext(), mCancelBtn, R.drawable.ripple_button_rect);
        RippleUtils.setRippleDrawable(getContext(), mContinueBtn, R.drawable.ripple_button_rect);
        return view;
    }

    public static FragmentChangeOffer getInstance() {
        return new FragmentChangeOffer();
    }

    @Override
    public void onCallSuccess(final OffersOperations offersResponse) {

        // The title is added before any row, so it sits above the lists.
        addTitle(R.string.choose_new_option);

        // Running count of rows already added, passed as the start position so positions carry on
        // across lists. With 2 offers to change and 3 to activate, the streaming list starts at 5.
        int offersCount = 0;

        // Each list is skipped when null or empty, but the three holder objects are read directly,
        // so the response must contain all of them.
        List<ExtendedOffer> downloadOffers = offersResponse.downloadOffersToChange.offers;
        if (downloadOffers != null && downloadOffers.size() > 0) {
            addOffersList(downloadOffers, offersCount);
            offersCount = offersCount + downloadOffers.size();
        }

        downloadOffers = offersResponse.downloadOffersToActivate.offers;
        if (downloadOffers != null && downloadOffers.size() > 0) {
            addOffersList(downloadOffers, offersCount);
            offersCount = offersCount + downloadOffers.size();
        }

        downloadOffers = offersResponse.streamingOffersToActivate.offers;
        if (downloadOffers != null && downloadOffers.size() > 0) {
            addOffersList(downloadOffers, offersCount);
        }

    }

    /**
     * Inflates with mContainer only for layout parameters (attach false), then appends the title
     * to mLayout.
     */
    private void addTitle(int res) {
        TextView titleTxt = (TextView)mInflater.inflate(R.layout.single_offer_title, mContainer, false);
        titleTxt.setText(res);
        mLayout.addView(titleTxt);
    }

    /**
     * Appends one row per offer. startPosition is the number of rows added before this list, so i
     * + startPosition is the row's overall position used for selection.
     */
    private void addOffersList(final List<ExtendedOffer> extendedOffers, final int startPosition) {

        for (int i = 0; i < extendedOffers.size(); i++) {

            View offerItem = mInflater.inflate(R.layout.single_double_offer_item, mContainer, false);
            double price = extendedOffers.get(i).monthPrice;

            // Whole prices drop the fraction: 20.0 gives "20". 19.5 rounds to 20, which differs,
            // so it is formatted as "19.50", with the separator following the default locale.
            String sPrice = price == Math.round(price) ? String.valueOf((int)price)
                    : String.format("%.2f", price);
            ((TextView)offerItem.findViewById(R.id.text1)).setText(sPrice + " " + extendedOffers.get(i).currency);
            ((TextView)offerItem.findViewById(R.id.text2)).setText(extendedOffers.get(i).period);

            try {
                // A parsed count of zero hides the three detail fields; their values are still set
                // below, just not shown.
                if (Integer.valueOf(extendedOffers.get(i).mp3Count) == 0) {
                    offerItem.findViewById(R.id.text3).setVisibility(View.GONE);
                    offerItem.findViewById(R.id.text4).setVisibility(View.GONE);
                    offerItem.findViewById(R.id.text5).setVisibility(View.GONE);
                }
            } catch (Exception ignore) {} // mp3Count may be missing or not a number

            ((TextView)offerItem.findViewById(R.id.text3)).setText(extendedOffers.get(i).mp3Count);
            ((TextView)offerItem.findViewById(R.id.text4)).setText(extendedOffers.get(i).musicType);
            ((TextView)offerItem.findViewById(R.id.text5)).setText(extendedOffers.get(i).periodEvery);

            // Any streamingType other than null or "0" shows the streaming label. It uses
            // streamingInfo when that is non-empty and "+ streaming" otherwise.
            if (extendedOffers.get(i).streamingType != null && !extendedOffers.get(i).streamingType.equals("0")) {
                offerItem.findViewById(R.id.streaming).setVisibility(View.VISIBLE);
                if (extendedOffers.get(i).streamingInfo != null && !extendedOffers.get(i).streamingInfo.equals(""))
                    ((TextView)offerItem.findViewById(R.id.streaming)).setText(extendedOffers.get(i).streamingInfo);
                else
                    ((TextView)offerItem.findViewById(R.id.streaming)).setText("+ streaming");
            }

            // Reapplies the highlight when rows are rebuilt while a selection is still held,
            // matching by overall position. With startPosition 2 and mSelectedId 3, the row at i =
            // 1 is marked.
            if (mSelected != null && (i + startPosition) == mSelectedId) {
                offerItem.setBackgroundColor(getResources().getColor(R.color.muzodajnia_red));
                ((TextView)offerItem.findViewById(R.id.text1)).setTextColor(getResources().getColor(android.R.color.white));
                ((TextView)offerItem.findViewById(R.id.text2)).setTextColor(getResources().getColor(android.R.color.white));
                mContinueBtn.setTextColor(getResources().getColor(R.color.muzodajnia_red));
            }

            // Copy of the loop index for the click handler, which needs an effectively final
            // value.
            final int finalI = i;
            offerItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets every row to unselected first, so at most one row is highlighted at a
                    // time.
                    for (int i = 0; i < mOffersList.size(); i++) {
                        mOffersList.get(i).setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        ((TextView)mOffersList.get(i).findViewById(R.id.text1)).setTextColor(getResources().getColor(R.color.muzodajnia_red));
                        ((TextView)mOffersList.get(i).findViewById(R.id.text2)).setTextColor(getResources().getColor(R.color.muzodajnia_red));
                    }
                    offerItem.setBackgroundColor(getResources().getColor(R.color.muzodajnia_red));
                    ((TextView)offerItem.findViewById(R.id.text1)).setTextColor(getResources().getColor(android.R.color.white));
                    ((TextView)offerItem.findViewById(R.id.text2)).setTextColor(getResources().getColor(android.R.color.white));
                    mSelected = extendedOffers.get(finalI);
                    // Stores the same overall position the restore check above uses; for example,
                    // finalI 0 in a list starting at 4 stores 4.
                    mSelectedId = finalI + startPosition;
                    mContinueBtn.setTextColor(getResources().getColor(R.color.muzodajnia_red));
                }
            });

            mLayout.addView(offerItem);
            mOffersList.add(offerItem);
        }
    }

    @Override
    public void onCallFailed(Throwable th) {
        // I/O failures get the network message and any other error the generic one. The
        // application context is used, so the toast does not depend on the fragment's activity.
        if (th instanceof IOException) {
            Toast.makeText(MuzodajniaApp.getContext(),
                    R.string.error_network, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(MuzodajniaApp.getContext(),
                    R.string.error_generic, Toast.LENGTH_LONG).show();
        }
    }
}
