package com.belmenix.muzodajnia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmenix.muzodajnia.R;

/**
 * RecyclerView with support for show/hiding and changing message on empty text view.
 */
public class RecyclerViewEmptySupport extends RecyclerView
{
	/**
	 * Observer for the adapter, handles adapter's {@link AdapterDataObserver#onChanged} call
	 */
	private AdapterDataObserver emptyObserver = new AdapterDataObserver()
	{
		@Override
		public void onChanged()
		{
			Adapter<?> adapter = getAdapter();
			if (adapter != null)
			{
				// Support for late attachment of empty view
				if (mEmptyView == null)
				{
					setEmptyView(mEmptyViewId);
				}

				// Still unbound while detached or when the id is not found; both views then keep
				// their current visibility.
				if (mEmptyView == null)
				{
					return;
				}
				if(adapter.getItemCount() == 0)
				{
					showEmptyView();
				}
				else
				{
					mEmptyView.setVisibility(View.GONE);
					setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/** Empty view id for late attach. */
	private int mEmptyViewId;
	/** The empty view that should be shown if list is empty. */
	private View mEmptyView;
	/** Indicates, if we've already registered AdapterDataObserver. */
	private boolean mObserverRegistered;

	/**
	 * Constructor invoked from code
	 *
	 * @param context Context that is associated with view
	 */
	public RecyclerViewEmptySupport(Context context)
	{
		super(context);
		init(context, null);
	}

	/**
	 * Constructor invoked from XML
	 *
	 * @param context Context that is associated with view
	 * @param attrs   View attributes defined in XML
	 */
	public RecyclerViewEmptySupport(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Constructor invoked from XML
	 *
	 * @param context  Context that is associated with view
	 * @param attrs    View attributes defined in XML
	 * @param defStyle View default style attribute
	 */
	public RecyclerViewEmptySupport(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	@Override
	public void setAdapter(Adapter adapter)
	{
		// Unregister observer if we've replaced adapter with new one.
		if (getAdapter() != null && !getAdapter().equals(adapter) && mObserverRegistered)
		{
			// Must run before super.setAdapter, while getAdapter() still returns the old adapter.
			// Setting the same adapter again keeps its registration, so the observer is never
			// added twice.
			getAdapter().unregisterAdapterDataObserver(emptyObserver);
			mObserverRegistered = false;
		}

		// Sets new adapter
		super.setAdapter(adapter);

		// Registers observer
		if (adapter != null && !mObserverRegistered)
		{
			// Only onChanged is overridden, so the empty view toggles on notifyDataSetChanged but
			// not on item-range notifications. Registering does not fire it either.
			adapter.registerAdapterDataObserver(emptyObserver);
			mObserverRegistered = true;
		}
	}

	@Override
	protected void onAttachedToWindow()
	{
		// The parent is only known once attached, so the empty view lookup is repeated on every
		// attach.
		super.onAttachedToWindow();

		// Support for late attachment of empty view
		setEmptyView(mEmptyViewId);
	}

	/**
	 * Hides recycler view and shows empty view
	 */
	public void showEmptyView()
	{
		// Support for late attachment of empty view
		if (mEmptyView == null)
		{
			setEmptyView(mEmptyViewId);
		}
		if (mEmptyView != null)
		{
			mEmptyView.setVisibility(View.VISIBLE);
			setVisibility(View.GONE);
		}
	}

	/**
	 * Sets message on empty view
	 *
	 * @param message Message to set
	 */
	public void setEmptyViewMessage(String message)
	{
		// Support for late attachment of empty view
		if (mEmptyView == null)
		{
			setEmptyView(mEmptyViewId);
		}

		if (mEmptyView != null)
		{
			// Finds empty view and shows message
			View errorView = mEmptyView.findViewById(R.id.error_message);
			// A null message changes neither the text nor the visibility.
			if (errorView != null && errorView instanceof TextView && message != null)
			{
				((TextView) errorView).setText(getResources().getString(R.string.error_text1, message));
				errorView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Binds empty view by its id, looked up in the parent view, to support late attachment
	 *
	 * @param id Empty view ID.
	 */
	public void setEmptyView(int id)
	{
		// Only the parent's subtree is searched, so the empty view must sit under the same parent.
		// Before attachment the parent is null and nothing is bound.
		if (getParent() instanceof View)
		{
			View emptyView = ((View) getParent()).findViewById(id);
			if (emptyView != null)
			{
				// A failed lookup keeps the previously bound view.
				this.mEmptyView = emptyView;
			}
		}
	}

	/**
	 * Reads attributes from XML to fields
	 *
	 * @param context Context that is associated with view
	 * @param attrs   Attributes from XML.
	 */
	private void init(Context context, AttributeSet attrs)
	{
		if (null != attrs)
		{
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RecyclerViewEmptySupport);
			// View.NO_ID when absent, which findViewById never matches.
			mEmptyViewId = a.getResourceId(R.styleable.RecyclerViewEmptySupport_emptyView, View.NO_ID);
			a.recycle();
		}
	}
}
