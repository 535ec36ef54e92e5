/*
 * Base ViewPager adapter that fetches one batch of up to 100 items from a DataRequestInterface as
 * soon as it is built. The request runs on an io thread, and the result is added to mList on the
 * main thread. Each page's view is made by the subclass and also serves as the page key, so
 * instantiateItem and destroyItem only add and remove views. Unlike the recycler adapter, it loads
 * only from the constructor and always from offset 0.
 */
package com.belmenix.muzodajnia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class EndlessViewPagerAdapter<Td> extends PagerAdapter {

	private static final int LIMIT = 100;

	protected Context mContext;
	protected List<Td> mList = new LinkedList<>();
	protected Subscription mResultsSubscription;
	protected DataRequestInterface<Td> mDataRequest;

	public EndlessViewPagerAdapter(Context ctx, DataRequestInterface<Td> dataRequest) {
		mContext = ctx;
		mDataRequest = dataRequest;
		// The load starts inside this superclass constructor, and results are posted to the main
		// thread. The pager therefore starts with a count of zero and fills in later.
		loadData();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself, so an identity check is enough to match a view
		// to its page.
		return object == view;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View byCreator = onCreateViewAndBindData(container, mList.get(position), position);
		container.addView(byCreator);
		return byCreator;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View tracksListView = (View)object;
		container.removeView(tracksListView);
	}

	public abstract View onCreateViewAndBindData(ViewGroup container, Td item, int position);

	public void addAll(List<Td> items) {
		mList.addAll(items);
		notifyDataSetChanged();
	}

	private void loadData() {
		mResultsSubscription = Observable.create(createObservable()).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(mResultsObserver);
	}

	private Observer<List<Td>> mResultsObserver = new Observer<List<Td>>() {
		@Override public void onCompleted() {
			if (mResultsSubscription.isUnsubscribed() == false) {
				mResultsSubscription.unsubscribe();
			}
		}

		// Failures are only printed; the pager stays empty with no message.
		@Override public void onError(Throwable e) {
			e.printStackTrace();
		}

		@Override public void onNext(List<Td> items) {
			if (items != null) {
				addAll(items);
			}
		}
	};

	private Observable.OnSubscribe<List<Td>> createObservable() {
		return new Observable.OnSubscribe<List<Td>>() {
			@Override
			public void call(Subscriber<? super List<Td>> subscriber) {
				try {
					// The offset is always 0, and loadData runs only from the constructor, so a
					// single batch of at most LIMIT items is fetched.
					if (mList.size() == 0 || mDataRequest.isPaginable()) {
						subscriber.onNext(mDataRequest.getData(0, LIMIT));
					}
				} catch (IOException | MuzodajniaServerException e) {
					e.printStackTrace();
					subscriber.onError(e);
				} finally {
					subscriber.onCompleted();
				}
			}
		};
	}

}
