package com.belmenix.muzodajnia.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.download.BoughtTracksManager;
import com.belmenix.muzodajnia.download.DownloadKeeper;
import com.belmenix.muzodajnia.download.DownloadState;
import com.belmenix.muzodajnia.download.click.DownloadClickListener;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadController;
import com.belmenix.muzodajnia.track.StreamingTrack;
import com.belmenix.muzodajnia.util.CrashlyticsLog;
import com.belmenix.muzodajnia.util.Utils;

/**
 * Button showing download state of a streaming track
 */
public class StreamingStatusButtonView extends View implements BoughtTracksManager.BoughtTracksListener
{
	/** Default width and height in dp of button */
	private static final int DEFAULT_WIDTH_HEIGHT_DP = 24;
	/** Expanded width of button in dp */
	private static final int EXPANDED_WIDTH_DP = 70;

	/**
	 * Animation that is invoked in manner of indeterminate progress.
	 */
	private AnimatorSet mAnimInProgress;

	/**
	 * Animation that is invoked if needed to expanded or collapsed button
	 */
	private ValueAnimator mAnimExpand;
	/**
	 * Difference beetwen start of arc and start of sweep
	 * 0 - start of sweep from start of arc
	 * 1 - start of arc from 12 o'clock
	 */
	private float[] mSweepStart = new float[2];

	/**
	 * Line width
	 */
	private float mStrokeWidthPx;
	/**
	 * Paints of view, red color
	 */
	private Paint mPaintStroke;
	private Paint mPaintFill;
	/**
	 * Paint that draws text in red
	 */
	private Paint mPaintTextRed;
	/**
	 * Paint that draws text in white
	 */
	private Paint mPaintTextWhite;

	/**
	 * All draw bounds
	 */
	private RectF mDrawBoundsRectF;
	/**
	 * All draw bounds
	 */
	private Rect mDrawBoundsRect;
	/**
	 * Drawable containing state of finished downloads {@code ic_get_stream_done}
	 */
	private Drawable mDrawableFinished;
	/**
	 * Drawable ready to download {@code ic_get_stream}
	 */
	private Drawable mDrawableReady;
	/**
	 * Drawable ready to download, colored in white.
	 */
	private Drawable mDrawableReadyWhite;
	/**
	 * Bounds of text drawn on canvas
	 */
	private Rect mTextBounds;

	/**
	 * Track state should be reflected by button
	 */
	private DownloadState mState = new DownloadState(DownloadState.State.IDLE);
	/**
	 * Flag, if track is bought or already downloaded, this is used in rendering state {@code #IDLE}
	 */
	private BoughtTracksManager.BoughtStatus mIsBought;
	/**
	 * Track, which state should be shown on button
	 */
	private StreamingTrack mTrack;

	/** Default size of button */
	private int mDefaultWidth;
	/** Default size of button without padding */
	private int mDefaultWidthMinusPadding;
	/** Expanded width of button */
	private int mExpandedWidth;

	/** Acceptance text */
	private String mStringAccept;
	/** Error text */
	private String mStringError;

	/**
	 * Standard constructor
	 *
	 * @param context application context
	 */
	public StreamingStatusButtonView(Context context)
	{
		super(context);
		init();
	}

	/**
	 * Constructor invoked from XML
	 *
	 * @param context Application context
	 * @param attrs   View attributes
	 */
	public StreamingStatusButtonView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	/**
	 * Constructor invoked from XML
	 *
	 * @param context      Application context
	 * @param attrs        View attributes
	 * @param defStyleAttr Default style
	 */
	public StreamingStatusButtonView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	public StreamingStatusButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// Draws nothing in edit mode
		if (isInEditMode())
		{
			return;
		}

		// Defines draw bounds
		mDrawBoundsRectF.set(mStrokeWidthPx + getPaddingLeft(), mStrokeWidthPx + getPaddingTop(),
				canvas.getWidth() - mStrokeWidthPx - getPaddingRight(),
				canvas.getHeight() - mStrokeWidthPx - getPaddingBottom());

		// Drawables need integer bounds, so the float bounds are rounded.
		mDrawBoundsRectF.round(mDrawBoundsRect);

		if (mState == null || mState.getState() == null)
		{
			return;
		}
		float progress = mState.getProgress();
		DownloadState.State state = mState.getState();
		if (state == null)
		{
			return;
		}
		switch (state)
		{
			case ADDED:
				// Draws arc-progress
				canvas.drawArc(mDrawBoundsRectF, mSweepStart[0] + mSweepStart[1] - 90, progress * 360, false, mPaintStroke);
				break;
			case IN_PROGRESS:
				// Draws arc-progress
				canvas.drawArc(mDrawBoundsRectF, mSweepStart[0] + mSweepStart[1] - 90, progress * 360, false, mPaintStroke);
				drawTextCentred(canvas, mPaintTextRed, getProgressText(progress), canvas.getWidth() / 2f, canvas.getHeight() / 2f);
				break;
			case FAILED:
				// Draws fail state
				canvas.drawRoundRect(mDrawBoundsRectF, mDefaultWidthMinusPadding / 2, mDefaultWidthMinusPadding / 2, mPaintFill);
				// Text appears only past 80% of the expanded width, so it stays hidden during most
				// of the expand animation and while collapsed.
				if (getLayoutParams().width > mExpandedWidth * 0.8f)
				{
					drawTextCentred(canvas, mPaintTextWhite, mStringError, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
				}
				break;
			case ACCEPT_REQUIRED:
				// Draws accept required state
				canvas.drawRoundRect(mDrawBoundsRectF, mDefaultWidthMinusPadding / 2, mDefaultWidthMinusPadding / 2, mPaintStroke);
				if (getLayoutParams().width > mExpandedWidth * 0.8f)
				{
					drawTextCentred(canvas, mPaintTextRed, mStringAccept, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
				}
				break;
			case FINISHED:
				drawConditionalDownload(canvas);
				break;
			case IDLE:
				// Track registered for conditional download is drawn as finished
				if (mTrack != null && ConditionalDownloadController.getInstance().get(mTrack.getId()) != null)
				{
					drawConditionalDownload(canvas);
				}
				else if (mIsBought != BoughtTracksManager.BoughtStatus.BOUGHT && mIsBought != BoughtTracksManager.BoughtStatus.DOWNLOADED)
				{
					canvas.drawRoundRect(mDrawBoundsRectF, mDefaultWidthMinusPadding / 2, mDefaultWidthMinusPadding / 2, mPaintStroke);
					mDrawableReady.setBounds(mDrawBoundsRect);
					mDrawableReady.draw(canvas);
				}
				else
				{
					// Bought or downloaded track is drawn filled
					canvas.drawRoundRect(mDrawBoundsRectF, mDefaultWidthMinusPadding / 2, mDefaultWidthMinusPadding / 2, mPaintFill);
					mDrawableReadyWhite.setBounds(mDrawBoundsRect);
					mDrawableReadyWhite.draw(canvas);
				}
				break;
		}
	}

	/**
	 * Draws conditional download icon on canvas.
	 *
	 * @param canvas Canvas on which image should be drawn
	 */
	private void drawConditionalDownload(Canvas canvas)
	{
		canvas.drawRoundRect(mDrawBoundsRectF, mDefaultWidthMinusPadding / 2, mDefaultWidthMinusPadding / 2, mPaintFill);
		mDrawableFinished.setBounds(mDrawBoundsRect);
		mDrawableFinished.draw(canvas);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		// Gets state of button for given track
		if (mTrack != null && mTrack.getId() != -1)
		{
			// Starts listening of changes in button
			if (!isInEditMode())
			{
				// In edit mode nothing is registered and mState stays IDLE.
				mState = DownloadKeeper.getInstance().registerStreamingStatusButtonView(mTrack, this);
				updateState(mState);
			}
			mIsBought = BoughtTracksManager.getInstance().isTrackBought(mTrack.getTrack());
			BoughtTracksManager.getInstance().addListener(mTrack.getTrack(), this);
		}

		// Handles button's width and height
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.height = mDefaultWidth;
		// The width is applied instantly here without animation, so a reattached view shows its
		// current state at once.
		if (mState != null && (mState.getState() == DownloadState.State.ACCEPT_REQUIRED || mState.getState() == DownloadState.State.FAILED))
		{
			layoutParams.width = mExpandedWidth;
		}
		else
		{
			layoutParams.width = mDefaultWidth;
		}
		setLayoutParams(layoutParams);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();

		DownloadKeeper.getInstance().unregisterStreamingStatusButtonView(mTrack, this);

		// stops listening for bought tracks changes
		if (mTrack != null)
		{
			BoughtTracksManager.getInstance().removeListener(mTrack.getTrack(), this);
		}

		// Cancel animations
		mAnimExpand.cancel();
		cancelIndeterminateProgress();
	}

	/**
	 * setter method of state button should handle
	 */
	public void setData(StreamingTrack track)
	{
		// stops listening for changes
		if (mTrack != null)
		{
			// The old track's listeners are dropped first, so a reused view does not react to its
			// previous track.
			DownloadKeeper.getInstance().unregisterStreamingStatusButtonView(mTrack, this);
			BoughtTracksManager.getInstance().removeListener(mTrack.getTrack(), this);
		}

		// sets new track
		mTrack = track;

		if (mTrack == null)
		{
			// A null track leaves the previous visibility, click listener and state in place.
			return;
		}

		// Validates, if track id is correct.
		if (mTrack.getId() == -1)
		{
			setVisibility(View.GONE);
		}
		else
		{
			setVisibility(View.VISIBLE);
			setOnClickListener(new DownloadClickListener(mTrack, true));

			mState = DownloadKeeper.getInstance().registerStreamingStatusButtonView(mTrack, this);
			mIsBought = BoughtTracksManager.getInstance().isTrackBought(mTrack.getTrack());
			BoughtTracksManager.getInstance().addListener(mTrack.getTrack(), this);

			updateState(mState);
		}
	}

	/**
	 * Invoked by downloads manager, to change state of download
	 *
	 * @param state new state associated with track
	 */
	public void updateState(final DownloadState state)
	{
		if (state == null)
		{
			// Null is logged, not rejected. mState becomes null and onDraw then draws nothing.
			CrashlyticsLog.logException(new IllegalStateException("Passed null state into StreamingStateButtonView!"));
		}

		mState = state;

		// handling of state change should be executed in UI thread
		post(new Runnable()
		{
			@Override
			public void run()
			{
				// After setting new state, it is neccessary to refresh animations and view state
				if (mState != null && mState.getState() != null)
				{
					switch (mState.getState())
					{
						case ADDED:
							animateCollapse();
							mAnimInProgress.start();
							break;
						case IN_PROGRESS:
							animateCollapse();
							cancelIndeterminateProgress();
							break;
						case FAILED:
							// Bounce for the error state, decelerate for the accept prompt.
							animateExpand(true);
							cancelIndeterminateProgress();
							break;
						case ACCEPT_REQUIRED:
							animateExpand(false);
							cancelIndeterminateProgress();
							break;
						case FINISHED:
							animateCollapse();
							cancelIndeterminateProgress();
							break;
						case IDLE:
							animateCollapse();
							cancelIndeterminateProgress();
							break;
					}
				}

				// runs draw operations
				invalidate();
			}
		});
	}

	@Override
	public void onTrackStateChanged(final BoughtTracksManager.BoughtStatus bought)
	{
		// No invalidate here. The new status shows on the next redraw.
		mIsBought = bought;
	}

	/**
	 * Initializing objects
	 */
	private void init()
	{
		float scale = getResources().getDisplayMetrics().density;

		int red = getResources().getColor(R.color.muzodajnia_red);
		int white = getResources().getColor(android.R.color.white);

		// Draw bounds
		mDrawBoundsRectF = new RectF();
		mDrawBoundsRect = new Rect();

		// Width of stroke
		mStrokeWidthPx = 1.5f * scale;

		// Red stroke paint
		mPaintStroke = new Paint();
		mPaintStroke.setColor(red);
		mPaintStroke.setStrokeWidth(mStrokeWidthPx);
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setAntiAlias(true);

		// Red background paint resource
		mPaintFill = new Paint();
		mPaintFill.setColor(red);
		mPaintFill.setStrokeWidth(mStrokeWidthPx);
		mPaintFill.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaintFill.setAntiAlias(true);

		// White text
		mTextBounds = new Rect();
		mPaintTextWhite = new Paint();
		mPaintTextWhite.setColor(white);
		mPaintTextWhite.setStyle(Paint.Style.FILL);
		mPaintTextWhite.setAntiAlias(true);
		mPaintTextWhite.setTextSize(11 * scale);

		mPaintTextRed = new Paint();
		mPaintTextRed.setColor(red);
		mPaintTextRed.setStyle(Paint.Style.FILL);
		mPaintTextRed.setAntiAlias(true);
		mPaintTextRed.setTextSize(11 * scale);

		// Indeterminate loading
		mAnimInProgress = new AnimatorSet();

		ValueAnimator anim0 = ValueAnimator.ofFloat(0, 1.5f);
		anim0.setRepeatCount(ValueAnimator.INFINITE);
		anim0.setDuration(1333);
		anim0.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animator)
			{
				float interpolation = (float) animator.getAnimatedValue();
				if (interpolation < (1f / 360) * 270)
				{
					mSweepStart[0] = 0;
					if (mState != null)
					{
						// Writes into mState's progress, so the ADDED arc follows this animation
						// rather than real download progress.
						mState.setProgress(interpolation);
					}
				}
				else
				{
					// Progress grows to 0.75 (a 270° sweep) during the first half. In the second
					// half the start advances (value - 0.75) * 480, from 0° to 360° at 1.5, while
					// progress shrinks from 0.75 to 0. The arc's tail therefore catches its head.
					mSweepStart[0] = (interpolation - ((1f / 360) * 270)) * 480;
					if (mState != null)
					{
						mState.setProgress(1.5f - interpolation);
					}
				}
				invalidate();
			}
		});


		ValueAnimator anim1 = ValueAnimator.ofFloat(0, 360);
		anim1.setRepeatCount(ValueAnimator.INFINITE);
		// Five times the 1333 ms sweep cycle, so the extra rotation completes over five sweeps.
		anim1.setDuration(6665);
		anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animator)
			{
				float interpolation = (float) animator.getAnimatedValue();
				mSweepStart[1] = interpolation;
			}
		});
		mAnimInProgress.playTogether(anim0, anim1);

		mStringAccept = getResources().getString(R.string.short_download).toUpperCase();
		mStringError = getResources().getString(R.string.short_error).toUpperCase();

		// Placeholder values. setIntValues supplies the real start and end widths before each
		// start.
		mAnimExpand = ValueAnimator.ofInt(0, 1);
		mAnimExpand.setDuration(300);
		mAnimExpand.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animator)
			{
				setWidth((int) animator.getAnimatedValue());
			}
		});

		mDrawableFinished = getResources().getDrawable(R.drawable.ic_get_stream_done);
		mDrawableReady = getResources().getDrawable(R.drawable.ic_get_stream);
		mDrawableReadyWhite = Utils.tintDrawable(getResources().getDrawable(R.drawable.ic_get_stream), white);

		// Sets width and height of default download button
		mDefaultWidth = (int) (getPaddingLeft() + DEFAULT_WIDTH_HEIGHT_DP * scale + getPaddingRight());
		mDefaultWidthMinusPadding = (int) (DEFAULT_WIDTH_HEIGHT_DP * scale);

		// Sets expanded width of button
		mExpandedWidth = (int) (getPaddingLeft() + EXPANDED_WIDTH_DP * scale + getPaddingRight());
	}

	/**
	 * Draws text centred on given point
	 *
	 * @param canvas canvas to draw on
	 * @param paint  paint used to draw text
	 * @param text   text to draw
	 * @param cx     x pos of centered text
	 * @param cy     y pos of centered text
	 */
	private void drawTextCentred(Canvas canvas, Paint paint, String text, float cx, float cy)
	{
		paint.getTextBounds(text, 0, text.length(), mTextBounds);
		// Centring uses the inked glyph bounds, not font metrics, so vertical placement depends on
		// the characters drawn.
		canvas.drawText(text, cx - mTextBounds.exactCenterX(), cy - mTextBounds.exactCenterY(), paint);
	}

	/**
	 * Cancels indeterminate progress animation.
	 */
	private void cancelIndeterminateProgress()
	{
		// The children repeat infinitely, so each one is cancelled along with the set.
		if (mAnimInProgress.isRunning())
		{
			mAnimInProgress.cancel();
			for (Animator animator : mAnimInProgress.getChildAnimations())
			{
				animator.cancel();
			}
		}
		// The sweep offsets are reset so the next start begins at 12 o'clock.
		mSweepStart[0] = 0f;
		mSweepStart[1] = 0f;
	}

	/**
	 * Begins animation of view expanding to show all information (i.e. show accept required state)
	 */
	private void animateExpand(boolean error)
	{
		// Cancels animation, if is running.
		if (mAnimExpand.isRunning())
		{
			mAnimExpand.cancel();
		}
		// Returning when already expanded avoids restarting the animation on repeated updates of
		// the same state.
		if (getLayoutParams().width == mExpandedWidth)
		{
			return;
		}

		if (error)
		{
			mAnimExpand.setInterpolator(new BounceInterpolator());
		}
		else
		{
			mAnimExpand.setInterpolator(new DecelerateInterpolator());
		}

		mAnimExpand.setIntValues(getLayoutParams().width, mExpandedWidth);
		mAnimExpand.start();
	}

	/**
	 * Begins animation of view collapsing to icon size.
	 */
	private void animateCollapse()
	{
		// Cancels animation, if is running.
		if (mAnimExpand.isRunning())
		{
			mAnimExpand.cancel();
		}
		// Returning when already collapsed avoids restarting the animation on every progress
		// update.
		if (getLayoutParams().width == mDefaultWidth)
		{
			return;
		}

		mAnimExpand.setInterpolator(new DecelerateInterpolator());
		mAnimExpand.setIntValues(getLayoutParams().width, mDefaultWidth);
		mAnimExpand.start();
	}

	/**
	 * Sets new width of button's view.
	 */
	private void setWidth(int width)
	{
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = width;
		setLayoutParams(params);
	}

	/**
	 * Retrieves adequate progress text.
	 *
	 * @param progress progress to calculate text from.
	 * @return text containing progress as a percentage
	 */
	private String getProgressText(float progress)
	{
		// Truncates without a percent sign, so 0.999 gives "99" and 0.456 gives "45".
		return String.valueOf((int) (progress * 100));
	}
}
