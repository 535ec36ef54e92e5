/*
 * Drawer-based screen that hosts the local music pager and, on Android 6.0 and later, checks that
 * the app may read external storage. When the permission is missing it shows a dialog whose OK
 * button starts the system request. The result handler then closes the screen and either starts it
 * again when access is granted or shows a short toast when it is refused. Drawer clicks are routed
 * through DrawerClickHelper, and the static launch method opens this screen from elsewhere.
 */
package com.belmenix.muzodajnia.local;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.drawer.DrawerClickHelper;
import com.belmenix.muzodajnia.drawer.DrawerItem;

public class ActivityLocalLibrary extends AbsActivityDrawer {

    @Override
    protected String getActivityName() {
        return ActivityLocalLibrary.class.getSimpleName();
    }

    @Override
    protected Fragment onCreateFragment() {
        // Supplies the tabbed artists, albums and songs pager as this screen's content.
        return new FragmentLocalPager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runtime permissions only exist from API 23; older versions grant the storage permission
        // at install time, so no check is made there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The dialog has only a positive button, so closing it any other way leaves the
                // permission unrequested until the activity is created again.
                new AlertDialog.Builder(this).setMessage(R.string.need_read_storage_permission).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.M)
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ActivityCompat.requestPermissions(ActivityLocalLibrary.this, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE }, INTENT_REQUEST_READ_EXTERNAL_STORAGE);
                    }
                }).show();
            }
        }
    }

    /**
     * Request code that ties the permission result back to this request; results with any other
     * code get only the superclass handling.
     */
    private static final int INTENT_REQUEST_READ_EXTERNAL_STORAGE = 19;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != INTENT_REQUEST_READ_EXTERNAL_STORAGE)
            return;

        // The current instance is closed in both outcomes. An empty grantResults array, which the
        // platform passes when a request is interrupted, counts as refused.
        finish();
        // Restart the activity when the permission was granted
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, ActivityLocalLibrary.class));
        } else {
            // Uses the application context because this activity has already been finished above.
            Toast.makeText(MuzodajniaApp.getContext(), R.string.need_read_storage_permission, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns false, so the activity adds no menu items of its own.
        return false;
    }

    @Override
    public void onDrawerItemClick(final DrawerItem drawerItem) {
        super.onDrawerItemClick(drawerItem);

        DrawerClickHelper.handleDrawerItemClick(drawerItem, this);

        // YOUR_MUSIC clears the back stack at once; every other item posts the runnable returned
        // by the helper on mHandler after NAVDRAWER_LAUNCH_DELAY.
        if (drawerItem == DrawerItem.YOUR_MUSIC)
            clearBackStack();
        else
            mHandler.postDelayed(DrawerClickHelper.handleDrawerItemClick(drawerItem, this), NAVDRAWER_LAUNCH_DELAY);
    }

    /**
     * Reorder-to-front brings an existing instance in the task forward instead of stacking a new
     * one. From an Activity it starts for a result with REQUEST_CODE.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ActivityLocalLibrary.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // Only an Activity can receive a result, so any other context gets a plain start.
        if (context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        else
            context.startActivity(intent);
    }
}
