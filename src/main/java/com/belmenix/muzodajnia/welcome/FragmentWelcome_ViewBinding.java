/*
 * Connects FragmentWelcome to its layout. The constructor looks up the logo and the three buttons
 * in the given view, stores the logo in the fragment, and gives each button a listener that calls
 * the matching handler. unbind undoes all of it: it clears the fragment's logo, removes the
 * listeners and drops every reference, and it may run only once per binding.
 */
package com.belmenix.muzodajnia.welcome;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;

public class FragmentWelcome_ViewBinding implements Unbinder {
  private FragmentWelcome target;

  private View view2131296331;

  private View view2131296332;

  private View view2131296333;

  @UiThread
  public FragmentWelcome_ViewBinding(final FragmentWelcome target, View source) {
    this.target = target;

    View view;
    // The quoted text names the member in the error raised when the view is not in the layout.
    target.mMuzoLogo = Utils.findRequiredViewAsType(source, R.id.muzo_welcome_logo, "field 'mMuzoLogo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onLoginClicked'");
    view2131296331 = view;
    // DebouncingOnClickListener lets a quick double tap run the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'onRegisterClicked'");
    view2131296332 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_continue, "method 'onContinueClicked'");
    view2131296333 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentWelcome target = this.target;
    // target is nulled right below, so a second unbind always ends in this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMuzoLogo = null;

    // The button views are held in fields only so that their listeners can be removed here.
    view2131296331.setOnClickListener(null);
    view2131296331 = null;
    view2131296332.setOnClickListener(null);
    view2131296332 = null;
    view2131296333.setOnClickListener(null);
    view2131296333 = null;
  }
}
