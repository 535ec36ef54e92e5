/*
 * Follows a change of phone number from the user profile. Opening account data and then the phone
 * field starts ActivityDialogMsisdn, whose number field is filled from the server account. The new
 * number is sent, the SMS code step opens and the stub server stores the code in account.pin;
 * typing that code in finishes the dialog with a toast, and the server then holds the number as
 * plain digits. The code helper finds the code step by its tag, so the test can wait for it to
 * appear.
 */
package com.belmenix.muzodajnia.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belmenix.muzodajnia.AppTest;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.profile.ActivityUserProfile;
import com.belmenix.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ActivityDialogMsisdnTest extends AppTest {

    /** The view of the code step, once it is open. */
    private static View code(ActivityDialogMsisdn dialog) {
        // The code step's fragment is tagged with its class name; before it has been added this
        // returns null, which the waits rely on.
        Fragment fragment = dialog.getSupportFragmentManager().findFragmentByTag(FragmentConfirmMsisdn.class.getName());
        return fragment == null ? null : fragment.getView();
    }

    @Test
    public void profileChangesThePhoneNumberThroughTheSmsCodeDialog() {
        StubServer.Account account = login("nowy.numer@example.com");
        Activity profile = Robolectric.buildActivity(ActivityUserProfile.class).setup().get();
        waitFor(() -> profile.findViewById(R.id.account_data).hasOnClickListeners());
        profile.findViewById(R.id.account_data).performClick();
        // The phone field is only clicked once it is shown and enabled after account data opens.
        waitFor(() -> profile.findViewById(R.id.phone_numer) != null && profile.findViewById(R.id.phone_numer).isEnabled());
        profile.findViewById(R.id.phone_numer).performClick();

        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(ActivityDialogMsisdn.class.getName(), intent.getComponent().getClassName());
        ActivityDialogMsisdn dialog = Robolectric.buildActivity(ActivityDialogMsisdn.class, intent).setup().get();
        // The number field is filled from the profile first.
        waitFor(() -> account.msisdn.equals(((TextView) dialog.findViewById(R.id.phone_numer)).getText().toString()));
        ((EditText) dialog.findViewById(R.id.phone_numer)).setText("+48 600 900 901");
        dialog.findViewById(android.R.id.button2).performClick();
        // Both the server's code and the code step's view must exist before the code is typed.
        waitFor(() -> account.pin != null && code(dialog) != null);

        ((EditText) code(dialog).findViewById(R.id.code)).setText(account.pin);
        code(dialog).findViewById(android.R.id.button2).performClick();
        waitFor(dialog::isFinishing);
        assertEquals("Profil został zmieniony.", ShadowToast.getTextOfLatestToast());
        // "+48 600 900 901" is stored as "600900901": the +48 prefix and the spaces are dropped.
        assertEquals("600900901", account.msisdn);
    }
}
