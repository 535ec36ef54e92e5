/*
 * Narrows the return type of Glide's request builder so option calls can be chained without losing
 * this subclass type. Every override calls the same-named RequestBuilder or BaseRequestOptions
 * method and casts the result back to GlideRequest, adding no behavior of its own. The cast only
 * holds while the superclass returns this builder or a copy of it whose runtime class is still
 * GlideRequest, so any new override has to keep the same call-and-cast shape. Instances come from
 * the two package-private constructors: one used when GlideRequests starts a typed builder, and
 * one that copies an existing builder into a new result type.
 */
package com.belmenix.muzodajnia.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

/** @noinspection ALL*/
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {


  /**
   * Copies the settings of another builder into a builder with a different transcode class;
   * getDownloadOnlyRequest uses this to turn any request into a File request.
   */
  GlideRequest(@NonNull Class<TranscodeType> transcodeClass,
      @NonNull RequestBuilder<?> other) {
    super(transcodeClass, other);
  }


  /**
   * Builds a fresh builder bound to a Glide instance and a request manager; GlideRequests.as calls
   * this for each typed request it creates.
   */
  GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }


  @CheckResult
  @Override
  protected GlideRequest<File> getDownloadOnlyRequest() {
    // Keeps this builder's settings but switches the result type to File, then layers the
    // inherited DOWNLOAD_ONLY_OPTIONS on top; because apply is overridden below, the result is
    // already a GlideRequest<File> and needs no cast here.
    return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
  }


  /**
   * @see RequestBuilder#sizeMultiplier(float)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
    // Glide accepts only multipliers from 0 to 1; for example, 0.5 against a 400x300 target
    // requests a 200x150 image.
    return (GlideRequest) super.sizeMultiplier(sizeMultiplier);
  }


  /**
   * @see RequestBuilder#useUnlimitedSourceGeneratorsPool(boolean)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(
      boolean flag) {
    return (GlideRequest) super.useUnlimitedSourceGeneratorsPool(flag);
  }


  /**
   * @see RequestBuilder#useAnimationPool(boolean)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
    return (GlideRequest) super.useAnimationPool(flag);
  }


  /**
   * @see RequestBuilder#onlyRetrieveFromCache(boolean)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {
    // When true, a resource missing from the caches makes the request fail rather than fetch from
    // the source.
    return (GlideRequest) super.onlyRetrieveFromCache(flag);
  }


  /**
   * @see BaseRequestOptions#diskCacheStrategy(DiskCacheStrategy)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> diskCacheStrategy(
      @NonNull DiskCacheStrategy strategy) {
    // Decides which forms of the resource, if any, are written to and read from the disk cache for
    // this request.
    return (GlideRequest) super.diskCacheStrategy(strategy);
  }


  /**
   * @see BaseRequestOptions#priority(Priority)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
    return (GlideRequest) super.priority(priority);
  }


  /**
   * @see BaseRequestOptions#placeholder(Drawable)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
    // The Drawable and resource-id overloads below both set what is shown while loading; the same
    // pairing applies to fallback, shown when the model is null, and error, shown when the load
    // fails.
    return (GlideRequest) super.placeholder(drawable);
  }


  /**
   * @see BaseRequestOptions#placeholder(int)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
    return (GlideRequest) super.placeholder(resourceId);
  }


  /**
   * @see BaseRequestOptions#fallback(Drawable)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
    return (GlideRequest) super.fallback(drawable);
  }


  /**
   * @see BaseRequestOptions#fallback(int)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> fallback(@DrawableRes int resourceId) {
    return (GlideRequest) super.fallback(resourceId);
  }


  /**
   * @see BaseRequestOptions#error(Drawable)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
    return (GlideRequest) super.error(drawable);
  }


  /**
   * @see BaseRequestOptions#error(int)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
    return (GlideRequest) super.error(resourceId);
  }


  /**
   * @see BaseRequestOptions#theme(Resources.Theme)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> theme(
      @Nullable Resources.Theme theme) {
    // The theme is used when resolving resource-id placeholders, fallbacks and error images.
    return (GlideRequest) super.theme(theme);
  }


  /**
   * @see BaseRequestOptions#skipMemoryCache(boolean)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> skipMemoryCache(
      boolean skip) {
    return (GlideRequest) super.skipMemoryCache(skip);
  }


  /**
   * @see BaseRequestOptions#override(int, int)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> override(int width, int height) {
    // Forces the decoded size to width by height pixels instead of the target's measured size.
    return (GlideRequest) super.override(width, height);
  }


  /**
   * @see BaseRequestOptions#override(int)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> override(int size) {
    // Shorthand for override(size, size), so override(64) asks for a 64x64 image.
    return (GlideRequest) super.override(size);
  }


  /**
   * @see BaseRequestOptions#signature(Key)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> signature(@NonNull Key key) {
    // The key becomes part of the cache key, so changing it makes a cached copy of the same model
    // miss.
    return (GlideRequest) super.signature(key);
  }


  /**
   * @see BaseRequestOptions#set(Option, Object)
   */
  @CheckResult
  @Override
  @NonNull public <Y> GlideRequest<TranscodeType> set(
      @NonNull Option<Y> option, @NonNull Y y) {
    // Option<Y> types the value, so y must match the type the option was declared with.
    return (GlideRequest) super.set(option, y);
  }


  /**
   * @see BaseRequestOptions#decode(Class)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> decode(@NonNull Class<?> clazz) {
    return (GlideRequest) super.decode(clazz);
  }


  /**
   * @see BaseRequestOptions#encodeFormat(Bitmap.CompressFormat)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> encodeFormat(
      @NonNull android.graphics.Bitmap.CompressFormat format) {
    return (GlideRequest) super.encodeFormat(format);
  }


  /**
   * @see BaseRequestOptions#encodeQuality(int)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> encodeQuality(int value) {
    return (GlideRequest) super.encodeQuality(value);
  }


  /**
   * @see BaseRequestOptions#frame(long)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> frame(long value) {
    // Selects which frame of a video model is decoded, given as a time position.
    return (GlideRequest) super.frame(value);
  }


  /**
   * @see BaseRequestOptions#format(DecodeFormat)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> format(
      @NonNull DecodeFormat format) {
    return (GlideRequest) super.format(format);
  }


  /**
   * @see BaseRequestOptions#disallowHardwareConfig()
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> disallowHardwareConfig(
      ) {
    return (GlideRequest) super.disallowHardwareConfig();
  }


  /**
   * @see BaseRequestOptions#downsample(DownsampleStrategy)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> downsample(
      @NonNull DownsampleStrategy strategy) {
    return (GlideRequest) super.downsample(strategy);
  }


  /**
   * @see BaseRequestOptions#timeout(int)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> timeout(int value) {
    // Timeout in milliseconds for the fetch, passed through unchanged.
    return (GlideRequest) super.timeout(value);
  }


  /**
   * @see BaseRequestOptions#optionalCenterCrop()
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> optionalCenterCrop(
      ) {
    // Each optional variant applies its transformation only to resource types that have one
    // registered and skips the others, while the plain centerCrop, fitCenter, centerInside and
    // circleCrop treat a missing transformation as an error.
    return (GlideRequest) super.optionalCenterCrop();
  }


  /**
   * @see BaseRequestOptions#centerCrop()
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> centerCrop() {
    return (GlideRequest) super.centerCrop();
  }


  /**
   * @see BaseRequestOptions#optionalFitCenter()
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> optionalFitCenter(
      ) {
    return (GlideRequest) super.optionalFitCenter();
  }


  /**
   * @see BaseRequestOptions#fitCenter()
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> fitCenter() {
    return (GlideRequest) super.fitCenter();
  }


  /**
   * @see BaseRequestOptions#optionalCenterInside()
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> optionalCenterInside(
      ) {
    return (GlideRequest) super.optionalCenterInside();
  }


  /**
   * @see BaseRequestOptions#centerInside()
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> centerInside() {
    return (GlideRequest) super.centerInside();
  }


  /**
   * @see BaseRequestOptions#optionalCircleCrop()
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> optionalCircleCrop(
      ) {
    return (GlideRequest) super.optionalCircleCrop();
  }


  /**
   * @see BaseRequestOptions#circleCrop()
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> circleCrop() {
    return (GlideRequest) super.circleCrop();
  }


  /**
   * @see BaseRequestOptions#transform(Transformation)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> transform(
      @NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest) super.transform(transformation);
  }


  /**
   * @see BaseRequestOptions#transform(Transformation[])
   */
  @CheckResult
  @SuppressWarnings({"unchecked", "varargs"})
  @Override
  @NonNull public GlideRequest<TranscodeType> transform(
      @NonNull Transformation<Bitmap>... transformations) {
    // Several transformations are applied in the order given, each to the previous one's output.
    return (GlideRequest) super.transform(transformations);
  }


  /**
   * @see BaseRequestOptions#transforms(Transformation[])
   * @deprecated
   */
  @CheckResult
  @SuppressWarnings({"unchecked", "varargs"})
  @Override
  @Deprecated
  @NonNull public GlideRequest<TranscodeType> transforms(
      @NonNull Transformation<Bitmap>... transformations) {
    return (GlideRequest) super.transforms(transformations);
  }


  /**
   * @see BaseRequestOptions#optionalTransform(Transformation)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> optionalTransform(
      @NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest) super.optionalTransform(transformation);
  }


  /**
   * @see BaseRequestOptions#optionalTransform(Class, Transformation)
   */
  @CheckResult
  @Override
  @NonNull public <Y> GlideRequest<TranscodeType> optionalTransform(
      @NonNull Class<Y> clazz,
      @NonNull Transformation<Y> transformation) {
    return (GlideRequest) super.optionalTransform(clazz, transformation);
  }


  /**
   * @see BaseRequestOptions#transform(Class, Transformation)
   */
  @CheckResult
  @Override
  @NonNull public <Y> GlideRequest<TranscodeType> transform(
      @NonNull Class<Y> clazz,
      @NonNull Transformation<Y> transformation) {
    return (GlideRequest) super.transform(clazz, transformation);
  }


  /**
   * @see BaseRequestOptions#dontTransform()
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> dontTransform() {
    return (GlideRequest) super.dontTransform();
  }


  /**
   * @see BaseRequestOptions#dontAnimate()
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> dontAnimate() {
    // Turns off the transition animation when the resource is shown.
    return (GlideRequest) super.dontAnimate();
  }


  /**
   * @see BaseRequestOptions#apply(BaseRequestOptions)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> apply(
      @NonNull BaseRequestOptions<?> o) {
    // Merges the given options over the current ones; settings the given options leave unset keep
    // their present values.
    return (GlideRequest) super.apply(o);
  }


  /**
   * @see RequestBuilder#transition(TransitionOptions)
   */
  @Override
  @NonNull public GlideRequest<TranscodeType> transition(
      @NonNull TransitionOptions<?, ? super TranscodeType> o) {
    return (GlideRequest) super.transition(o);
  }


  /**
   * @see RequestBuilder#listener(RequestListener)
   */
  @Override
  @NonNull @SuppressWarnings("unchecked") public GlideRequest<TranscodeType> listener(
      @Nullable RequestListener<TranscodeType> listener) {
    // Replaces every listener added before with this one, whereas addListener below appends to the
    // existing listeners.
    return (GlideRequest) super.listener(listener);
  }


  /**
   * @see RequestBuilder#addListener(RequestListener)
   */
  @Override
  @NonNull @SuppressWarnings("unchecked") public GlideRequest<TranscodeType> addListener(
      @Nullable RequestListener<TranscodeType> listener) {
    return (GlideRequest) super.addListener(listener);
  }


  /**
   * @see RequestBuilder#error(RequestBuilder)
   */
  @Override
  @NonNull public GlideRequest<TranscodeType> error(
      @Nullable RequestBuilder<TranscodeType> builder) {
    // The given builder starts only if this request fails; unlike error(Drawable), it can load a
    // different model.
    return (GlideRequest) super.error(builder);
  }


  /**
   * @see RequestBuilder#thumbnail(RequestBuilder)
   */
  @Override
  @NonNull public GlideRequest<TranscodeType> thumbnail(
      @Nullable RequestBuilder<TranscodeType> builder) {
    // The given builder's result is shown until this request's own result arrives.
    return (GlideRequest) super.thumbnail(builder);
  }


  /**
   * @see RequestBuilder#thumbnail(RequestBuilder[])
   */
  @Override
  @SafeVarargs
  @NonNull public final GlideRequest<TranscodeType> thumbnail(
      @Nullable RequestBuilder<TranscodeType>... builders) {
    // Declared final because Java allows @SafeVarargs only on methods that cannot be overridden,
    // such as final, static or private ones.
    return (GlideRequest) super.thumbnail(builders);
  }


  /**
   * @see RequestBuilder#thumbnail(float)
   */
  @Override
  @NonNull public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
    // Loads the same model at a fraction of the target size first; 0.25 on a 400x400 target shows
    // a 100x100 preview until the full image arrives.
    return (GlideRequest) super.thumbnail(sizeMultiplier);
  }


  /**
   * @see RequestBuilder#load(Object)
   */
  @Override
  @NonNull public GlideRequest<TranscodeType> load(@Nullable Object o) {
    return (GlideRequest) super.load(o);
  }


  /**
   * @see RequestBuilder#load(Bitmap)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
    return (GlideRequest) super.load(bitmap);
  }


  /**
   * @see RequestBuilder#load(Drawable)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
    return (GlideRequest) super.load(drawable);
  }


  /**
   * @see RequestBuilder#load(String)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> load(@Nullable String string) {
    return (GlideRequest) super.load(string);
  }


  /**
   * @see RequestBuilder#load(Uri)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
    return (GlideRequest) super.load(uri);
  }


  /**
   * @see RequestBuilder#load(File)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> load(@Nullable File file) {
    return (GlideRequest) super.load(file);
  }


  /**
   * @see RequestBuilder#load(Integer)
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> load(
      @Nullable @DrawableRes Integer id) {
    // The Integer is taken as an Android resource id, as the annotation marks it.
    return (GlideRequest) super.load(id);
  }


  /**
   * @see RequestBuilder#load(URL)
   * @deprecated
   */
  @CheckResult
  @Override
  @Deprecated
  @NonNull public GlideRequest<TranscodeType> load(@Nullable URL url) {
    return (GlideRequest) super.load(url);
  }


  /**
   * @see RequestBuilder#load(byte[])
   */
  @CheckResult
  @Override
  @NonNull public GlideRequest<TranscodeType> load(@Nullable byte[] bytes) {
    return (GlideRequest) super.load(bytes);
  }


  /**
   * @see RequestBuilder#clone()
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> clone() {
    // Object.clone keeps the runtime class, so the copy is a GlideRequest and the cast holds; a
    // clone lets one configured builder seed several requests without later changes to one
    // reaching the others.
    return (GlideRequest) super.clone();
  }
}
