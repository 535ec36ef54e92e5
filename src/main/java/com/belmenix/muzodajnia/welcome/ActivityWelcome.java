/*
 * Entry activity for users who are not logged in. On creation it goes straight on to
 * ActivityNetwork if the user chose to continue without logging in or an access token already
 * exists. Otherwise it hosts FragmentWelcome in content_frame. Later screens such as FragmentLogin
 * are swapped into the same frame through the two load methods, and back presses are offered to
 * FragmentLogin first. After a login, checkConfirmEmail refreshes permissions and loads the
 * profile, may post an email confirmation request, and then hands over to ActivityNetwork. Push
 * intents reach PushMessagingService both when the activity is created and when a new intent
 * arrives.
 */
package com.belmenix.muzodajnia.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivity;
import com.belmenix.muzodajnia.js2p.EmailPincodeRequest;
import com.belmenix.muzodajnia.js2p.Permission;
import com.belmenix.muzodajnia.login.Credentials;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.network.ActivityNetwork;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.profile.ProfileHolder;
import com.belmenix.muzodajnia.profile.ProfileWrapper;
import com.belmenix.muzodajnia.push.PushMessagingService;
import com.belmenix.muzodajnia.util.Permissions;
import com.belmenix.muzodajnia.util.ThreadingUtility;
import com.belmenix.muzodajnia.util.Utils;

public class ActivityWelcome extends AbsActivity {
	private static final String TAG = "n7." + ActivityWelcome.class.getSimpleName();

	@Override
	protected void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the redirect, so the launching intent is handed to PushMessagingService even
		// when this activity finishes at once.
		PushMessagingService.onNewIntent(this);
		if (LoginHelper.getInstance().isContinueNotLoggedIn() || Credentials.getInstance().hasAccessToken()) {
			ActivityNetwork.launch(this);
			finish();
		} else {
			setContentView(R.layout.activity_welcome);

			// Only on a fresh start; after recreation the fragment manager restores the earlier
			// fragment and back stack, and replacing here would discard them.
			if (savedInstanceState == null)
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_frame, FragmentWelcome.getInstance(), FragmentWelcome.class.getName())
						.commit();
		}
	}

	@Override
	public void onBackPressed() {
		// Found only if FragmentLogin was added with its class name as the tag; it returns true
		// when it consumed the press by sliding back one of its panels.
		final FragmentLogin fragmentLogin =
				(FragmentLogin) getSupportFragmentManager().findFragmentByTag(FragmentLogin.class.getName());
		if (fragmentLogin != null) {
			if (fragmentLogin.onBackPressed()) {
				return;
			}
		}
		super.onBackPressed();
	}

	/**
	 * NEW_TASK allows starting from a non-Activity context, and CLEAR_TOP drops any activities
	 * above an existing instance; a calling Activity is finished so it does not stay behind this
	 * screen.
	 */
	public static void launch(final Context context) {
		final Intent intent;
		intent = new Intent(context, ActivityWelcome.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// Repeats the push handling from onCreate for intents delivered to an instance that is
		// already running.
		PushMessagingService.onNewIntent(this);
	}

	/**
	 * Each fragment goes on the back stack under its tag, so Back pops to the previous one with
	 * the pop animations.
	 */
	public void loadFragment(final Fragment fragment, final String tag) {
		getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit, R.anim.fragment_pop_enter, R.anim.fragment_pop_exit)
				.replace(R.id.content_frame, fragment, tag)
				.addToBackStack(tag)
				.commit();
	}

	public void loadFragmentWithSharedElement(final Fragment fragment, final View sharedElement, final String tag) {

		// Shared-element transitions need API 21, so older devices get the same replace and
		// back-stack entry without the shared element.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getSupportFragmentManager().beginTransaction()
					.addSharedElement(sharedElement, ViewCompat.getTransitionName(sharedElement))
					.replace(R.id.content_frame, fragment, tag)
					.addToBackStack(tag)
					.commit();
		} else {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, fragment, tag)
					.addToBackStack(tag)
					.commit();
		}
	}

	/**
	 * May be called from any thread: the wait dialog is shown on the UI thread, and the blocking
	 * refreshSync runs on a separate thread. Every path dismisses that dialog and launches
	 * ActivityNetwork.
	 */
	public void checkConfirmEmail() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final DialogInterface dialog = Utils.showWaitDialog(ActivityWelcome.this, R.string.login_in_progress);
				ThreadingUtility.runOnSeparateThread(new Runnable() {
					@Override
					public void run() {
						Permissions permissions = Permissions.getInst();
						permissions.refreshSync();
						// If the CONFIRM_EMAIL permission is absent after the refresh, no
						// confirmation is needed and the user goes straight on.
						if (!permissions.check(Permission.CONFIRM_EMAIL)) {
							Utils.dismissDialog(dialog);
							ActivityNetwork.launch(ActivityWelcome.this);
							finish();
							return;
						}

						ProfileHolder.OnProfileCallback profileCallback = new ProfileHolder.OnProfileCallback() {
							@Override
							public void onProfileGrabbed(ProfileWrapper profile) {
								// A missing profile, inner profile or email also skips
								// confirmation rather than failing.
								if (profile == null || profile.profile == null || profile.profile.email == null) {
									Utils.dismissDialog(dialog);
									ActivityNetwork.launch(ActivityWelcome.this);
									finish();
									return;
								}

								EmailPincodeRequest emailPincodeRequest = new EmailPincodeRequest(profile.profile.email.address);
								new RemoteCaller<>(new RemoteQueries.PostConfirmEmail().withRequest(emailPincodeRequest)).withOnCallCompleted(new RemoteCaller.OnCallCompleted<Boolean>() {
									@Override
									public void onCallSuccess(Boolean data) {
										Utils.dismissDialog(dialog);
										ActivityNetwork.launch(ActivityWelcome.this);
										// On true this activity is not finished, so the
										// confirmation dialog shown with it as context stays up;
										// on false permissions are refreshed again and the
										// activity finishes.
										if (data) {
											Utils.showConfirmEmailDialog(ActivityWelcome.this);
										} else {
											Permissions.getInst().refresh();
											finish();
										}
									}

									@Override
									public void onCallFailed(Throwable e) {
										// A failed request still lets the user continue, after
										// refreshing permissions in the background.
										Permissions.getInst().refresh();
										Utils.dismissDialog(dialog);
										ActivityNetwork.launch(ActivityWelcome.this);
										finish();
									}
								}).query();
							}
						};
						ProfileHolder.getInst().getProfileInfo(profileCallback);
					}
				}, "checkConfirmEmail");
			}
		});
	}
}
