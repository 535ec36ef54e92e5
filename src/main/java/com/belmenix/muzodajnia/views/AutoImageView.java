/*
 * An ImageView that loads images from URL strings through Glide and falls back to a default
 * resource taken from android:src. It can also force a square size chosen by a deciding edge. Both
 * setImageURI overloads end in loadFrom, which strips whitespace, shows the default for an empty
 * URL and skips a reload when the view's URL tag already matches. A pending action may be queued
 * to run after layout, but only while its URL still matches the current image URL.
 */
package com.belmenix.muzodajnia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belmenix.muzodajnia.R;

public class AutoImageView extends AppCompatImageView {

    private static final boolean DEBUG = false;
    /**
     * In onMeasure, any value other than WIDTH, HEIGHT or SHORTER falls to the longer-edge branch.
     */
    public static final int DEFAULT_DECIDING_EDGE = DecidingEdge.LONGER;
    private String mImageURI;
    private boolean mDrawAsSquare = false;
    private int mDecidingEdge = DEFAULT_DECIDING_EDGE;
    private RunnableWithParam mRunAfterOnLayout;
    protected int mDefaultSrcResId;

    public static final class DecidingEdge {
        public static final int WIDTH = 1;
        public static final int HEIGHT = 3;
        public static final int LONGER = 5;
        public static final int SHORTER = 7;
    }

    public AutoImageView(Context context) {
        super(context);
        setup(context, null);
    }

    public AutoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    public AutoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mRunAfterOnLayout != null) {
            // The pending action runs only if its URL equals the current one, and it is then
            // cleared so it runs once.
            if (mRunAfterOnLayout.imageUrl != null && mRunAfterOnLayout.imageUrl.equals(mImageURI)) {
                mRunAfterOnLayout.run();
                mRunAfterOnLayout = null;
            }
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        // A null or empty Uri shows the default when one exists; otherwise the current image
        // stays.
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            setImageURI(uri.toString());
        } else if (mDefaultSrcResId > 0) {
            setImageResource(mDefaultSrcResId);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A directly set bitmap replaces any URL image, so the URL and its pending layout action
        // are dropped.
        mImageURI = null;
        mRunAfterOnLayout = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
        }
        if (!mDrawAsSquare)
            return;

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        // For example, with w=200 and h=120, SHORTER measures 120x120 and LONGER measures 200x200.
        if (mDecidingEdge == DecidingEdge.WIDTH) {
            setMeasuredDimension(w, w);
        } else if (mDecidingEdge == DecidingEdge.HEIGHT) {
            setMeasuredDimension(h, h);
        } else if (mDecidingEdge == DecidingEdge.SHORTER) {
            setShorterEdge(w, h);
        } else {
            setLongerEdge(w, h);
        }
    }

    public int getDefaultSrcResId() {
        return mDefaultSrcResId;
    }

    public void setImageURI(final String url) {
        // All whitespace is removed, not just at the ends, so "a b.jpg" becomes "ab.jpg".
        loadFrom(removeWhiteSpaces(url));
    }

    public void loadFrom(String imgURL) {
        if (imgURL != null && !imgURL.equals("")) {
            if (!isSameUrl(imgURL))
                rLoadUrl(imgURL);
        } else {
            loadDefault();
        }
    }

    protected void setDefaultSrcResId(int mDefaultSrcResId) {
        this.mDefaultSrcResId = mDefaultSrcResId;
    }

    protected void rLoadUrl(String imgURL) {
        RequestOptions options = new RequestOptions();
        // A placeholder is set only for a positive id; setup stores -1 when android:src is absent.
        if (mDefaultSrcResId > 0) options = options.placeholder(mDefaultSrcResId);
        Glide.with(getContext())
                .load(imgURL)
                .apply(options)
                .listener(null)
                .into(this);
    }

    private void setup(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // This reads the raw android:src resource id, so the default image is known even
            // though the superclass also draws it.
            setDefaultSrcResId(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", -1));
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.AutoImageView);
            mDrawAsSquare = arr.getBoolean(R.styleable.AutoImageView_drawAsSquare, false);
            // When the attribute is missing, the current value, LONGER, is kept.
            mDecidingEdge = arr.getInt(R.styleable.AutoImageView_decidingEdge, mDecidingEdge);
            String uri = arr.getString(R.styleable.AutoImageView_imageUri);
            if (!TextUtils.isEmpty(uri)) {
                // This loads during construction, before any subclass has finished its own setup.
                setImageURI(uri);
            }
            arr.recycle();
        }
    }

    private void loadDefault() {
        if (mDefaultSrcResId > 0) {
            setImageResource(mDefaultSrcResId);
        }
    }

    private boolean isSameUrl(String url) {
        boolean rv = false;
        // A missing tag counts as a different URL, so the image loads.
        String curURL = (String) getTag(R.id.___tag_url);
        if (curURL != null) {
            rv = (curURL.equals(url));
        }
        return rv;
    }

    private void setShorterEdge(int w, int h) {
        if (w > h) {
            setMeasuredDimension(h, h);
        } else {
            setMeasuredDimension(w, w);
        }
    }

    private void setLongerEdge(int w, int h) {
        if (w < h) {
            setMeasuredDimension(h, h);
        } else {
            setMeasuredDimension(w, w);
        }
    }

    public void setDefaultResource() {
        if (mDefaultSrcResId > 0) {
            setImageResource(mDefaultSrcResId);
        }
    }

    private String removeWhiteSpaces(final String url) {
        if (url == null) return null;
        return url.replaceAll("\\s+", "");
    }

    /**
     * Holds the URL the action was queued for, which onLayout compares against the current URL.
     */
    private static abstract class RunnableWithParam implements Runnable {
        public String imageUrl;

        public RunnableWithParam(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
