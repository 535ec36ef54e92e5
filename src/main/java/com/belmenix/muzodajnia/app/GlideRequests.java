/*
 * Request manager whose builders are all GlideRequest instances, so the typed option methods stay
 * available after asBitmap, load and the other entry points. The as override is where each
 * GlideRequest is constructed; every other override calls the superclass and casts its result,
 * which is valid only because the superclass builds its requests through as. Default options given
 * to the manager are stored as GlideOptions, with any plain RequestOptions wrapped first.
 */
package com.belmenix.muzodajnia.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/** @noinspection RedundantSuppression */
public class GlideRequests extends RequestManager {


  /**
   * A manager is tied to a lifecycle and a node in the manager tree, which let Glide pause, resume
   * and clear its requests along with that lifecycle.
   */
  public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @NonNull @Override @CheckResult
  public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
    // Hands this manager and its glide and context fields to the new builder, so the requests it
    // starts are tracked by this manager.
    return new GlideRequest<>(glide, this, resourceClass, context);
  }


  /**
   * @see RequestManager#applyDefaultRequestOptions(RequestOptions)
   */
  @NonNull @Override @SuppressWarnings("rawtypes") public synchronized GlideRequests applyDefaultRequestOptions(
      @NonNull RequestOptions options) {
    // Merges the options into the existing defaults, whereas setDefaultRequestOptions below
    // replaces them; both are synchronized on this manager, so one update completes before another
    // starts.
    return (GlideRequests) super.applyDefaultRequestOptions(options);
  }


  /**
   * @see RequestManager#setDefaultRequestOptions(RequestOptions)
   */
  @NonNull @Override @SuppressWarnings("rawtypes") public synchronized GlideRequests setDefaultRequestOptions(
      @NonNull RequestOptions options) {
    return (GlideRequests) super.setDefaultRequestOptions(options);
  }


  /**
   * @see RequestManager#addDefaultRequestListener(RequestListener)
   */
  @NonNull @Override public GlideRequests addDefaultRequestListener(
      @NonNull RequestListener<Object> listener) {
    // The listener is added to every request this manager starts after the call.
    return (GlideRequests) super.addDefaultRequestListener(listener);
  }


  /**
   * @see RequestManager#asBitmap()
   */
  @NonNull @CheckResult @Override public GlideRequest<Bitmap> asBitmap() {
    return (GlideRequest) super.asBitmap();
  }


  /**
   * @see RequestManager#asGif()
   */
  @NonNull @CheckResult @Override public GlideRequest<GifDrawable> asGif() {
    return (GlideRequest) super.asGif();
  }


  /**
   * @see RequestManager#asDrawable()
   */
  @NonNull @CheckResult @Override public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest) super.asDrawable();
  }


  /**
   * @see RequestManager#load(Bitmap)
   */
  @NonNull @CheckResult @Override public GlideRequest<Drawable> load(
      @Nullable Bitmap bitmap) {
    return (GlideRequest) super.load(bitmap);
  }


  /**
   * @see RequestManager#load(Drawable)
   */
  @NonNull @CheckResult @Override public GlideRequest<Drawable> load(
      @Nullable Drawable drawable) {
    return (GlideRequest) super.load(drawable);
  }


  /**
   * @see RequestManager#load(String)
   */
  @NonNull @CheckResult @Override public GlideRequest<Drawable> load(
      @Nullable String string) {
    return (GlideRequest) super.load(string);
  }


  /**
   * @see RequestManager#load(Uri)
   */
  @NonNull @CheckResult @Override public GlideRequest<Drawable> load(@Nullable Uri uri) {
    return (GlideRequest) super.load(uri);
  }


  /**
   * @see RequestManager#load(File)
   */
  @NonNull @CheckResult @Override public GlideRequest<Drawable> load(@Nullable File file) {
    return (GlideRequest) super.load(file);
  }


  /**
   * @see RequestManager#load(Integer)
   */
  @NonNull @CheckResult @Override public GlideRequest<Drawable> load(
      @Nullable @DrawableRes @RawRes Integer id) {
    return (GlideRequest) super.load(id);
  }


  /**
   * @see RequestManager#load(URL)
   * @deprecated
   */
  @CheckResult
  @Override
  @Deprecated
  @NonNull public GlideRequest<Drawable> load(@Nullable URL url) {
    return (GlideRequest) super.load(url);
  }


  /**
   * @see RequestManager#load(byte[])
   */
  @NonNull @CheckResult @Override public GlideRequest<Drawable> load(@Nullable byte[] bytes) {
    return (GlideRequest) super.load(bytes);
  }


  /**
   * @see RequestManager#load(Object)
   */
  @NonNull @CheckResult @Override public GlideRequest<Drawable> load(@Nullable Object o) {
    return (GlideRequest) super.load(o);
  }


  /**
   * @see RequestManager#downloadOnly()
   */
  @NonNull @CheckResult @Override public GlideRequest<File> downloadOnly() {
    // downloadOnly returns a File request with no model yet, while download below also sets the
    // model.
    return (GlideRequest) super.downloadOnly();
  }


  /**
   * @see RequestManager#download(Object)
   */
  @NonNull @CheckResult @Override public GlideRequest<File> download(@Nullable Object model) {
    return (GlideRequest) super.download(model);
  }


  /**
   * @see RequestManager#asFile()
   */
  @NonNull @CheckResult @Override public GlideRequest<File> asFile() {
    return (GlideRequest) super.asFile();
  }


  /** @noinspection ConstantConditions*/
  @Override
  protected void setRequestOptions(@NonNull RequestOptions toSet) {
    // Keeps the stored options a GlideOptions instance: one that already is one passes through
    // unchanged, and any other RequestOptions has its settings applied onto a fresh GlideOptions.
    if (toSet instanceof GlideOptions) {
      super.setRequestOptions(toSet);
    } else {
      super.setRequestOptions(new GlideOptions().apply(toSet));
    }
  }
}
