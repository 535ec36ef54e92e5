/*
 * Shows a block of text under a title, with a close button. onCreate takes both strings from the
 * "text" and "licence" extras. The static readResource loads a raw resource into a String so
 * callers can pass it in those extras.
 */
package com.belmenix.muzodajnia.settings;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivity;
import com.belmenix.muzodajnia.util.Utils;

import java.io.InputStream;

public class ActivityRawTextView extends AbsActivity {

    private static final String TAG = "@ ActivityLicense";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title window feature must be requested before setContentView, or the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);

        final TextView textView = (TextView) findViewById(android.R.id.text1);
        final TextView title = (TextView) findViewById(android.R.id.title);
        View btnClose = findViewById(android.R.id.closeButton);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A missing extra yields null, and setText shows that as empty text.
        textView.setText(getIntent().getStringExtra("text"));
        title.setText(getIntent().getStringExtra("licence"));
    }

    public static String readResource(Context c, int resId) {
        InputStream is = null;
        String string = "";
        try {
            is = c.getResources().openRawResource(resId);
            // The buffer is sized from available() and filled by a single read call before
            // decoding.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            // The bytes are decoded as windows-1250, so raw files must be stored in that encoding.
            string = new String(buffer, "windows-1250");

        } catch (Exception e) {
            // Any failure is only logged, and the method then returns the initial empty string.
            Log.w(TAG, "Cannot read raw resource : " + resId);
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, whether reading succeeded or not.
            Utils.closeSilently(is);
        }
        return string;
    }
}
