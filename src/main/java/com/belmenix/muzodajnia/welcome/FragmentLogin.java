/*
 * Login screen built from three panels laid side by side, each one screen wide: login, forgot
 * password and remind. The remind panel takes a new password plus a code. Panels slide
 * horizontally with ObjectAnimator, and the panel whose X is 0 is the one visible.
 * Username/password login and the three external logins all go through LoginHelper and, on
 * success, call the host's checkConfirmEmail, so the host must be ActivityWelcome. The forgot
 * panel requests a reset for a user name or email, and on OK it slides to the remind panel. There
 * the new password and code are verified, and on success the view slides back toward login. The
 * host calls onBackPressed to step back one panel.
 */
package com.belmenix.muzodajnia.welcome;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.exceptions.MuzodajniaServerFatalException;
import com.belmenix.muzodajnia.js2p.AccessToken;
import com.belmenix.muzodajnia.js2p.ResetPasswordReq;
import com.belmenix.muzodajnia.js2p.ResetPasswordVerifyReq;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.login.LoginListener;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.transforms.TransformHelper;
import com.belmenix.muzodajnia.util.DialogAutoDismisser;
import com.belmenix.muzodajnia.util.ThreadingUtility;
import com.belmenix.muzodajnia.util.Utils;

import io.codetail.animation.ViewAnimationUtils;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;

public class FragmentLogin extends Fragment {

	public static final String TAG = FragmentLogin.class.getName();
	/**
	 * Duration in milliseconds of every panel slide.
	 */
	private static final int ANIM_DURATION = 200;
	// external login:
	private LoginWithFacebook mLoginWithFacebook;
	/**
	 * The external login helpers are created in onCreate. Only the Facebook and Google helpers
	 * receive activity results, forwarded from onActivityResult.
	 */
	private LoginWithGoogle mLoginWithGoogle;
	private LoginWithPlus mLoginWithPlus;
	// views:
	@BindView(R.id.btn_back)
	View mBtnBack;
	@BindView(R.id.btn_forgotpass)
	TextView mBtnForgotPassword;
	@BindView(R.id.btn_login)
	Button mBtnLogin;
	@BindView(R.id.icon3)
	View mBtnPlus;
	@BindView(R.id.btn_remindpassword)
	View mBtnRemindPassword;
	@BindView(R.id.btn_setnewpass)
	View mBtnSetNewPassword;
	@BindView(R.id.code)
	EditText mCode;
	@BindView(R.id.confirm_password)
	EditText mConfirmPassword;
	@BindView(R.id.muzo_welcome_logo)
	ImageView mMuzoLogo;
	@BindView(R.id.newpassword)
	EditText mNewPassword;
	@BindView(R.id.password)
	EditText mPassword;
	@BindView(R.id.section_forgotpass)
	RelativeLayout mSectionForgotPass;
	@BindView(R.id.section_login)
	RelativeLayout mSectionLogin;
	@BindView(R.id.section_remindpass)
	RelativeLayout mSectionRemindPass;
	@BindView(R.id.username_password_change)
	EditText mUserNamePassChange;
	@BindView(R.id.username)
	EditText mUsername;

	/**
	 * Screen width in pixels, read in onCreate and used both as panel width and as slide offset;
	 * on a 1080 px screen, login starts at X 0, forgot at 1080 and remind at 2160.
	 */
	private float mScreenWidth;

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mLoginWithFacebook != null) {
			mLoginWithFacebook.onActivityResult(requestCode, resultCode, data);
		}
		if (mLoginWithGoogle != null) {
			mLoginWithGoogle.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One listener is shared by all three external services, so they end in the same login
		// flow.
		final LoginWithExternalService.ExternalLoginListener listener = getExternalLoginListener();
		mLoginWithFacebook = new LoginWithFacebook(getActivity(), listener);
		mLoginWithGoogle = new LoginWithGoogle(FragmentLogin.this, listener);
		mLoginWithPlus = new LoginWithPlus(getActivity(), listener);

		final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		mScreenWidth = displayMetrics.widthPixels;
	}

	/**
	 * When a service grants a token, a wait dialog is shown and registered with
	 * DialogAutoDismisser, and the token is passed to LoginHelper. If the fragment is no longer
	 * attached, the token is ignored.
	 */
	private LoginWithExternalService.ExternalLoginListener getExternalLoginListener() {
		return new LoginWithExternalService.ExternalLoginListener() {
			@Override
			public void onAccessTokenGranted(final AccessToken token) {
				final FragmentActivity activity = getActivity();
				if (activity != null) {
					final DialogInterface dialog = Utils.showWaitDialog(activity, R.string.login_in_progress);
					DialogAutoDismisser.registerDialog(activity, dialog);
					LoginHelper.getInstance().onAccessTokenGranted(token, new LoginListener() {
						@Override
						public void onLoggedIn(final String username) {
							Log.d(TAG, "onLoggedIn");
							Utils.dismissDialog(dialog);
							finish();
						}

						@Override
						public void onLoginError(final Throwable error) {
							Utils.dismissDialog(dialog);
							error.printStackTrace();
							// The toast is posted through runOnMainThread so it is shown from the
							// main thread whichever thread reports the error.
							ThreadingUtility.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(MuzodajniaApp.getContext(), R.string.error_occured, Toast.LENGTH_SHORT).show();
								}
							});
						}
					});
				}
			}
		};
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.fragment_welcome_login, container, false);

		// Must come before any use of the bound view fields below, which are null until then.
		ButterKnife.bind(this, root);

		// Gives the logo the transition name that a shared-element transition matches it by.
		ViewCompat.setTransitionName(mMuzoLogo, "welcome_muzo_logo");

		mBtnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				sendData();
			}
		});

		mBtnForgotPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				loginToForgot();
			}
		});

		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				FragmentActivity activity = getActivity();
				if (activity != null) {
					activity.onBackPressed();
				}
			}
		});

		/**
		 * Remind Password Page
		 */
		mBtnRemindPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed input, so a value of only spaces counts as empty and shows the prompt
				// toast.
				String userNameOrEmail = mUserNamePassChange.getText().toString().trim();

				if (StringUtils.isEmpty(userNameOrEmail)) {
					Toast.makeText(MuzodajniaApp.getContext(), R.string.enter_email_or_msisdn, Toast.LENGTH_SHORT).show();
					return;
				}

				ResetPasswordReq resetPasswordReq = new ResetPasswordReq(userNameOrEmail.trim());
				new RemoteCaller<>(new RemoteQueries.PostResetPassword()
						.withRequest(resetPasswordReq))
						.withOnCallCompleted(new RemoteCaller.OnCallCompleted<RemoteQueries.Result>() {
							@Override
							public void onCallSuccess(RemoteQueries.Result data) {
								// Any result other than OK or NOT_FOUND gives no feedback and
								// leaves the panel where it is.
								if (data == RemoteQueries.Result.OK) {
									forgotToRemind();
								} else if (data == RemoteQueries.Result.NOT_FOUND) {
									Toast.makeText(MuzodajniaApp.getContext(), R.string.change_password_user_not_found, Toast.LENGTH_LONG).show();
								}
							}

							@Override
							public void onCallFailed(Throwable e) {
								Toast.makeText(MuzodajniaApp.getContext(), R.string.change_password_failed, Toast.LENGTH_LONG).show();
							}
						}).query();
			}
		});

		/**
		 * Set New Password Page
		 */
		mBtnSetNewPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newPassword = mNewPassword.getText().toString().trim();
				String confirmPassword = mConfirmPassword.getText().toString().trim();

				if (StringUtils.isEmpty(newPassword)) {
					Toast.makeText(MuzodajniaApp.getContext(), R.string.enter_new_password, Toast.LENGTH_SHORT).show();
					return;
				}

				if (!newPassword.equals(confirmPassword)) {
					Toast.makeText(MuzodajniaApp.getContext(), R.string.invalid_password_confirm, Toast.LENGTH_SHORT).show();
					return;
				}

				// Checks run in order: empty, then mismatch with the confirmation, then length.
				// With trimmed lengths, "abc12" (5) is rejected and "abcdef" (6) up to 12
				// characters pass.
				if (newPassword.length() < 6 || newPassword.length() > 12) {
					Toast.makeText(getContext(), R.string.invalid_password, Toast.LENGTH_SHORT).show();
					return;
				}

				// The user name is read again from the forgot panel, so that field must still hold
				// the value the reset was requested for.
				ResetPasswordVerifyReq resetPasswordVerifyReq = new ResetPasswordVerifyReq(
						mUserNamePassChange.getText().toString().trim(),
						newPassword.trim(),
						mCode.getText().toString().trim());

				new RemoteCaller<>(new RemoteQueries.PostResetVerifyPassword()
						.withRequest(resetPasswordVerifyReq))
						.withOnCallCompleted(new RemoteCaller.OnCallCompleted<RemoteQueries.Result>() {
							@Override
							public void onCallSuccess(RemoteQueries.Result data) {
								if (data == RemoteQueries.Result.OK) {
									Toast.makeText(MuzodajniaApp.getContext(), R.string.change_password_success, Toast.LENGTH_SHORT).show();
									// Slides back from the remind panel through the forgot panel
									// toward the login panel.
									remindToForgot();
									forgotToLogin();
								} else if (data == RemoteQueries.Result.NOT_FOUND) {
									Toast.makeText(MuzodajniaApp.getContext(), R.string.change_password_user_not_found, Toast.LENGTH_LONG).show();
								}
							}

							@Override
							public void onCallFailed(Throwable e) {
								Toast.makeText(MuzodajniaApp.getContext(), R.string.change_password_failed, Toast.LENGTH_LONG).show();
							}
						}).query();
			}
		});

		// Sets the initial layout: each panel spans the screen, forgot sits one width to the right
		// and remind two widths to the right, so only login is on screen.
		mSectionLogin.getLayoutParams().width = (int) mScreenWidth;
		mSectionForgotPass.getLayoutParams().width = (int) mScreenWidth;
		mSectionForgotPass.setX(mScreenWidth);
		mSectionRemindPass.getLayoutParams().width = (int) mScreenWidth;
		mSectionRemindPass.setX(2 * mScreenWidth);

		return root;
	}

	/**
	 * Use this factory so that TransformHelper.setUp is applied to each new instance.
	 */
	public static FragmentLogin getInstance() {
		final FragmentLogin fragment = new FragmentLogin();
		TransformHelper.setUp(fragment);
		return fragment;
	}

	/**
	 * Returns true when it consumed the press by sliding back one panel. The view checks keep it
	 * from running before onCreateView has bound the views. Remind is tested first, because while
	 * it is shown the forgot panel sits at minus one width. During a slide the incoming panel has
	 * not yet reached exactly 0, so the press falls through to the activity.
	 */
	public boolean onBackPressed() {

		if (mSectionRemindPass != null && mSectionForgotPass != null) {
			if (mSectionRemindPass.getX() == 0) {
				remindToForgot();
				return true;
			} else if (mSectionForgotPass != null && mSectionForgotPass.getX() == 0) {
				forgotToLogin();
				return true;
			}
		}
		return false;
	}



	/**
	 * Wired by ButterKnife.bind in onCreateView, as are the two handlers below.
	 */
	@OnClick(android.R.id.icon1)
	public void loginWithFacebook() {
		mLoginWithFacebook.login(this);
	}

	@OnClick(android.R.id.icon2)
	public void loginWithGoogle() {
		mLoginWithGoogle.login();
	}

	@OnClick(R.id.icon3)
	public void loginWithPlus() {
		mLoginWithPlus.login(getActivity());
	}

	/**
	 * Sends data. If data is incorrect, informs with Toast. If it's correct, then login order is sent.
	 */
	private void sendData() {
		//gets data from views
		String username = mUsername.getText().toString();
		String password = mPassword.getText().toString();

		final FragmentActivity activity = getActivity();
		// Emptiness is tested on the untrimmed text, and both values are trimmed only when passed
		// to LoginHelper.
		if (!username.equals("") && !password.equals("")) {
			final DialogInterface dialog = Utils.showWaitDialog(activity, R.string.login_in_progress);
			DialogAutoDismisser.registerDialog(activity, dialog);
			LoginHelper.getInstance().login(username.trim(), password.trim(), new LoginListener() {
				@Override
				public void onLoggedIn(final String username) {
					Utils.dismissDialog(dialog);
					finish();
				}

				@Override
				public void onLoginError(final Throwable error) {
					Utils.dismissDialog(dialog);
					error.printStackTrace();
					ThreadingUtility.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							// A server fatal error shows the generic message, an IOException shows
							// the no-network message, and any other error asks for proper data.
							if (error instanceof MuzodajniaServerFatalException) {
							Toast.makeText(MuzodajniaApp.getContext(), MuzodajniaApp.getContext().getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
							} else if (error instanceof IOException) {
								Toast.makeText(MuzodajniaApp.getContext(), MuzodajniaApp.getContext().getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(MuzodajniaApp.getContext(), MuzodajniaApp.getContext().getString(R.string.enter_proper_data), Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			});

		} else {
			Toast.makeText(getContext(), activity.getString(R.string.fill_the_gaps), Toast.LENGTH_SHORT).show();
		}
		return;
	}

	/**
	 * Ends the login by asking the host to run its email confirmation check. The cast means the
	 * host must be ActivityWelcome, and nothing happens once the fragment is detached.
	 */
	private void finish() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			((ActivityWelcome) activity).checkConfirmEmail();
		}
	}

	/**
	 * Login slides out to minus one width while forgot slides in to 0. Forgot becomes visible as
	 * its slide starts, and login is hidden once it ends.
	 */
	private void loginToForgot() {
		ObjectAnimator outAnim = ObjectAnimator.ofFloat(mSectionLogin, View.X, -mScreenWidth);
		outAnim.setDuration(ANIM_DURATION);
		outAnim.start();

		ObjectAnimator inAnim = ObjectAnimator.ofFloat(mSectionForgotPass, View.X, 0);
		inAnim.setDuration(ANIM_DURATION);
		inAnim.addListener(new ViewAnimationUtils.SimpleAnimationListener() {

			@Override
			public void onAnimationStart(final Animator animation) {
				mSectionForgotPass.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(final Animator animation) {
				mSectionLogin.setVisibility(View.GONE);
			}
		});
		inAnim.start();
	}

	/**
	 * Same pattern one step further: forgot slides out to the left and remind slides in to 0, and
	 * forgot is hidden at the end.
	 */
	private void forgotToRemind() {
		ObjectAnimator outAnim = ObjectAnimator.ofFloat(mSectionForgotPass, View.X, -mScreenWidth);
		outAnim.setDuration(ANIM_DURATION);
		outAnim.start();

		ObjectAnimator inAnim = ObjectAnimator.ofFloat(mSectionRemindPass, View.X, 0);
		inAnim.setDuration(ANIM_DURATION);
		inAnim.addListener(new ViewAnimationUtils.SimpleAnimationListener() {

			@Override
			public void onAnimationStart(final Animator animation) {
				mSectionRemindPass.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(final Animator animation) {
				mSectionForgotPass.setVisibility(View.GONE);
			}
		});

		inAnim.start();
	}

	/**
	 * Reverses loginToForgot. Login slides back to 0 and forgot slides out to plus one width, its
	 * starting spot, so a later loginToForgot can bring it in again.
	 */
	private void forgotToLogin() {
		ObjectAnimator inAnim = ObjectAnimator.ofFloat(mSectionLogin, View.X, 0);
		inAnim.setDuration(ANIM_DURATION);
		inAnim.start();

		ObjectAnimator outAnim = ObjectAnimator.ofFloat(mSectionForgotPass, View.X, mScreenWidth);
		outAnim.setDuration(ANIM_DURATION);
		outAnim.addListener(new ViewAnimationUtils.SimpleAnimationListener() {
			@Override
			public void onAnimationEnd(final Animator animation) {
				mSectionForgotPass.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationStart(final Animator animation) {
				mSectionLogin.setVisibility(View.VISIBLE);
			}
		});
		outAnim.start();
	}

	/**
	 * Reverses forgotToRemind. Forgot returns to 0 and remind slides back out to plus one width,
	 * then is hidden.
	 */
	private void remindToForgot() {
		ObjectAnimator inAnim = ObjectAnimator.ofFloat(mSectionForgotPass, View.X, 0);
		inAnim.setDuration(ANIM_DURATION);
		inAnim.start();

		ObjectAnimator outAnim = ObjectAnimator.ofFloat(mSectionRemindPass, View.X, mScreenWidth);
		outAnim.setDuration(ANIM_DURATION);
		outAnim.addListener(new ViewAnimationUtils.SimpleAnimationListener() {
			@Override
			public void onAnimationEnd(final Animator animation) {
				mSectionRemindPass.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationStart(final Animator animation) {
				mSectionForgotPass.setVisibility(View.VISIBLE);
			}
		});
		outAnim.start();
	}
}
