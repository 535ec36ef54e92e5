/*
 * Shows one article's details. The fragment takes an article id from its arguments or its saved
 * state, binds its views, and starts an Rx query. The query fetches the details on an IO thread
 * and delivers them on the main thread to onNext, which fills the image, title, date, lead and
 * HTML body. The fragment is its own Observer, and the subscription kept in mSubscription is
 * released in onCompleted or in onDestroyView, whichever runs first. getInstance creates the
 * fragment with an id in its arguments, which onCreateView reads before any saved state.
 */
package com.belmenix.muzodajnia.articles;

import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;
import com.belmenix.muzodajnia.js2p.ArticleDetailsResponse;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.util.FormatUtils;
import com.belmenix.muzodajnia.util.Utils;
import com.belmenix.ripple.RippleUtils;

import java.io.IOException;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FragmentArticle extends Fragment implements Observer<ArticleDetailsResponse> {
    /**
     * Bundle key shared by getInstance, onSaveInstanceState and onCreateView, so the id is found
     * both on first creation and on state restore.
     */
    private static final String ARTICLE_ID = "com.belmenix.muzodajnia.articles.FragmentArticle.ARTICLE_ID";
    /**
     * Holds -1 when no bundle carried an id; that value is passed to the query unchanged.
     */
    private long mArticleId;
    /**
     * Kept so the running query can be cancelled in onDestroyView, or released once it completes.
     */
    private Subscription mSubscription;

    @BindView(android.R.id.icon)
    ImageView mImage;
    @BindView(android.R.id.title)
    TextView mTitle;
    @BindView(R.id.date)
    TextView mPublishDate;
    @BindView(android.R.id.text2)
    TextView mLead;
    @BindView(android.R.id.text1)
    TextView mContent;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The arguments are read first, then the saved state bundle. The id is -1 when neither
        // bundle is present.
        if (getArguments() != null) {
            mArticleId = getArguments().getLong(ARTICLE_ID, -1);
        } else if (savedInstanceState != null) {
            mArticleId = savedInstanceState.getLong(ARTICLE_ID, -1);
        } else {
            mArticleId = -1;
        }

        View view = inflater.inflate(R.layout.fragment_article, container, false);
        ButterKnife.bind(this, view);

        // QueryObservable runs when subscribed. subscribeOn puts its blocking network call on the
        // IO scheduler, and observeOn moves the onNext calls back to the main thread, where the
        // views may be changed.
        mSubscription = Observable.create(new QueryObservable().withId(mArticleId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this);

        ((AbsActivityDrawer) getActivity()).onToolbarWithBackCreated(mToolbar);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the id so that onCreateView can read it from savedInstanceState when no arguments
        // are set.
        outState.putLong(ARTICLE_ID, mArticleId);
    }

    @Override
    public void onDestroyView() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    /**
     * Puts the id into the arguments, which onCreateView checks first; for example,
     * getInstance(42) makes the query ask for article 42.
     */
    public static FragmentArticle getInstance(long articleId) {
        FragmentArticle fragment = new FragmentArticle();
        Bundle bundle = new Bundle();
        bundle.putLong(ARTICLE_ID, articleId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCompleted() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(final ArticleDetailsResponse articleResponse) {
        // FormatUtils picks the LARGE image URL from the response, and it is parsed into a Uri for
        // the image view.
        mImage.setImageURI(Uri.parse(FormatUtils.getImage(articleResponse.image, Utils.ImageSize.LARGE)));
        RippleUtils.setRippleDrawable(mImage.getContext(), mImage, R.drawable.ripple_button_rect);
        mTitle.setText(articleResponse.title);
        mPublishDate.setText(articleResponse.publishDate);
        mLead.setText(articleResponse.lead);
        // The body is HTML; the LinkMovementMethod set next makes its links respond to taps.
        mContent.setText(Html.fromHtml(articleResponse.content));
        mContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Fetches the article details synchronously for the stored id, so it has to run off the main
     * thread, as the subscribeOn in onCreateView arranges.
     */
    private class QueryObservable implements Observable.OnSubscribe<ArticleDetailsResponse> {

        /**
         * Set by withId before subscription; call reads it for the request.
         */
        private Long mId;

        @Override
        public void call(Subscriber<? super ArticleDetailsResponse> subscriber) {
            try {
                // getData performs the request, and its result goes to onNext; an IOException or
                // MuzodajniaServerException goes to onError instead.
                subscriber.onNext(new RemoteQueries.GetArticleDetails().withArticleId(mId).getData());
            } catch (IOException | MuzodajniaServerException e) {
                e.printStackTrace();
                subscriber.onError(e);
            } finally {
                subscriber.onCompleted();
            }

        }

        /**
         * Returns this so the configured object can be passed straight to Observable.create.
         */
        public Observable.OnSubscribe<ArticleDetailsResponse> withId(Long id) {
            mId = id;
            return this;
        }
    }

}
