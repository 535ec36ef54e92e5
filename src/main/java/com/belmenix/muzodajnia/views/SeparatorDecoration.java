package com.belmenix.muzodajnia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belmenix.muzodajnia.R;

/**
 * Separator between elements
 */
public class SeparatorDecoration extends RecyclerView.ItemDecoration
{
	@SuppressWarnings("unused")
	private static final String TAG = "SeparatorDecoration";

	/** Divider-separator */
	private Drawable mDivider;
	/** Padding on both sides. */
	private float mSidePadding;
	/** Defines whether separator will draw below the first element */
	private boolean mShowForFirstItem = true;
	/** Defines whether separator will draw at bottom of last element */
	private boolean mShowForLastItem = false;

	/**
	 * Creates separator decoration
	 *
	 * @param context    Context used to load resources
	 * @param drawableId Divider resource id.
	 */
	public SeparatorDecoration(Context context, int drawableId)
	{
		mDivider = ContextCompat.getDrawable(context, drawableId);

		mSidePadding = context.getResources().getDimension(R.dimen.list_separator_padding);
	}

	/**
	 * Defines whether separator will be shown below the first element
	 */
	@SuppressWarnings("unused")
	public SeparatorDecoration setShowForFirstItem(boolean showForFirstItem)
	{
		this.mShowForFirstItem = showForFirstItem;
		return this;
	}

	/**
	 * Defines whether separator will be shown at the bottom of last element
	 */
	@SuppressWarnings("unused")
	public SeparatorDecoration setShowForLastItem(boolean showForLastItem)
	{
		this.mShowForLastItem = showForLastItem;
		return this;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		super.getItemOffsets(outRect, view, parent, state);
		// Space is reserved under every item, including the last, even when its separator is not
		// drawn.
		outRect.bottom = mDivider.getIntrinsicHeight();
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
	{
		super.onDraw(c, parent, state);

		// Computes left and right offsets of separator
		int left = parent.getPaddingLeft() + (int) mSidePadding;
		// Side padding is truncated to whole pixels, so 12.75 becomes 12.
		int right = parent.getWidth() - parent.getPaddingRight() - (int) mSidePadding;

		int childCount = parent.getChildCount();

		// Draws only between elements
		int startIterator = mShowForFirstItem ? 0 : 1;
		// Counts attached children, not adapter items. The last skipped separator belongs to the
		// last visible child, and skipping the first skips the first visible child, whatever its
		// adapter position.
		int finishIterator = mShowForLastItem ? childCount : childCount - 1;

		// For example, one child with the defaults gives the range 0..0, so nothing is drawn.
		if (startIterator >= finishIterator)
		{
			return;
		}

		for (int i = startIterator; i < finishIterator; i++)
		{
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

			// The separator starts just past the child's bottom margin, inside the space reserved
			// by getItemOffsets.
			int top = child.getBottom() + params.bottomMargin;
			int bottom = top + mDivider.getIntrinsicHeight();

			mDivider.setBounds(left, top, right, bottom);
			mDivider.draw(c);
		}
	}
}
