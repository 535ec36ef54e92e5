/*
 * Hosts the profile screens. onCreate places the profile fragment in the content frame and, when
 * the launching intent asks for it, stacks the offers fragment above it with a restyled toolbar.
 * Back presses go first to an edit-profile fragment found by its tag, so unsaved edits can be
 * caught before the activity pops. Image results for the two request codes become a bitmap,
 * sampled down when picked from a file, which is encoded as base64 PNG and posted as the new
 * avatar, with toasts reporting each outcome.
 */
package com.belmenix.muzodajnia.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivity;
import com.belmenix.muzodajnia.js2p.AvatarChangeRequest;
import com.belmenix.muzodajnia.js2p.Image;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.user.FragmentOffers;
import com.belmenix.muzodajnia.util.CrashlyticsLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ActivityUserProfile extends AbsActivity {
    private static final String TAG = "n7.ActivityUserProfile";

    /**
     * Intent extra naming the screen to open above the profile; onCreate reads it with -1 as
     * default, so intents from launch(), which set no extra, show only the profile.
     */
    public static final String FRAGMENT_TO_BE_OPENED = "com.belmenix.muzodajnia.profile.ActivityUserProfile" +
            ".FRAGMENT_TO_BE_OPENED";
    public static final int FRAGMENT_OFFERS = 0;
    public static final int FRAGMENT_BUYPACKAGE = 1;
    /**
     * Request codes compared in onActivityResult: a result with ACTION_CAPTURE_CAMERA is read as a
     * bitmap extra, one with ACTION_CHOOSE_IMAGE as a content URI.
     */
    public static final int ACTION_CAPTURE_CAMERA = 101;
    public static final int ACTION_CHOOSE_IMAGE = 102;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only on a fresh start: after recreation the fragment manager restores its fragments
        // itself, and adding again would stack a second profile fragment under the same tag.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_enter, R.anim
                    .fragment_exit, R.anim.fragment_pop_enter, R.anim.fragment_pop_exit).add(R.id
                    .content_frame, FragmentProfile.getInstance
                    (), FragmentProfile.class.getName()).commit();

        // Toolbar styling runs on every creation because the views are rebuilt each time, while
        // the offers fragment is added only on a fresh start, for the same reason as above.
        int fragment = getIntent().getIntExtra(FRAGMENT_TO_BE_OPENED, -1);
        switch (fragment) {
            case FRAGMENT_OFFERS:
                mToolbar.setBackgroundResource(R.color.inset_color);
                mToolbar.setTitleTextColor(getResources().getColor(R.color.muzodajnia_red));
                mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_red_24dp);
                mToolbar.setTitle(R.string.choose_offer);

                if (savedInstanceState == null)
                    loadFragment(FragmentOffers.getInstance(), FragmentOffers.class.getName());
                break;
            // In this branch only the toolbar is restyled; no fragment is added.
            case FRAGMENT_BUYPACKAGE:
                mToolbar.setBackgroundResource(R.color.inset_color);
                mToolbar.setTitleTextColor(getResources().getColor(R.color.muzodajnia_red));
                mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_red_24dp);

                mToolbar.setTitle(R.string.choose_offer);
                break;
        }
    }

    public static void launch(Context context) {
        Intent i = new Intent(context, ActivityUserProfile.class);
        context.startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // Looked up by its class-name tag; null when the edit screen is not currently added, in
        // which case the press goes straight to the default handling.
        FragmentEditProfile fragment = (FragmentEditProfile) getSupportFragmentManager()
                .findFragmentByTag(FragmentEditProfile.class.getName());
        if (fragment != null) {
            // True means the fragment handled the press itself by showing its unsaved-changes
            // prompt, so the activity must not pop.
            if (fragment.onBackPressed()) return;
        }
        // The fragment manager throws IllegalStateException when the back stack is popped after
        // state has been saved; that case is logged instead of crashing.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            CrashlyticsLog.logException(e);
        }
    }

    /**
     * Adds rather than replaces, so the fragment below stays attached and reappears when this one
     * is popped; the back stack entry and the tag both use name, which lets findFragmentByTag
     * locate it later.
     */
    public void loadFragment(Fragment fragment, String name) {
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fragment_enter, R.anim
                        .fragment_exit, R.anim.fragment_pop_enter, R.anim.fragment_pop_exit)
                .add(R.id.content_frame, fragment, name)
                .addToBackStack(name)
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Checked before the request code, so a cancelled or empty result for any request only
        // logs and returns.
        if (imageReturnedIntent == null) {
            Log.w(TAG, "Image intent is null!");
            return;
        }

        if (requestCode == ACTION_CAPTURE_CAMERA && resultCode == Activity.RESULT_OK) {
            Log.d(TAG, "Got new avatar bitmap from camera!");
            Bitmap bmp = null;
            Bundle extras = imageReturnedIntent.getExtras();
            // With no extras nothing is uploaded and no message is shown; a missing "data" bitmap
            // reaches uploadAvatarImage as null and gets the error toast there.
            if (extras != null) {
                bmp = (Bitmap) extras.get("data");
                uploadAvatarImage(bmp);
            }
        } else if (requestCode == ACTION_CHOOSE_IMAGE && resultCode == Activity.RESULT_OK) {
            Log.d(TAG, "Got new avatar bitmap from galery!");
            Uri selectedImage = imageReturnedIntent.getData();
            if (selectedImage == null) {
                Toast.makeText(this, R.string.cannot_open_file, Toast.LENGTH_SHORT).show();
                Log.w(TAG, "Image data uri is null!");
                return;
            }
            try {
                // The URI is opened twice: calculateInSampleSize reads only the bounds, then a
                // fresh stream decodes the pixels, because the first stream has already been
                // consumed and closed.
                int sampleSize = calculateInSampleSize(selectedImage);
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inSampleSize = sampleSize;
                InputStream in = getContentResolver().openInputStream(selectedImage);
                Bitmap bmp;
                try {
                    // decodeStream returns null for data it cannot decode; uploadAvatarImage turns
                    // that null into an error toast.
                    bmp = BitmapFactory.decodeStream(in, null, opt);
                } finally {
                    // Closed in finally so the stream is released even when decoding throws.
                    if (in != null) in.close();
                }
                uploadAvatarImage(bmp);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.cannot_open_file, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Scales image if neccessary, but allowing to keep aspect ratio. */
    private int calculateInSampleSize(Uri selectedImage) throws IOException {
        final int maxSize = 400;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating the bitmap, so a
        // large image costs no memory at this step.
        options.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(selectedImage);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) in.close();
        }
        int width = options.outWidth;
        int height = options.outHeight;

        // The sample size doubles while both half-dimensions still exceed maxSize. Example: 1600 x
        // 1200 gives halves 800 and 600; at 1 both exceed 400, so it becomes 2, then 600/2 = 300
        // stops the loop and the image decodes at 800 x 600. For 4000 x 3000 the result is 4,
        // giving 1000 x 750. If the bounds cannot be read the sizes are -1 and the sample size
        // stays 1.
        int inSampleSize = 1;
        if (height > maxSize || width > maxSize) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while (((halfHeight / inSampleSize) > maxSize) &&
                    ((halfWidth / inSampleSize) > maxSize)) {
                inSampleSize *= 2;
            }
        }
        Log.v(TAG, "Orginal width x height: " + width + " x " + height +
                ", selected sample size: " + inSampleSize);
        return inSampleSize;
    }

    /**
     * Posts the bitmap as the new avatar; a null bitmap, from a failed decode or an absent camera
     * extra, ends here with an error toast and no request.
     */
    private void uploadAvatarImage(Bitmap bmp) {
        if (bmp == null) {
            Toast.makeText(this, R.string.cannot_create_temp_file, Toast.LENGTH_LONG).show();
            return;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect; compress returns false
        // when encoding fails, which aborts before any request is made.
        if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, baos)) {
            Toast.makeText(this, R.string.cannot_create_temp_file, Toast.LENGTH_LONG).show();
            return;
        }

        byte[] bytes = baos.toByteArray();

        AvatarChangeRequest avatarChangeRequest = new AvatarChangeRequest();
        // Base64.DEFAULT wraps the output with line breaks; the whole PNG travels to the server as
        // this one string.
        avatarChangeRequest.imageBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);
        Toast.makeText(this, R.string.avatar_uploading, Toast.LENGTH_SHORT).show();
        new RemoteCaller<>(new RemoteQueries.PostAvatarUpdate(avatarChangeRequest))
                .withOnCallCompleted(new RemoteCaller.OnCallCompleted<Image>() {
                    @Override
                    public void onCallSuccess(Image image) {
                        // On success the shared ProfileHolder is asked to refresh, so screens that
                        // read the profile through it can pick up the new avatar; the returned
                        // Image itself is not used.
                        ProfileHolder.getInst().refresh();
                        Toast.makeText(ActivityUserProfile.this, R.string.avatar_updated,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCallFailed(Throwable error) {
                        // A failure only shows a toast; the request is not retried.
                        Toast.makeText(ActivityUserProfile.this, R.string.not_saved, Toast.LENGTH_LONG).show();
                    }
                }).query();
    }
}
