/*
 * A backdrop variant of AutoImageView that runs each loaded URL image through a chain of Glide
 * bitmap transformations configured in XML. The chain is blur first, then contrast and grayscale
 * in an order set by a flag, then a colour filter. init runs after the superclass constructor,
 * builds the chain once into a MultiTransformation, then reloads the imageUri attribute so it gets
 * the chain. rLoadUrl applies the chain when present and uses the default resource as both
 * placeholder and error image.
 */
package com.belmenix.muzodajnia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.GrayscaleTransformation;
import jp.wasabeef.glide.transformations.gpu.ContrastFilterTransformation;

public class BackdropAutoImageView extends AutoImageView
{
	/**
	 * A contrast exactly equal to this value adds no contrast filter.
	 */
	public static final float DEFAULT_CONTRAST = 0f;
	/**
	 * Only a radius above zero adds blur, so this default means no blur.
	 */
	public static final int DEFAULT_BLUR_RADIUS = -1;
	public static final int DEFAULT_BLUR_SAMPLING = 1;
	private static final boolean USE_GRAY_SCALE = false;

	/**
	 * This stays null when nothing is configured, so images then load untransformed.
	 */
	private MultiTransformation <Bitmap> mTransformations;

	private int mFilterColor;
	private int mBlurRadius = DEFAULT_BLUR_RADIUS;
	private int mSampling = DEFAULT_BLUR_SAMPLING;
	private boolean mUseGrayScale = USE_GRAY_SCALE;
	private float mContrast = DEFAULT_CONTRAST;
	private boolean mGrayScaleBeforeContrast = false;

	public BackdropAutoImageView(Context context)
	{
		super(context);
		init(context, null);
	}

	public BackdropAutoImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	public BackdropAutoImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	@Override protected void rLoadUrl(final String imgURL)
	{
		RequestOptions options = new RequestOptions()
			.placeholder(getDefaultSrcResId())
			.error(getDefaultSrcResId());
		if (mTransformations != null) options = options.transform(mTransformations);
		// Glide.with(this) scopes the request to this view rather than to the whole context.
		Glide.with(this).load(imgURL)
			.apply(options)
			.into(this);
	}

	private void init(Context context, AttributeSet attrs)
	{
		// A filter colour of 0 later means no colour filter is added.
		mFilterColor = 0;
		if (attrs != null)
		{
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BackdropAutoImageView);
			mFilterColor = a.getColor(R.styleable.BackdropAutoImageView_filterColor, mFilterColor);
			mBlurRadius = a.getInt(R.styleable.BackdropAutoImageView_blurRadius, mBlurRadius);
			mSampling = a.getInt(R.styleable.BackdropAutoImageView_blurSampling, mSampling);
			// Edit mode, as in the layout preview, builds no transformations, so images there
			// appear plain.
			if (!isInEditMode()) createTransformations(a);
			a.recycle();
			// The parent constructor loaded an imageUri attribute before the transformations
			// existed, so it is loaded again with them.
			TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.AutoImageView);
			String uri = arr.getString(R.styleable.AutoImageView_imageUri);
			if (!TextUtils.isEmpty(uri)) setImageURI(uri);
			arr.recycle();
		}
	}

	private void createTransformations(TypedArray a)
	{
		List<Transformation<Bitmap>> transformations = new ArrayList <>();

		// Order matters: with grayscale on, contrast 1.5 and grayScaleBeforeContrast false, the
		// list is blur (if any), contrast, grayscale, then the colour filter.
		if (mBlurRadius > 0)
		{
			transformations.add(new BlurTransformation(mBlurRadius, mSampling));
		}

		mUseGrayScale = a.getBoolean(R.styleable.BackdropAutoImageView_grayScale, mUseGrayScale);
		GrayscaleTransformation grayScale = null;
		if (mUseGrayScale) grayScale = new GrayscaleTransformation();

		ContrastFilterTransformation contrast = null;
		mContrast = a.getFloat(R.styleable.BackdropAutoImageView_contrast, mContrast);
		if (mContrast != DEFAULT_CONTRAST)
		{
			contrast = new ContrastFilterTransformation(mContrast);
		}

		mGrayScaleBeforeContrast = a.getBoolean(R.styleable.BackdropAutoImageView_grayScaleBeforeContrast, mGrayScaleBeforeContrast);
		// Each optional filter is added only if its attribute enabled it.
		if (mGrayScaleBeforeContrast)
		{
			if (grayScale != null) transformations.add(grayScale);
			if (contrast != null) transformations.add(contrast);
		}
		else
		{
			if (contrast != null) transformations.add(contrast);
			if (grayScale != null) transformations.add(grayScale);
		}

		if (mFilterColor != 0)
		{
			transformations.add(new ColorFilterTransformation(mFilterColor));
		}

		setupTransformationsArray(transformations);
	}

	private void setupTransformationsArray(List <Transformation<Bitmap>> transformations)
	{
		// An empty list leaves mTransformations null, so an empty chain never reaches
		// MultiTransformation.
		if (!CollectionUtil.isEmpty(transformations))
		{
			mTransformations = new MultiTransformation <>(transformations);
		}
	}
}
