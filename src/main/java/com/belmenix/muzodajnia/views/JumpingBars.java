/*
 * Draws three filled bars over the ImageView content and makes their tops rise and fall in a
 * staggered endless loop. init builds the bar rectangles and an AnimatorSet of three reversing
 * animators; each moves one bar's top edge and invalidates the padded area, and onDraw paints the
 * rectangles. setEnabled starts or ends the loop, and setLoading swaps in slower timing by
 * rebuilding everything through init. The attach callbacks end the loop and resume it.
 */
package com.belmenix.muzodajnia.views;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belmenix.muzodajnia.R;

public class JumpingBars extends ImageView {
    private Rect mRectBar1, mRectBar2, mRectBar3;
    private Paint mPaint;
    private float mDensity;
    /**
     * Whether the loop should run; onAttachedToWindow restarts it from this flag after a detach
     * ended it.
     */
    private boolean mEnabled;
    private boolean mLoading = false;
    /**
     * Half-cycle duration and stagger step in ms; setLoading switches them between 300/112 and
     * 1500/560, and they take effect only when init rebuilds the animators.
     */
    private int mDuration = 300;
    private int mDelay = 112;

    private AnimatorSet mAnimationSet;

    public JumpingBars(Context context) {
        super(context);
        init();
    }

    public JumpingBars(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JumpingBars(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public JumpingBars(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mDensity = getContext().getResources().getDisplayMetrics().density;

        mPaint = new Paint();
        mPaint.setColor(getContext().getResources().getColor(R.color.muzodajnia_red));
        mPaint.setStyle(Paint.Style.FILL);

        // The left padding is used for every edge of the bars, on both axes.
        final int padding = getPaddingLeft();
        // Bars are 3 dp wide with 3 dp gaps, at x 0, 6 and 12 dp, and 15 dp tall; at density 2
        // with no padding bar 2 spans x 12 to 18 px and y 0 to 30 px.
        mRectBar1 = new Rect(
                padding, padding,
                (int) (3 * mDensity) + padding, (int) (15 * mDensity) + padding);
        mRectBar2 = new Rect(
                (int) (6 * mDensity) + padding, padding,
                (int) (9 * mDensity) + padding, (int) (15 * mDensity) + padding);

        mRectBar3 = new Rect(
                (int) (12 * mDensity) + padding, padding,
                (int) (15 * mDensity) + padding, (int) (15 * mDensity) + padding);

        mAnimationSet = new AnimatorSet();

        // Moves the top edge down by 12 dp, leaving a 3 dp stub at the lowest point, and back;
        // REVERSE makes one full down-up cycle 2 * mDuration, 600 ms by default.
        ValueAnimator valueAnimator1 = ValueAnimator.ofInt(padding, (int) (12 * mDensity) + padding);
        valueAnimator1.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator1.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator1.setDuration(mDuration);
        valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();
                mRectBar1.set(mRectBar1.left, val, mRectBar1.right, mRectBar1.bottom);
                // Only the padded inner area is redrawn each frame.
                invalidate(padding, padding, getWidth() - padding, getHeight() - padding);
            }
        });

        ValueAnimator valueAnimator2 = ValueAnimator.ofInt(padding, (int) (12 * mDensity) + padding);
        valueAnimator2.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator2.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator2.setDuration(mDuration);
        // Starts mDelay later, and bar 3 twice as late, so the bars move one after another, 112
        // and 224 ms apart by default.
        valueAnimator2.setStartDelay(mDelay);
        valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();
                mRectBar2.set(mRectBar2.left, val, mRectBar2.right, mRectBar2.bottom);
                invalidate(padding, padding, getWidth() - padding, getHeight() - padding);
            }
        });

        ValueAnimator valueAnimator3 = ValueAnimator.ofInt(padding, (int) (12 * mDensity) + padding);
        valueAnimator3.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator3.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator3.setDuration(mDuration);
        valueAnimator3.setStartDelay(mDelay * 2);
        valueAnimator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();
                mRectBar3.set(mRectBar3.left, val, mRectBar3.right, mRectBar3.bottom);
                invalidate(padding, padding, getWidth() - padding, getHeight() - padding);
            }
        });

        mAnimationSet.playTogether(valueAnimator1, valueAnimator2, valueAnimator3);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Repeating the current value does nothing, so enabling twice does not restart a running
        // loop.
        if (enabled == mEnabled) return;

        mEnabled = enabled;

        if (enabled) {
            mAnimationSet.start();
        } else {
            mAnimationSet.end();
        }
    }

    public void setLoading(boolean loading) {
        if (loading == mLoading) return;

        mLoading = loading;
        if (loading) {
            mDuration = 1500;
            mDelay = 560;
        } else {
            mDuration = 300;
            mDelay = 112;
        }
        // stop the old infinite animators before they are replaced
        mAnimationSet.end();
        // init rebuilds the rectangles and the AnimatorSet with the new timing, so the bars return
        // to full height and the old set is no longer referenced.
        init();

        if (mEnabled) {
            mAnimationSet.start();
        } else {
            mAnimationSet.end();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isStarted is also true for a set still in its start delay, so a loop already under way
        // is not restarted.
        if (mEnabled && !mAnimationSet.isStarted()) {
            mAnimationSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the infinite animators so they stop invalidating a detached view.
        mAnimationSet.end();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super draws the image first, so the bars are painted over it.
        super.onDraw(canvas);

        canvas.drawRect(mRectBar1, mPaint);
        canvas.drawRect(mRectBar2, mPaint);
        canvas.drawRect(mRectBar3, mPaint);
    }
}
