/*
 * Draws a compact download control for one audio track and animates it between the states supplied
 * by DownloadKeeper. setData or onAttachedToWindow registers the view with DownloadKeeper, which
 * returns the current DownloadState. It also registers with BoughtTracksManager, whose status
 * picks the idle fill and icon. updateState stores the state and, on the UI thread, starts the
 * matching width animation or the looping indeterminate arc; onDraw then renders from mState,
 * mIsBought and the current layout width. Width changes are applied by rewriting the layout params
 * on each animation frame, so the drawing code reads the layout width to tell collapsed, expanded
 * and in-between apart.
 */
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
import com.belmenix.muzodajnia.track.AudioTrack;
import com.belmenix.muzodajnia.util.CrashlyticsLog;

public class DownloadButtonView extends View implements BoughtTracksManager.BoughtTracksListener {
    /**
     * Collapsed size in dp before padding; the button is this tall in every state and this wide
     * when collapsed.
     */
    private static final int DEFAULT_WIDTH_HEIGHT_DP = 24;
    private static final int EXPANDED_WIDTH_DP = 70;

    /**
     * Pixel sizes derived in init from the constants, the display density and the padding; e.g. at
     * density 2 with 4 px padding on each side the default width is 4 + 48 + 4 = 56 px and the
     * expanded width is 4 + 140 + 4 = 148 px.
     */
    private int mDefaultWidth;
    private int mExpandedWidth;
    /**
     * Button size without padding; half of it is the corner radius, which rounds the collapsed
     * button fully and the expanded one into a pill, e.g. 48 / 2 = 24 px at density 2.
     */
    private int mDefaultWidthMinusPadding;
    private String mStringAccept, mStringError;

    private float mStrokeWidthPx;
    /**
     * Starts as IDLE so drawing works before any track is set; it is replaced by the object
     * DownloadKeeper returns, and the indeterminate animation writes its progress into whichever
     * object is current.
     */
    private DownloadState mState = new DownloadState(DownloadState.State.IDLE);
    /**
     * Arc start offsets in degrees added to the 12 o'clock origin: index 0 is the chase offset of
     * the indeterminate cycle, index 1 the slow full rotation; both return to 0 when that
     * animation is cancelled.
     */
    private float[] mSweepStart = new float[2];

    private RectF mDrawBoundsRectF = new RectF();
    private Rect mDrawBoundsRect = new Rect();
    private Rect mTextBounds = new Rect();
    private Paint mPaintStroke = new Paint();
    private Paint mPaintFill = new Paint();
    private Paint mPaintTextWhite = new Paint();
    private Paint mPaintTextRed = new Paint();
    /**
     * Loops the indeterminate arc for the ADDED state.
     */
    private AnimatorSet mAnimInProgress;
    /**
     * Single reusable width animator; each expand or collapse cancels it and reprograms its start
     * and end values.
     */
    private ValueAnimator mAnimExpand;
    private Drawable mDrawableFinished, mDrawableGet, mDrawableGetFree;

    /**
     * Null until a track is registered; in IDLE, NOPE draws an outlined button and any other value
     * a filled one.
     */
    private BoughtTracksManager.BoughtStatus mIsBought;

    private AudioTrack mTrack;

    public DownloadButtonView(Context context) {
        super(context);
        init();
    }

    public DownloadButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DownloadButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DownloadButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn in the layout editor preview.
        if (isInEditMode()) return;

        // set draw area bounds for arcs and outlined rectangle
        mDrawBoundsRectF.set(mStrokeWidthPx + getPaddingLeft(),
                mStrokeWidthPx + getPaddingTop(),
                canvas.getWidth() - mStrokeWidthPx - getPaddingRight(),
                canvas.getHeight() - mStrokeWidthPx - getPaddingBottom());
        // Integer copy for the drawables, whose setBounds takes a Rect.
        mDrawBoundsRectF.round(mDrawBoundsRect);

        if (mState == null || mState.getState() == null) return;

        float progress = mState.getProgress();

        DownloadState.State state = mState.getState();
        if (state == null) return;

        switch (state) {
            case IDLE:
                // Icons appear only at exactly the collapsed width, so they stay hidden while a
                // collapse animation is still running.
                if (mIsBought == BoughtTracksManager.BoughtStatus.NOPE) {
                    canvas.drawRoundRect(mDrawBoundsRectF, mDefaultWidthMinusPadding / 2, mDefaultWidthMinusPadding / 2, mPaintStroke);
                    if (getLayoutParams().width == mDefaultWidth) {
                        mDrawableGet.setBounds(mDrawBoundsRect);
                        mDrawableGet.draw(canvas);
                    }
                } else {
                    canvas.drawRoundRect(mDrawBoundsRectF, mDefaultWidthMinusPadding / 2, mDefaultWidthMinusPadding / 2, mPaintFill);
                    if (getLayoutParams().width == mDefaultWidth) {
                        if (mIsBought == BoughtTracksManager.BoughtStatus.BOUGHT) {
                            mDrawableGetFree.setBounds(mDrawBoundsRect);
                            mDrawableGetFree.draw(canvas);
                        } else if (mIsBought == BoughtTracksManager.BoughtStatus.DOWNLOADED) {
                            mDrawableFinished.setBounds(mDrawBoundsRect);
                            mDrawableFinished.draw(canvas);
                        }
                    }
                }
                break;

            case ADDED:
                // -90 moves the 0 degree origin of drawArc from 3 o'clock to 12 o'clock; here the
                // sweep comes from the indeterminate animator writing progress, up to 0.75 * 360 =
                // 270 degrees.
                canvas.drawArc(mDrawBoundsRectF,
                        -90 + mSweepStart[0] + mSweepStart[1],
                        progress * 360,
                        false, mPaintStroke);
                break;

            case IN_PROGRESS:
                // Same arc as ADDED, but updateState has cancelled the indeterminate loop and
                // zeroed the offsets, so the arc grows clockwise from 12 o'clock with the real
                // progress, e.g. 0.25 sweeps 90 degrees.
                canvas.drawArc(mDrawBoundsRectF,
                        -90 + mSweepStart[0] + mSweepStart[1],
                        progress * 360, false,
                        mPaintStroke);
                drawTextCentred(canvas, mPaintTextRed, getProgressText(progress),
                        canvas.getWidth() / 2f, canvas.getHeight() / 2f);
                break;

            case FINISHED:
                canvas.drawRoundRect(mDrawBoundsRectF, mDefaultWidthMinusPadding / 2, mDefaultWidthMinusPadding / 2, mPaintFill);
                mDrawableFinished.setBounds(mDrawBoundsRect);
                mDrawableFinished.draw(canvas);
                break;

            case ACCEPT_REQUIRED:
                canvas.drawRoundRect(mDrawBoundsRectF, mDefaultWidthMinusPadding / 2, mDefaultWidthMinusPadding / 2, mPaintStroke);
                // Text is shown only once the width passes 80% of the expanded width, e.g. above
                // 0.8 * 148 = 118.4 px in the example above, so it does not spill past the narrow
                // button during expansion.
                if (getLayoutParams().width > mExpandedWidth * 0.8f) {
                    drawTextCentred(canvas, mPaintTextRed, mStringAccept, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
                }
                break;

            case FAILED:
                canvas.drawRoundRect(mDrawBoundsRectF, mDefaultWidthMinusPadding / 2, mDefaultWidthMinusPadding / 2, mPaintFill);
                if (getLayoutParams().width > mExpandedWidth * 0.8f) {
                    drawTextCentred(canvas, mPaintTextWhite, mStringError, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
                }
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Id -1 marks a track that gets no button (setData hides the view for it), so it is not
        // registered.
        if (mTrack != null && mTrack.getId() != -1) {
            if (!isInEditMode()) {
                // Registers again after a detach dropped the registration; DownloadKeeper returns
                // the track's current state.
                mState = DownloadKeeper.getInstance().registerDownloadButtonView(mTrack, this);
                updateState(mState);
            }

            mIsBought = BoughtTracksManager.getInstance().isTrackBought(mTrack.getTrack());
            BoughtTracksManager.getInstance().addListener(mTrack.getTrack(), this);
        }

        // Sets the size directly without animating, so a reattached view shows the expanded width
        // at once for the states that carry text and the collapsed width otherwise.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = this.mDefaultWidth;
        if (mState != null && (mState.getState() == DownloadState.State.ACCEPT_REQUIRED || mState.getState() == DownloadState.State.FAILED)) {
            params.width = this.mExpandedWidth;
        } else {
            params.width = this.mDefaultWidth;
        }
        setLayoutParams(params);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        DownloadKeeper.getInstance().unregisterDownloadButtonView(mTrack, this);
        if (mTrack != null) {
            BoughtTracksManager.getInstance().removeListener(mTrack.getTrack(), this);
        }
        // Stops both animators so they no longer resize or redraw a detached view.
        mAnimExpand.cancel();
        cancelIndeterminateProgress();
    }

    /**
     * Registers the view with a DownloadKeeper for updates from it
     *
     * @param track a related <code>AudioTrack</code>
     */
    public void setData(AudioTrack track) {
        // Drops the listeners of the previous track first, so a reused view stops listening to it
        // before taking the new one.
        if (mTrack != null) {
            DownloadKeeper.getInstance().unregisterDownloadButtonView(mTrack, this);
            BoughtTracksManager.getInstance().removeListener(mTrack.getTrack(), this);
        }
        mTrack = track;
        // A null track leaves the view unregistered, keeping its last state and visibility.
        if (mTrack == null) return;

        if (mTrack.getId() == -1) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            // Clicks are handled by a DownloadClickListener bound to this track.
            this.setOnClickListener(new DownloadClickListener(mTrack));
            mState = DownloadKeeper.getInstance().registerDownloadButtonView(mTrack, DownloadButtonView.this);
            mIsBought = BoughtTracksManager.getInstance().isTrackBought(mTrack.getTrack());

            BoughtTracksManager.getInstance().addListener(mTrack.getTrack(), this);
            updateState(mState);
        }
    }

    /**
     * Updates the view's state and starts the matching animations
     *
     * @param state state of the <code>AudioTrack</code>
     */
    public void updateState(DownloadState state) {
        // A null state is logged but still stored; the posted task then only redraws, and onDraw
        // draws nothing.
        if (state == null) {
            CrashlyticsLog.logException(new IllegalStateException("Passed null state into DownloadButtonView!"));
        }
        mState = state;
        // Runs later on the UI thread and reads mState at that time, so when several updates
        // arrive before it runs, each queued task acts on the newest state.
        post(new Runnable() {
            @Override
            public void run() {
                if (mState == null || mState.getState() == null) {
                    invalidate();
                    return;
                }

                switch (mState.getState()) {
                    case IDLE:
                        animateCollapse();
                        cancelIndeterminateProgress();
                        break;

                    case ADDED:
                        animateCollapse();
                        // ADDED is the only state that starts the looping arc; every other state
                        // cancels it and resets its offsets.
                        mAnimInProgress.start();
                        break;

                    case IN_PROGRESS:
                        animateCollapse();
                        cancelIndeterminateProgress();
                        break;

                    case FINISHED:
                        animateCollapse();
                        cancelIndeterminateProgress();
                        break;

                    case ACCEPT_REQUIRED:
                        // Only the states that carry text expand; FAILED uses a bounce,
                        // ACCEPT_REQUIRED a decelerating ease.
                        animateExpand(false);
                        cancelIndeterminateProgress();
                        break;

                    case FAILED:
                        animateExpand(true);
                        cancelIndeterminateProgress();
                        break;
                }
                invalidate();
            }
        });


    }

    @Override
    public void onTrackStateChanged(BoughtTracksManager.BoughtStatus isBought) {
        // Only stored; it shows at the next redraw, such as the one updateState requests.
        mIsBought = isBought;
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;

        // 1.5 dp stroke, e.g. 3 px at density 2; onDraw also insets the draw bounds by it so the
        // stroke is not clipped at the edges.
        mStrokeWidthPx = 1.5f * density;

        mPaintStroke.setColor(getResources().getColor(R.color.muzodajnia_red));
        mPaintStroke.setStrokeWidth(mStrokeWidthPx);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setAntiAlias(true);

        mPaintFill.setColor(getResources().getColor(R.color.muzodajnia_red));
        mPaintFill.setStrokeWidth(mStrokeWidthPx);
        mPaintFill.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaintFill.setAntiAlias(true);

        mPaintTextWhite.setColor(getResources().getColor(android.R.color.white));
        mPaintTextWhite.setStyle(Paint.Style.FILL);
        mPaintTextWhite.setAntiAlias(true);
        // Text size 11 dp, e.g. 22 px at density 2.
        mPaintTextWhite.setTextSize(11 * density);

        mPaintTextRed.setColor(getResources().getColor(R.color.muzodajnia_red));
        mPaintTextRed.setStyle(Paint.Style.FILL);
        mPaintTextRed.setAntiAlias(true);
        mPaintTextRed.setTextSize(11 * density);

        mAnimInProgress = new AnimatorSet();
        // One cycle covers 0 to 1.5 in 1333 ms. From 0 to 0.75 the sweep grows to 270 degrees from
        // a fixed start. From 0.75 to 1.5 it shrinks back to 0 while the start advances 0.75 * 480
        // = 360 degrees; at val 1.0 the start offset is 120 degrees and the sweep 0.5 * 360 = 180
        // degrees.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1.5f);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setDuration(1333);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                // first half grows the arc, second half shrinks it while moving its start
                if (val < 0.75f) {
                    mSweepStart[0] = 0;
                    if (mState != null) {
                        mState.setProgress(val);
                    }
                } else {
                    mSweepStart[0] = (val - 0.75f) * 480;
                    if (mState != null) {
                        mState.setProgress(1.5f - val);
                    }
                }
                invalidate();
            }
        });
        // Slow spin added on top, one turn per 6665 ms, which is five arc cycles, so each chase
        // begins 72 degrees further round.
        ValueAnimator rotationAnimator = ValueAnimator.ofFloat(0f, 360f);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setDuration(6665);
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSweepStart[1] = (float) animation.getAnimatedValue();
            }
        });
        mAnimInProgress.playTogether(valueAnimator, rotationAnimator);

        mStringAccept = getResources().getString(R.string.short_download).toUpperCase();
        mStringError = getResources().getString(R.string.short_error).toUpperCase();

        // Placeholder values; animateExpand and animateCollapse set the real start and end widths
        // before each start.
        mAnimExpand = ValueAnimator.ofInt(0, 1);
        mAnimExpand.setDuration(300);
        mAnimExpand.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setWidth((int) animation.getAnimatedValue());
            }
        });

        mDrawableFinished = getResources().getDrawable(R.drawable.ic_get_done);
        mDrawableGet = getResources().getDrawable(R.drawable.ic_get);
        mDrawableGetFree = getResources().getDrawable(R.drawable.ic_get_free);

        // Padding is read here at construction, so later padding changes do not alter these sizes.
        mDefaultWidth =
                (int) (getPaddingLeft() + DEFAULT_WIDTH_HEIGHT_DP * density + getPaddingRight());
        mDefaultWidthMinusPadding = (int) (DEFAULT_WIDTH_HEIGHT_DP * density);
        mExpandedWidth =
                (int) (getPaddingLeft() + EXPANDED_WIDTH_DP * density + getPaddingRight());
    }

    /**
     * @param canvas drawing destination canvas
     * @param paint  Paint with set up size needed to draw
     * @param text   String to draw
     * @param x      x center point of the drawn text
     * @param y      y center point of the drawn text
     */
    private void drawTextCentred(Canvas canvas, Paint paint, String text, float x, float y) {
        // Centring on the measured ink bounds rather than the baseline puts the glyphs' visual
        // middle at (x, y); e.g. bounds from -16 to 0 vertically give exactCenterY -8, so the
        // baseline lands 8 px below y.
        paint.getTextBounds(text, 0, text.length(), mTextBounds);
        canvas.drawText(text, x - mTextBounds.exactCenterX(), y - mTextBounds.exactCenterY(), paint);
    }

    /**
     * Stops all animations (value + rotation) used for indeterminate progress state and resets
     * sweep angle and rotation to 0
     */
    private void cancelIndeterminateProgress() {
        if (mAnimInProgress.isRunning()) {
            mAnimInProgress.cancel();
            // Also cancels each child animator of the set.
            for (Animator anim : mAnimInProgress.getChildAnimations()) {
                anim.cancel();
            }
        }
        // Zeroed offsets make the determinate arc of IN_PROGRESS start from 12 o'clock.
        mSweepStart[0] = 0;
        mSweepStart[1] = 0;
    }

    /**
     * Animates width change to {@value EXPANDED_WIDTH_DP}dp from {@value DEFAULT_WIDTH_HEIGHT_DP}dp
     * with a specific interpolator based on arg
     *
     * @param withBounce if true, achieves bounce effect using <code>BounceInterpolator</code>,
     *                   if false, uses <code>DecelerateInterpolator</code>
     */
    private void animateExpand(boolean withBounce) {
        if (mAnimExpand.isRunning()) {
            mAnimExpand.cancel();
        }
        if (getLayoutParams().width == mExpandedWidth) {
            return;
        }
        if (withBounce) {
            mAnimExpand.setInterpolator(new BounceInterpolator());
        } else {
            mAnimExpand.setInterpolator(new DecelerateInterpolator());
        }
        // Starting from the current width rather than the default lets an interrupted collapse
        // turn smoothly into an expansion.
        mAnimExpand.setIntValues(getLayoutParams().width, mExpandedWidth);
        mAnimExpand.start();
    }

    /**
     * Animates width change from {@value EXPANDED_WIDTH_DP}dp to {@value DEFAULT_WIDTH_HEIGHT_DP}dp
     */
    private void animateCollapse() {
        if (mAnimExpand.isRunning()) {
            mAnimExpand.cancel();
        }
        if (getLayoutParams().width == mDefaultWidth) {
            return;
        }
        mAnimExpand.setInterpolator(new DecelerateInterpolator());
        // Starts from the current width, so a half-finished expansion collapses from where it
        // stopped.
        mAnimExpand.setIntValues(getLayoutParams().width, mDefaultWidth);
        mAnimExpand.start();
    }

    /**
     * Helper method to apply the width on each frame of the expand/collapse animation
     *
     * @param value passed size
     */
    private void setWidth(int value) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // setLayoutParams requests a new layout, so each frame resizes the view and its parent
        // lays it out again.
        params.width = value;
        setLayoutParams(params);
    }

    /**
     * Helper method to calculate progress string to draw
     *
     * @param progress progress of download
     * @return String to draw
     */
    private String getProgressText(float progress) {
        // Truncates, so 0.999 shows 99 and only exactly 1.0 shows 100.
        return String.valueOf((int) (progress * 100));
    }
}
