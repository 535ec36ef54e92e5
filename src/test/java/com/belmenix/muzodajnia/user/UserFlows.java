package com.belmenix.muzodajnia.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belmenix.muzodajnia.AppTest;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.stub.server.StubServer.Account;
import com.belmenix.stub.server.TestServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Steps shared by the profile, payments and push tests: a logged-in user, waiting, the screen on top. */
public final class UserFlows {

    private static int next = (int) (System.nanoTime() % 1000000);

    private UserFlows() {
    }

    /** Makes an account, lets {@code setup} change it on the server, and logs it in through the app. */
    public static Account user(Consumer<Account> setup) {
        int n = ++next;
        Account a = TestServer.SERVER.addAccount("user" + n + "@example.com", String.format("6%08d", n), "haslo123");
        setup.accept(a);
        AppTest.login(a.email);
        return a;
    }

    public static void logout() {
        LoginHelper.getInstance().logout(R.string.user_logout);
        LoginHelper.getInstance().setContinueNotLoggedIn(false);
        idle();
    }

    /** Runs the main looper, in step with the clock (for the app's delayed tasks), until the condition holds (60 s at most). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity started last, which must be of the given class, set up from its intent. */
    public static <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The fragment shown in the activity's content frame once it is of the given class. */
    public static <T extends Fragment> T top(FragmentActivity a, Class<T> type) {
        await(() -> type.isInstance(a.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
        return type.cast(a.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    /** Clicks a view of the fragment on top, once it is of the given class. */
    public static void click(FragmentActivity a, Class<? extends Fragment> type, int id) {
        View v = top(a, type).requireView().findViewById(id);
        v.performClick();
        idle();
    }
}
