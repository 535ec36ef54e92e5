/*
 * A RecyclerView for the drawer that also inflates a separate header layout, exposed through
 * getDrawerHeader, which holds the user's avatar, name and remaining-track count. It asks
 * ProfileHolder for profile data and registers as its listener in init and again on attach, and
 * unregisters on detach. onProfileGrabbed fills the header for either the logged-in or the
 * logged-out state. It then rebinds the adapter's rows so that login-dependent rows update. In
 * layout-editor mode ProfileHolder and the ripple setup are skipped.
 */
package com.belmenix.muzodajnia.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.profile.ActivityUserProfile;
import com.belmenix.muzodajnia.profile.ProfileHolder;
import com.belmenix.muzodajnia.profile.ProfileWrapper;
import com.belmenix.muzodajnia.views.AutoCircleImageView;
import com.belmenix.muzodajnia.welcome.ActivityWelcome;
import com.belmenix.ripple.RippleUtils;

public class DrawerRecyclerView extends RecyclerView implements ProfileHolder.OnProfileCallback {

    @BindView(android.R.id.icon)
    AutoCircleImageView mUserIcon;
    @BindView(R.id.username)
    TextView mUsername;
    @BindView(R.id.remaining_songs)
    TextView mRemainingSongs;
    @BindView(R.id.user_section)
    View mUserSection;

    /**
     * Inflated with no parent and not added to this RecyclerView; whoever calls getDrawerHeader
     * has to place it.
     */
    private View mDrawerHeader;

    public DrawerRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public DrawerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public DrawerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void onProfileGrabbed(ProfileWrapper data) {
        if (data.loggedIn) {
            String userName =
                    data.profile.username == null
                            ? (data.profile.email != null && data.profile.email.address != null ? data.profile.email.address : "")
                            : data.profile.username;
            mUsername.setText(userName);

            // A limit of -1 skips the remaining-tracks line; any other value, for example 20, is
            // formatted through tracks_left_format.
            if (data.profile.subscription.limit != -1) {
                mRemainingSongs.setVisibility(View.VISIBLE);
                mRemainingSongs.setText(getResources().getString(
                        R.string.tracks_left_format,
                        data.profile.subscription.limit));
            }

            if (data.profile.avatar != null) {
                // An avatar URL that setImageURI rejects is logged instead of crashing the drawer.
                try {
                    mUserIcon.setImageURI(data.profile.avatar.largeUrl);
                } catch (IllegalArgumentException e) {
                    Log.e(DrawerRecyclerView.class.getName(), e.toString());
                }
            }

            // The avatar and the user section share a single listener, so tapping either opens the
            // profile.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUserProfile.launch(getContext());
                }
            };
            mUserIcon.setOnClickListener(clickListener);
            mUserSection.setOnClickListener(clickListener);
        } else {
            mRemainingSongs.setVisibility(View.GONE);
            mUsername.setText(R.string.user_not_logged_in);
            mUserIcon.setImageResource(R.drawable.bg_default_artist);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The continue-without-login flag is cleared before the welcome screen is
                    // opened.
                    LoginHelper.getInstance().setContinueNotLoggedIn(false);
                    ActivityWelcome.launch(getContext());
                }
            };
            mUserIcon.setOnClickListener(clickListener);
            mUserSection.setOnClickListener(clickListener);
        }

        // DrawerAdapter reads login state when it binds, so all rows are rebound to enable or dim
        // the login-only items.
        Adapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // Requests the profile again on every attach and registers again after
            // onDetachedFromWindow has removed the listener.
            ProfileHolder.getInst().getProfileInfo(this);
            ProfileHolder.getInst().addProfileListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            ProfileHolder.getInst().removeProfileListener(this);
        }
    }

    public View getDrawerHeader() {
        return mDrawerHeader;
    }

    public void refresh() {
        // Requests the profile again without registering a listener; the result arrives through
        // onProfileGrabbed.
        ProfileHolder.getInst().getProfileInfo(this);
    }

    private void init(Context context) {
        mDrawerHeader = LayoutInflater.from(context).inflate(R.layout.drawer_header, null);
        // The fields are bound against the header view, not against this RecyclerView, so they
        // point into mDrawerHeader.
        ButterKnife.bind(this, mDrawerHeader);

        if (!isInEditMode()) {
            RippleUtils.setRippleDrawable(
                    context,
                    mUserSection,
                    R.drawable.ripple_button_rect);

            ProfileHolder.getInst().getProfileInfo(this);
            ProfileHolder.getInst().addProfileListener(this);
        }
    }
}
