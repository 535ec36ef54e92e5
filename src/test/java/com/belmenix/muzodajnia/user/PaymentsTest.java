/*
 * Walks the payments dialog as a user would. payments() logs in a new stub server account, opens
 * the profile, taps its payments button and waits until the start screen has loaded. Each test
 * picks an option (subscription, change or upgrade) and moves on through offer list, offer
 * description and payment method with each screen's button2, ending in a shop link opened in the
 * browser or a direct billing error dialog. Other tests cover the SMS phone check before billing,
 * the not-logged-in dialog on a guest download and email confirmation from payments. UserFlows.top
 * waits until the fragment in content_frame is of the expected class before the test touches it.
 */
package com.belmenix.muzodajnia.user;

import static com.belmenix.muzodajnia.user.UserFlows.click;
import static com.belmenix.muzodajnia.user.UserFlows.user;
import static com.belmenix.muzodajnia.user.UserFlows.started;
import static com.belmenix.muzodajnia.user.UserFlows.top;
import static com.belmenix.muzodajnia.user.UserFlows.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belmenix.muzodajnia.AppTest;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.albums.FragmentAlbumNetwork;
import com.belmenix.muzodajnia.network.ActivityNetwork;
import com.belmenix.muzodajnia.profile.ActivityUserProfile;
import com.belmenix.muzodajnia.profile.FragmentProfile;
import com.belmenix.muzodajnia.welcome.ActivityWelcome;
import com.belmenix.stub.server.StubServer.Account;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

public class PaymentsTest extends AppTest {

    /**
     * Each test logs in a new account, so logging out afterwards keeps the next test from starting
     * with this session.
     */
    @After
    public void logout() {
        UserFlows.logout();
    }

    /** Logs the user in and opens payments from the profile, as the user does. */
    private static ActivityDialogPayments payments(Consumer<Account> setup) {
        // user() creates the account, lets setup change it on the server, and only then logs in,
        // so the app sees the changed account.
        user(setup);
        ActivityUserProfile p = Robolectric.buildActivity(ActivityUserProfile.class).setup().get();
        click(p, FragmentProfile.class, R.id.btn_payments);
        ActivityDialogPayments d = started(ActivityDialogPayments.class);
        FragmentPaymentsStart start = top(d, FragmentPaymentsStart.class);
        // The start screen has finished loading once its progress bar is gone.
        await(() -> start.mProgressBar.getVisibility() == View.GONE);
        return d;
    }

    /** Picks a row of a list screen and goes on to the offer's description, which shows that offer; then on. */
    private static void pick(FragmentActivity a, Class<? extends Fragment> list, int rows, int row) {
        // The list fragment's rows live in its android.R.id.summary group; rows is the child count
        // once loaded, which may include a title row, as in the change-offer list.
        ViewGroup summary = top(a, list).requireView().findViewById(android.R.id.summary);
        await(() -> summary.getChildCount() == rows);
        summary.getChildAt(row).performClick();
        // The picked row's price is read so it can be compared with the description screen that
        // button2 opens.
        CharSequence price = summary.getChildAt(row).<TextView>findViewById(R.id.text1).getText();
        click(a, list, android.R.id.button2);
        assertEquals(price, top(a, FragmentOfferDescription.class).requireView().<TextView>findViewById(R.id.text1).getText());
        // button2 of the description goes on to the payment method screen, FragmentPayment, in the
        // tests below.
        click(a, FragmentOfferDescription.class, android.R.id.button2);
    }

    private static String shopLink(FragmentActivity a, int method) {
        // method is the id of a payment method view on FragmentPayment, such as
        // R.id.payment_transfer; button2 then confirms it.
        click(a, FragmentPayment.class, method);
        click(a, FragmentPayment.class, android.R.id.button2);
        // The shop opens in the browser as a started ACTION_VIEW activity, whose URL is returned.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        return browser.getDataString();
    }

    /** Accepts both agreements and pays; billing never takes the money, so the task ends in its error. */
    private static void payByBill(ActivityDialogPayments d) {
        // Both checkboxes must be ticked; without them, paying only shows the
        // must_accept_agreements toast.
        click(d, FragmentPaymentDB.class, R.id.checkbox_box);
        click(d, FragmentPaymentDB.class, R.id.checkbox2_box);
        click(d, FragmentPaymentDB.class, android.R.id.button2);
        await(() -> {
            Dialog e = ShadowDialog.getLatestDialog();
            TextView m = e == null ? null : e.findViewById(android.R.id.message);
            // Waiting ends only when the newest dialog's message view shows
            // db_payment_error_technical; no dialog yet, or one without a message view, keeps it
            // waiting.
            return m != null && d.getString(R.string.db_payment_error_technical).contentEquals(m.getText());
        });
    }

    @Test
    public void offersListedAndTransferOpensTheShop() {
        ActivityDialogPayments d = payments(a -> { });
        click(d, FragmentPaymentsStart.class, R.id.option_subscription);
        click(d, FragmentPaymentsStart.class, android.R.id.button2);
        // The second of the three offers is picked.
        pick(d, FragmentOffers.class, 3, 1);
        String link = shopLink(d, R.id.payment_transfer);
        // The link is the shop's auto-login URL with a numeric id, a token and a redirect to
        // offers/62, the offer in row 1.
        assertTrue(link, link.matches("https://shop\\.example/login/auto\\?id=\\d+&token=\\w+&redirect=offers/62"));
    }

    @Test
    public void streamingOnlyOfferShowsNoMp3CountTypeOrPeriod() {
        ActivityDialogPayments d = payments(a -> { });
        click(d, FragmentPaymentsStart.class, R.id.option_subscription);
        click(d, FragmentPaymentsStart.class, android.R.id.button2);
        ViewGroup offers = top(d, FragmentOffers.class).requireView().findViewById(android.R.id.summary);
        await(() -> offers.getChildCount() == 3);
        // The download offer in row 1 shows text3, while the streaming-only offer in row 2 must
        // hide text3, text4 and text5, in the list and again on its description.
        assertEquals(View.VISIBLE, offers.getChildAt(1).findViewById(R.id.text3).getVisibility());
        assertNoMp3Rows(offers.getChildAt(2));
        offers.getChildAt(2).performClick();
        click(d, FragmentOffers.class, android.R.id.button2);
        assertNoMp3Rows(top(d, FragmentOfferDescription.class).requireView().<ViewGroup>findViewById(android.R.id.summary).getChildAt(0));
    }

    private static void assertNoMp3Rows(View offer) {
        // Each of the three must be GONE, not merely INVISIBLE.
        for (int id : new int[] {R.id.text3, R.id.text4, R.id.text5}) assertEquals(View.GONE, offer.findViewById(id).getVisibility());
    }

    @Test
    public void changedOfferPaidByCardOpensTheShopOnThatOffer() {
        ActivityDialogPayments d = payments(a -> { });
        click(d, FragmentPaymentsStart.class, R.id.option_change);
        click(d, FragmentPaymentsStart.class, android.R.id.button2);
        pick(d, FragmentChangeOffer.class, 4, 2); // the title, offers 61 and 62 to download, 63 to stream
        // The card link leads to offer 62, the one picked in row 2.
        assertTrue(shopLink(d, R.id.payment_credit_card).endsWith("&redirect=offers/62"));
    }

    @Test
    public void upgradeByDirectBillingEndsUnpaid() {
        // With an active subscription, a limit of 10, tariff 61 and the PAY_VIA_PLUS permission,
        // the upgrade list has two rows.
        ActivityDialogPayments d = payments(a -> {
            a.subscriptionStatus = "ACTIVE";
            a.limit = 10;
            a.mainTariffId = 61;
            a.profilePermissions.add("PAY_VIA_PLUS");
        });
        click(d, FragmentPaymentsStart.class, R.id.option_upgrade);
        click(d, FragmentPaymentsStart.class, android.R.id.button2);
        pick(d, FragmentUpgrade.class, 2, 0);
        click(d, FragmentPayment.class, android.R.id.button2); // the only way, Plus bill, is preselected
        // The description must open with the text that names the price 499.
        assertTrue(top(d, FragmentPaymentDB.class).mDesc.getText().toString().startsWith("Wybrałeś pakiet w cenie 499"));
        payByBill(d);
    }

    @Test
    public void directBillingConfirmsThePhoneBySmsAndNeedsBothAgreements() {
        Account[] user = new Account[1];
        // A one-element array lets the setup lambda hand the account out, since a lambda cannot
        // assign a local variable.
        ActivityDialogPayments d = payments(a -> user[0] = a);
        click(d, FragmentPaymentsStart.class, R.id.option_subscription);
        click(d, FragmentPaymentsStart.class, android.R.id.button2);
        pick(d, FragmentOffers.class, 3, 0);
        click(d, FragmentPayment.class, android.R.id.button2); // the bill of an unconfirmed number
        FragmentConfirmMsisdnRequired phone = top(d, FragmentConfirmMsisdnRequired.class);
        // The confirmation screen is first filled with the account's number from the server.
        await(() -> user[0].msisdn.contentEquals(phone.mNumber.getText()));
        click(d, FragmentConfirmMsisdnRequired.class, android.R.id.button2);
        FragmentConfirmMsisdn sms = top(d, FragmentConfirmMsisdn.class);
        // The server stores the SMS code in pin once it is sent; the test types it in as the user
        // would.
        await(() -> user[0].pin != null);
        sms.mCode.setText(user[0].pin);
        click(d, FragmentConfirmMsisdn.class, android.R.id.button2);
        top(d, FragmentPaymentDB.class);
        // Paying before ticking the agreements must be refused with a toast.
        click(d, FragmentPaymentDB.class, android.R.id.button2);
        assertEquals(d.getString(R.string.must_accept_agreements), ShadowToast.getTextOfLatestToast());
        payByBill(d);
    }

    @Test
    public void notLoggedInDialogOpensOnAGuestsDownload() {
        // Nobody is logged in; the album with id 11 is opened directly through ActivityNetwork's
        // extras.
        Intent album = new Intent(RuntimeEnvironment.getApplication(), ActivityNetwork.class)
                .putExtra(ActivityNetwork.FRAGMENT_TO_BE_OPENED, ActivityNetwork.FRAGMENT_ALBUM)
                .putExtra(FragmentAlbumNetwork.ALBUM_ID, 11L);
        ActivityNetwork n = Robolectric.buildActivity(ActivityNetwork.class, album).setup().get();
        top(n, FragmentAlbumNetwork.class);
        // A guest's download opens the not-logged-in dialog, whose button2 leads to the welcome
        // screen; started checks the class of each activity started.
        shadowOf(n).clickMenuItem(R.id.download_mp3);
        ActivityDialogNotLoggedIn dialog = started(ActivityDialogNotLoggedIn.class);
        dialog.findViewById(android.R.id.button2).performClick();
        started(ActivityWelcome.class);
    }

    @Test
    public void emailConfirmationOpensFromPaymentsAndConfirms() {
        Account[] user = new Account[1];
        user(a -> {
            // With the CONFIRM_EMAIL permission, the payments button opens the email dialog, not
            // the payments one.
            a.profilePermissions.add("CONFIRM_EMAIL");
            user[0] = a;
        });
        ActivityUserProfile p = Robolectric.buildActivity(ActivityUserProfile.class).setup().get();
        click(p, FragmentProfile.class, R.id.btn_payments);
        ActivityDialogEmail e = started(ActivityDialogEmail.class);
        click(e, FragmentConfirmEmailRequired.class, android.R.id.button2);
        FragmentConfirmEmail code = top(e, FragmentConfirmEmail.class);
        await(() -> user[0].pin != null);
        code.mCode.setText(user[0].pin);
        click(e, FragmentConfirmEmail.class, android.R.id.button2);
        // The server must mark the email as confirmed, and the dialog must finish.
        await(() -> user[0].emailConfirmed && e.isFinishing());
    }
}
