/*
 * Binds ActivityAddToUserPlaylist's list, title and two buttons to its fields, and attaches click
 * handlers that call onCancelClicked and onAddClicked. The constructor does all lookups against
 * one root view, and the one-argument form uses the window's decor view. The two button views are
 * also kept here so that unbind can detach their listeners after it has nulled the activity's
 * fields. unbind may run only once, and a second call throws.
 */
package com.belmenix.muzodajnia.userplaylists;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;

public class ActivityAddToUserPlaylist_ViewBinding implements Unbinder {
  private ActivityAddToUserPlaylist target;

  private View cancelButtonView;

  private View addButtonView;

  /**
   * This binds against the whole window, so the activity's content view must already be set before
   * this constructor runs.
   */
  public ActivityAddToUserPlaylist_ViewBinding(final ActivityAddToUserPlaylist target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityAddToUserPlaylist_ViewBinding(final ActivityAddToUserPlaylist target,
      View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    // A required lookup fails at once if the layout lacks the id; the description string names the
    // field and method for that error.
    view = Utils.findRequiredView(source, R.id.cancel_button, "field 'mCancelButton' and method 'onCancelClicked'");
    target.mCancelButton = view;
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_button, "field 'mAddButton' and method 'onAddClicked'");
    target.mAddButton = view;
    addButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClicked();
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivityAddToUserPlaylist target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind call hits the null check above and throws.
    this.target = null;

    target.mRecyclerView = null;
    target.mCancelButton = null;
    target.mAddButton = null;
    target.mTitle = null;

    // Removing the listeners drops the anonymous classes that refer to the activity, so the button
    // views no longer reach it.
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    addButtonView.setOnClickListener(null);
    addButtonView = null;
  }
}
