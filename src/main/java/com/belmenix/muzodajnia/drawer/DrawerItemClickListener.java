/*
 * Callback that receives the DrawerItem of a tapped, enabled drawer row.
 */
package com.belmenix.muzodajnia.drawer;

public interface DrawerItemClickListener {

    void onDrawerItemClick(DrawerItem which);
}
