/*
 * Binds the download queue header holder. The constructor looks up the required
 * android.R.id.button1 TextView in the source view and stores it in the holder's clear field, and
 * unbind sets that field back to null.
 */
package com.belmenix.muzodajnia.download.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DownloadQueueAdapter$HeaderHolder_ViewBinding implements Unbinder {
  private DownloadQueueAdapter.HeaderHolder target;

  public DownloadQueueAdapter$HeaderHolder_ViewBinding(DownloadQueueAdapter.HeaderHolder target,
      View source) {
    this.target = target;

    target.clear = Utils.findRequiredViewAsType(source, android.R.id.button1, "field 'clear'", TextView.class);
  }

  @Override
  public void unbind() {
    DownloadQueueAdapter.HeaderHolder target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clear = null;
  }
}
