/*
 * Fills the view fields of an AbsActivityDrawer from its layout and clears them again on unbind.
 * The single-argument constructor searches the window's decor view, and each lookup is required,
 * so a view missing from the layout fails at bind time.
 */
package com.belmenix.muzodajnia.activity;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.drawer.DrawerRecyclerView;
import com.belmenix.muzodajnia.miniplayer.MiniPlayerView;

public class AbsActivityDrawer_ViewBinding implements Unbinder {
  private AbsActivityDrawer target;

  public AbsActivityDrawer_ViewBinding(AbsActivityDrawer target) {
    this(target, target.getWindow().getDecorView());
  }

  public AbsActivityDrawer_ViewBinding(AbsActivityDrawer target, View source) {
    this.target = target;

    // Each lookup is keyed by the same resource id as the field's @BindView annotation, so
    // changing one without the other breaks binding.
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mMiniPlayerView = Utils.findRequiredViewAsType(source, R.id.miniplayer, "field 'mMiniPlayerView'", MiniPlayerView.class);
    target.mDrawerRecyclerView = Utils.findRequiredViewAsType(source, R.id.drawer_recycler, "field 'mDrawerRecyclerView'", DrawerRecyclerView.class);
    target.mListenMuzoFm = Utils.findRequiredView(source, R.id.listen_muzo_fm, "field 'mListenMuzoFm'");
  }

  @Override
  public void unbind() {
    AbsActivityDrawer target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrawerLayout = null;
    target.mMiniPlayerView = null;
    target.mDrawerRecyclerView = null;
    target.mListenMuzoFm = null;
  }
}
