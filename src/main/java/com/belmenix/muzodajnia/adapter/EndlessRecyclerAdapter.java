/*
 * Base RecyclerView adapter that loads items page by page from a DataRequestInterface and appends
 * them as the user scrolls toward the end. Attaching to the RecyclerView registers the scroll
 * listener and starts the first load. Each load calls the source on an io thread and, if a mutator
 * is set, passes the page through it there. The page then goes to mResultsObserver on the main
 * thread, which tells the listener and appends to mList. An optional header view takes adapter
 * position 0 and shifts every item position by one; subclasses create and bind the item holders.
 */
package com.belmenix.muzodajnia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.download.DownloadKeeper;
import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;
import com.belmenix.muzodajnia.views.RecyclerViewEmptySupport;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class EndlessRecyclerAdapter<Td, Th extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * A header is reserved this view type, so a subclass type returned as -1 while a header is set
	 * would also get a HeaderViewHolder.
	 */
	protected static final int TYPE_HEADER = -1;
	protected static final int TYPE_NORMAL = 0;

	private static final String TAG = "n7.ListRecyclerAdapter";
	/**
	 * Page size for each request. The offset is the current list size, so pages follow on: after
	 * two full pages the next request uses offset 20.
	 */
	private static final int LIMIT = 10;

	protected View mHeaderView;

	protected Context mContext;
    protected RecyclerView mRecyclerView;
	protected List<Td> mList = new LinkedList<>();
	protected RecyclerView.LayoutManager mLayoutManager;
	protected OnDataChunkLoadedListener<Td> mDataLoadedListener;
	protected Subscription mResultsSubscription;
    protected Func1<List<Td>, List<? extends Td>> mMutatorFunc;
    protected DataRequestInterface<Td> mDataRequest;

	/**
	 * Starts true so the scroll listener waits until the first page has grown the item count
	 * before it can start another load.
	 */
	protected boolean mLoading = true;

	public EndlessRecyclerAdapter(final RecyclerView rv, Context ctx, DataRequestInterface<Td> dataRequest) {
		this(rv, ctx, dataRequest, 1);
	}

	/**
	 * A colCount of 1 or less gives a linear list; larger values give a grid with that many
	 * columns. The layout manager is installed on the RecyclerView at once.
	 */
	public EndlessRecyclerAdapter(final RecyclerView rv, Context ctx, DataRequestInterface<Td> dataRequest, int colCount) {
		if (colCount <= 1) {
			mLayoutManager = new LinearLayoutManager(ctx);
		} else {
			mLayoutManager = new GridLayoutManager(ctx, colCount);
		}
		mContext = ctx;
        mDataRequest = dataRequest;
        mRecyclerView = rv;

		rv.setLayoutManager(mLayoutManager);
	}

	public abstract Th onCreateViewHolderObject(ViewGroup parent, int viewType);
	public abstract void onBindViewHolderData(Th holder, Td item, int position);

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new HeaderViewHolder(mHeaderView);
        }
        return onCreateViewHolderObject(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (mHeaderView != null) {
			if (getItemViewType(position) == TYPE_HEADER) {
				return;
			}
			// With a header, adapter position 1 maps to mList index 0. The subclass receives the
			// list index, not the adapter position.
			onBindViewHolderData((Th) holder, mList.get(position - 1), position - 1);
		} else {
			onBindViewHolderData((Th) holder, mList.get(position), position);
		}
    }

	public int getItemViewTypes(int position) {
		return TYPE_NORMAL;
	}

	@Override
	public final int getItemViewType(int position) {
		if (mHeaderView == null) {
			return getItemViewTypes(position);
		}

		if (position == 0) {
			return TYPE_HEADER;
		}

		return getItemViewTypes(position);
	}

	@Override
	public int getItemCount() {
		if (mHeaderView != null) {
			return mList.size() + 1;
		}
		return mList.size();
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		recyclerView.addOnScrollListener(mOnScrollListener);
		loadNextData();
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		recyclerView.removeOnScrollListener(mOnScrollListener);
	}

	public List<Td> getList() {
		return mList;
	}

	/**
	 * The mutator is read when each load is built, so setting it after a load has started affects
	 * only later pages. Returns this for chaining.
	 */
	public EndlessRecyclerAdapter withItemMutator(Func1<List<Td>, List<? extends Td>> mutatorFunc) {
		mMutatorFunc = mutatorFunc;
		return this;
	}

	public EndlessRecyclerAdapter withHeaderView(View headerView) {
		mHeaderView = headerView;
		return this;
	}

	public void setOnDataChunkLoadedListener(OnDataChunkLoadedListener<Td> listener) {
		mDataLoadedListener = listener;
	}

	public RecyclerView.LayoutManager getLayoutManager() {
		return mLayoutManager;
	}

	/**
	 * Appends the items and redraws the whole list rather than only the inserted range.
	 */
	public void addAll(List<? extends Td> items) {
		mList.addAll(items);
		notifyDataSetChanged();
	}

    private void loadNextData() {
        // loadNextData keeps only the most recent load in mResultsSubscription, replacing any
        // earlier one.
        Observable<List<Td>> observable = Observable.create(createObservable());
        if (mMutatorFunc != null) {
            mResultsSubscription = observable.map(mMutatorFunc).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(mResultsObserver);
        } else {
            mResultsSubscription = observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(mResultsObserver);
        }
    }

	private Observer<List<? extends Td>> mResultsObserver = new Observer<List<? extends Td>>() {
		@Override public void onCompleted() {
			// Releases the subscription of the finished load.
			if (mResultsSubscription.isUnsubscribed() == false) {
				mResultsSubscription.unsubscribe();
			}
		}

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
			MuzodajniaApp.sendNonFatalWithHistoryLogs(e);
			// Errors are shown only when the RecyclerView supports an empty view. An IOException
			// gets the generic network message; any other error shows its own message.
			if (mRecyclerView instanceof RecyclerViewEmptySupport) {
				RecyclerViewEmptySupport recyclerView = (RecyclerViewEmptySupport) mRecyclerView;
                if (e instanceof IOException) {
					recyclerView.setEmptyViewMessage(recyclerView.getContext().getString(R.string.error_network));
                } else {
                    String message = e.getMessage();
                    // only the part before "|||" is shown to the user
                    if (message != null && message.contains("|||")) {
                        // For example, the message "Track not found|||code 404" is shown as "Track
                        // not found".
                        int index = message.indexOf("|||");
                        message = message.substring(0, index);
                    }
					recyclerView.setEmptyViewMessage(message);
                }
				recyclerView.showEmptyView();
            }
        }

		@Override public void onNext(List<? extends Td> items) {
			// Null pages are ignored. The listener sees each page before it is added to mList.
			if (items != null) {
				if (mDataLoadedListener != null) {
					mDataLoadedListener.onDataChunkLoaded(items);
				}
				addAll(items);
			}
		}
	};

	private Observable.OnSubscribe<List<Td>> createObservable() {
		return new Observable.OnSubscribe<List<Td>>() {
			@Override
			public void call(Subscriber<? super List<Td>> subscriber) {
				try {
				    // The source is asked only when the list is empty or the source has pages,
				    // with the current size as the offset. Otherwise the load completes without
				    // emitting.
				    if (mList.size() == 0 || mDataRequest.isPaginable()) {
                        subscriber.onNext(mDataRequest.getData(mList.size(), LIMIT));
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

	private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
		// Item count seen once the last load arrived. It is used to detect that a pending load has
		// grown the list.
		private int previousTotal = 0;

		// Another page is loaded when no more than this many items remain past the visible ones.
		private final int visibleThreshold = 5;

		@Override
		public void onScrolled(RecyclerView rv, int dx, int dy) {
			int visibleItemCount = mLayoutManager.getChildCount();
			int totalItemCount = mLayoutManager.getItemCount();
			int firstVisibleItem = 0;

			if (mLayoutManager instanceof LinearLayoutManager) {
				firstVisibleItem = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
			}
			if (mLayoutManager instanceof GridLayoutManager) {
				firstVisibleItem = ((GridLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
			}

			// When the count rises above previousTotal, the pending load has landed and loading is
			// allowed again. If a load adds nothing, the count never rises, mLoading stays true,
			// and scrolling starts no further loads.
			if (mLoading && totalItemCount > previousTotal) {
				mLoading = false;
				previousTotal = totalItemCount;
			}

			// A callback with dy of 0, as after a layout pass without scrolling, never starts a
			// load.
			if (dy != 0 && !mLoading) {
				// Example: with 10 items, 4 visible and the first visible at 1, 10 - 4 = 6 is at
				// most 1 + 5 = 6, so the next page is requested.
				if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
					loadNextData();
					mLoading = true;
				}
			}

			// DownloadKeeper is told about every scroll callback, whether or not a load starts.
			DownloadKeeper.getInstance().onScrolled();
		}
	};

	private static class HeaderViewHolder extends RecyclerView.ViewHolder {
		public HeaderViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Receives each non-null page before it is appended to the adapter's list, after any mutator
	 * has run.
	 */
	public interface OnDataChunkLoadedListener<Td> {
		void onDataChunkLoaded(List<? extends Td> data);
	}
}
