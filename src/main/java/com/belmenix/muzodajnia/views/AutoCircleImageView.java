/*
 * An AutoImageView that loads its URL through Glide with a circular crop, showing the default
 * image while loading when one is set.
 */
package com.belmenix.muzodajnia.views;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * AutoImageView whose URL loads are cropped to a circle (avatars, artist pictures).
 */
public class AutoCircleImageView extends AutoImageView {

    public AutoCircleImageView(Context context) {
        super(context);
    }

    public AutoCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void rLoadUrl(String imgURL) {
        RequestOptions options = new RequestOptions().circleCrop();
        // A resource id of zero or below means there is no default image, so no placeholder is
        // set.
        if (mDefaultSrcResId > 0) options = options.placeholder(mDefaultSrcResId);
        Glide.with(getContext())
                .load(imgURL)
                .apply(options)
                .into(this);
    }
}
