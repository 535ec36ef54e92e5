/*
 * Walks the welcome screens' login, password-reset, registration and Facebook and Google sign-in
 * flows under Robolectric against StubServer. Each test checks what the app shows (toasts,
 * dialogs, sliding sections) and the account state the server keeps. open() launches the welcome
 * activity from the launcher intent and waits for the chosen fragment; view, type and click then
 * work on that fragment's view. Robolectric records started activities without running them, so
 * the tests build those activities themselves or answer them with receiveResult. assertReachesHome
 * waits for ActivityNetwork to be started and for the credentials to hold an access token.
 */
package com.belmenix.muzodajnia.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.belmenix.muzodajnia.AppTest;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.login.Credentials;
import com.belmenix.muzodajnia.network.ActivityNetwork;
import com.belmenix.stub.server.StubServer;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

/** Log in, password reset, registration and the external login, driven through the welcome screens. */
public class LoginTest extends AppTest {

    private ActivityWelcome welcome;
    /**
     * Set by open(); view, type and click all look inside this fragment's view, so open must come
     * first in every test.
     */
    private Fragment screen;

    /** Starts the app from its launcher intent and opens the login or register screen from the welcome screen. */
    private void open(int button, Class<? extends Fragment> type) {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        welcome = Robolectric.buildActivity(ActivityWelcome.class, launch).setup().get();
        welcome.findViewById(button).performClick();
        // Waits for the fragment, found by its class name used as the tag, and for its view, which
        // exists only once the fragment has been created.
        waitFor(() -> (screen = welcome.getSupportFragmentManager().findFragmentByTag(type.getName())) != null
                && screen.getView() != null);
    }

    private View view(int id) {
        return screen.getView().findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void click(int id) {
        view(id).performClick();
        // Runs what the click posted to the main thread, such as toasts and the start of
        // animations, before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForToast(int text) {
        waitFor(() -> RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    private void assertReachesHome() {
        // Passes over the dialogs started before (they are on the same list).
        waitFor(() -> {
            // Each call removes the oldest started intent, so intents started earlier are used up
            // until ActivityNetwork's arrives.
            Intent started = shadowOf(welcome).getNextStartedActivity();
            return started != null && started.getComponent().getClassName().equals(ActivityNetwork.class.getName());
        });
        assertTrue(Credentials.getInstance().hasAccessToken());
    }

    @Test
    public void logInWithNameAndPasswordReachesHomeAndAWrongPasswordShowsItsError() {
        StubServer.Account account = server.addAccount("ola.login@example.com", "501000101", PASSWORD);
        // StubServer.account matches user name, e-mail or phone without case, so this lets the
        // login with ola_login find the account.
        account.username = "ola_login";
        open(R.id.btn_login, FragmentLogin.class);
        type(R.id.username, "ola_login");
        type(R.id.password, "zlehaslo");
        click(R.id.btn_login);
        // StubServer answers a wrong password with 401, which the app shows as this toast and no
        // token is stored.
        waitForToast(R.string.enter_proper_data);
        assertFalse(Credentials.getInstance().hasAccessToken());

        type(R.id.password, PASSWORD);
        click(R.id.btn_login);
        assertReachesHome();
    }

    @Test
    public void forgottenPasswordIsReplacedWithTheSmsCodeThenLogsIn() {
        StubServer.Account account = server.addAccount("piotr.reset@example.com", "501000102", "stare123");
        open(R.id.btn_login, FragmentLogin.class);
        click(R.id.btn_forgotpass);
        // The reset request names the account by its phone number. StubServer's sendPin stores the
        // new code in account.pin, which is typed in below.
        type(R.id.username_password_change, account.msisdn);
        click(R.id.btn_remindpassword);
        // Only an accepted request slides the code section in.
        waitFor(() -> {
            // Advances the main looper in 50 ms steps until the code section has slid fully into
            // place at x 0.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return view(R.id.section_remindpass).getX() == 0;
        });
        type(R.id.code, account.pin);
        type(R.id.newpassword, "nowe1234");
        type(R.id.confirm_password, "nowe1235");
        click(R.id.btn_setnewpass);
        // Mismatched new passwords must give their own error before the matching pair is sent.
        waitForToast(R.string.invalid_password_confirm);
        type(R.id.confirm_password, "nowe1234");
        click(R.id.btn_setnewpass);
        waitForToast(R.string.change_password_success);
        // StubServer's resetPassword/verify checks the PIN, clears it, then stores newPassword.
        assertEquals("nowe1234", account.password);

        // Half a second of looper time lets the screen slide back so the login section is at x 0
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0f, view(R.id.section_login).getX(), 0f);
        type(R.id.username, account.email);
        type(R.id.password, "nowe1234");
        click(R.id.btn_login);
        assertReachesHome();
    }

    /** Fills the register screen and sends it; returns the request of the SMS-code dialog it opens. */
    private Intent register(String email, String phone) {
        open(R.id.btn_register, FragmentRegister.class);
        type(R.id.email, email);
        type(R.id.phone_numer, phone);
        type(R.id.password, "haslo99");
        type(R.id.confirm_password, "haslo99");
        ((CheckBox) view(R.id.rb_choice)).setChecked(true);
        click(android.R.id.button1);
        waitFor(() -> shadowOf(welcome).peekNextStartedActivityForResult() != null);
        // Taking the request off the list gives the intent used to build the SMS-code dialog and
        // to send its result back.
        Intent request = shadowOf(welcome).getNextStartedActivityForResult().intent;
        assertEquals(ActivityDialogMsisdnRegister.class.getName(), request.getComponent().getClassName());
        return request;
    }

    @Test
    public void registerWithEmailPhoneAndAgreementsConfirmsTheSmsCodeAndLogsIn() {
        Intent request = register("nowe.konto@example.com", "+48 600 700 801");
        StubServer.Account account = server.account("nowe.konto@example.com");
        assertEquals("600700801", account.msisdn);
        assertTrue(account.termsAccepted);

        Activity dialog = Robolectric.buildActivity(ActivityDialogMsisdnRegister.class, request).setup().get();
        ((EditText) dialog.findViewById(R.id.code)).setText(account.pin);
        // The dialog finishes on this button. Its result code and data are handed back to the
        // welcome activity below, as the system would do.
        dialog.findViewById(android.R.id.button2).performClick();
        assertTrue(dialog.isFinishing());
        shadowOf(welcome).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertReachesHome();
        // Here the password is found only after the code is confirmed; the next test expects none
        // when the dialog is left instead.
        assertEquals("haslo99", account.password);
    }

    @Test
    public void leavingTheSmsCodeDialogStopsTheRegistration() {
        Intent request = register("bez.kodu@example.com", "600700802");
        // The waiting dialog shown while the code is pending. Leaving the code dialog must close
        // it.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());

        Activity dialog = Robolectric.buildActivity(ActivityDialogMsisdnRegister.class, request).setup().get();
        dialog.onBackPressed();
        assertTrue(dialog.isFinishing());
        shadowOf(welcome).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wait.isShowing());
        // The account made by the registration is still there, but it has no password and no login
        // took place.
        assertNull(server.account("bez.kodu@example.com").password);
        assertFalse(Credentials.getInstance().hasAccessToken());
    }

    /** Clicks the Facebook button and answers for Facebook's login activity with a token, as it would. */
    private void logInWithFacebook(String token) throws Exception {
        click(android.R.id.icon1);
        Intent request = shadowOf(welcome).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), request.getComponent().getClassName());
        // The SDK's result must be built from the same login request it was started with.
        Parcelable loginRequest = request.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // A token granting public_profile and email, with every other field left null.
        AccessToken granted = new AccessToken(token, FacebookSdk.getApplicationId(), "fb-user-" + token,
                Arrays.asList("public_profile", "email"), null, null, null, null, null, null);
        // LoginClient is the SDK's own (package-private) result type that its login activity sends back.
        Method result = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", loginRequest.getClass(), AccessToken.class);
        // createTokenResult is not public, so reflection must open it before invoking.
        result.setAccessible(true);
        shadowOf(welcome).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result.invoke(null, loginRequest, granted)));
    }

    private static AlertDialog waitForAgreementsDialog(Dialog before) {
        // Passing the dialog seen before skips the one still reported as latest, so only a newly
        // shown AlertDialog counts.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void facebookTokenLogsInAfterTheAgreementsAreAccepted() throws Exception {
        open(R.id.btn_login, FragmentLogin.class);
        logInWithFacebook("fbtoken1");
        AlertDialog agreements = waitForAgreementsDialog(null);
        // Declining the agreements leaves no token. StubServer refuses to make an account for an
        // unknown external token unless the terms are accepted.
        agreements.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Credentials.getInstance().hasAccessToken());

        // The same Facebook token again. This time the agreements are accepted, so the account is
        // made and the login goes through.
        logInWithFacebook("fbtoken1");
        waitForAgreementsDialog(agreements).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertReachesHome();
    }

    @Test
    public void googleAccountWithoutGoogleServicesShowsAnError() {
        open(R.id.btn_login, FragmentLogin.class);
        click(android.R.id.icon2);
        Intent picker = shadowOf(welcome).getNextStartedActivityForResult().intent;
        // Google sign-in first starts the account picker; the test answers it below with a picked
        // account name.
        assertEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", picker.getAction());
        // This machine has no Google Play services, so GoogleAuthUtil gives no token for the picked account.
        shadowOf(welcome).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ktos@gmail.com"));
        waitForToast(R.string.error_occured);
        assertFalse(Credentials.getInstance().hasAccessToken());
    }
}
