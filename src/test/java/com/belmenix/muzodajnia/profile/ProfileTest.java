/*
 * Drives the user profile screen against accounts held by the stub server. Each test builds an
 * account with `user`, opens ActivityUserProfile through `open`, works its views, menus and
 * dialogs, and then checks both what the screen shows and what the account now holds. The tests
 * cover the subscription numbers, saving the name and notification flags, uploading an avatar,
 * refusing a wrong voucher, and logging out. The logout after each test leaves the next test to
 * log in again through `user`.
 */
package com.belmenix.muzodajnia.profile;

import static com.belmenix.muzodajnia.user.UserFlows.click;
import static com.belmenix.muzodajnia.user.UserFlows.idle;
import static com.belmenix.muzodajnia.user.UserFlows.user;
import static com.belmenix.muzodajnia.user.UserFlows.top;
import static com.belmenix.muzodajnia.user.UserFlows.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belmenix.muzodajnia.AppTest;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.login.Credentials;
import com.belmenix.muzodajnia.network.ActivityNetwork;
import com.belmenix.muzodajnia.user.UserFlows;
import com.belmenix.muzodajnia.welcome.ActivityWelcome;
import com.belmenix.muzodajnia.welcome.FragmentWelcome;
import com.belmenix.stub.server.StubServer.Account;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTest {

    /**
     * JUnit runs this even when the test fails, so a failed test still logs out.
     */
    @After
    public void logout() {
        UserFlows.logout();
    }

    /**
     * Building the activity is not enough, because the profile arrives later. The test waits until
     * the toolbar title equals the account's email and only then returns the activity.
     */
    private static ActivityUserProfile open(Account a) {
        ActivityUserProfile p = Robolectric.buildActivity(ActivityUserProfile.class).setup().get();
        await(() -> a.email.contentEquals(p.mToolbar.getTitle()));
        return p;
    }

    /**
     * The id must name a TextView that exists in the activity's layout. Any other view type fails
     * with a ClassCastException, and a missing view fails with a NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsDataAndSubscriptionAndEditsNameAndFlags() {
        // With 4 used out of a limit of 30, the remaining_songs field is expected to show the
        // limit, "30", and not 30 − 4 = 26.
        Account a = user(acc -> {
            acc.subscriptionName = "Pakiet 30";
            acc.subscriptionStatus = "ACTIVE";
            acc.limit = 30;
            acc.used = 4;
            acc.remainingDays = 12;
        });
        ActivityUserProfile p = open(a);
        assertEquals("Pakiet 30", text(p, R.id.subscription));
        assertEquals("4", text(p, R.id.downloaded));
        assertEquals("30", text(p, R.id.remaining_songs));
        assertEquals("12", text(p, R.id.remaining_days));

        // The edit screen's name field is expected to hold the email at first. The test waits for
        // that before typing, or the load could overwrite the typed text.
        click(p, FragmentProfile.class, R.id.account_data);
        FragmentEditProfile edit = top(p, FragmentEditProfile.class);
        await(() -> a.email.equals(edit.mName.getText().toString()));
        edit.mName.setText("Jan Nowak");
        // Saving must reach the stub account, which now has username "Jan Nowak". The edit
        // fragment, looked up by its class name as tag, must then be gone.
        shadowOf(p).clickMenuItem(R.id.save);
        await(() -> "Jan Nowak".equals(a.username));
        await(() -> p.getSupportFragmentManager().findFragmentByTag(FragmentEditProfile.class.getName()) == null);

        click(p, FragmentProfile.class, R.id.flags);
        FragmentEditFlags flags = top(p, FragmentEditFlags.class);
        // The switch must show the loaded state before the test toggles anything, so that the
        // first click changes a known value.
        await(() -> flags.mSwitchStandard.isChecked());
        // each toggle posts the whole request on its own thread: wait for one before the next
        flags.mNotifSms.performClick();
        await(() -> a.smsNotifications);
        flags.mSwitchStandard.performClick();
        // The second request must not undo the first. SMS stays on, onStandard becomes "LOW", and
        // email notifications remain off.
        await(() -> a.smsNotifications && "LOW".equals(a.onStandard));
        assertFalse(a.emailNotifications);
    }

    @Test
    public void sendsAvatarAndRefusesWrongVoucher() {
        Account a = user(acc -> { });
        ActivityUserProfile p = open(a);
        // a camera app to take the picture
        ComponentName camera = new ComponentName("com.example.camera", "Camera");
        // The shadow package manager has no camera app until one is registered. The component and
        // its capture filter make ACTION_IMAGE_CAPTURE resolve.
        shadowOf(p.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(p.getPackageManager()).addIntentFilterForActivity(camera, capture);
        click(p, FragmentProfile.class, R.id.take_a_shot);
        // The test reads the intent the screen started for a result and answers it with RESULT_OK
        // and an 8×8 bitmap under the "data" extra.
        Intent shot = shadowOf(p).getNextStartedActivityForResult().intent;
        shadowOf(p).receiveResult(shot, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The upload counts as done when the account's avatar version reaches 1. The success toast
        // is checked only after that.
        await(() -> a.avatarVersion == 1);
        await(() -> p.getString(R.string.avatar_updated).equals(ShadowToast.getTextOfLatestToast()));

        click(p, FragmentProfile.class, R.id.btn_voucher);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.voucher_edit_text)).setText("ZLYKOD");
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> p.getString(R.string.invalid_voucher).equals(ShadowToast.getTextOfLatestToast()));
        // A refused voucher leaves the account's subscription status at "INACTIVE".
        assertEquals("INACTIVE", a.subscriptionStatus);
    }

    @Test
    public void logsOutToWelcome() {
        ActivityUserProfile p = open(user(acc -> { }));
        // Killed-process records from earlier work are cleared so that the check below sees only
        // this logout.
        ShadowProcess.clearKilledProcesses();
        click(p, FragmentProfile.class, R.id.logout);
        // The logout click must clear the access token, start ActivityNetwork and kill the app's
        // own process.
        assertFalse(Credentials.getInstance().hasAccessToken());
        assertEquals(ActivityNetwork.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // the app starts again, from its launcher
        Intent launch = p.getPackageManager().getLaunchIntentForPackage(p.getPackageName());
        // Once the main looper runs its pending work, a fresh launch shows the welcome fragment,
        // found by its class name as tag.
        ActivityWelcome w = Robolectric.buildActivity(ActivityWelcome.class, launch).setup().get();
        idle();
        assertTrue(w.getSupportFragmentManager().findFragmentByTag(FragmentWelcome.class.getName()) != null);
    }
}
