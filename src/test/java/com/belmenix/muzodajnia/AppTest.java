package com.belmenix.muzodajnia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmenix.audio.audio.AudioService;
import com.belmenix.audio.audio.MediaSessionCallback;
import com.belmenix.audio.audio.PlayerController;
import com.belmenix.audio.queue.Queue;
import com.belmenix.muzodajnia.local.LocalTrackHolder;
import com.belmenix.muzodajnia.login.Credentials;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.login.LoginListener;
import com.belmenix.stub.server.StubServer;
import com.belmenix.stub.server.TestServer;
import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Base of the tests that run the app: MuzodajniaApp from the manifest, pointed at the server stand-in. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    protected static final StubServer server = TestServer.SERVER;

    protected static final String PASSWORD = "haslo123";

    private AudioService audioService;

    /**
     * Hands the player its service, as the system would (Robolectric creates no bound service), and lets the next
     * PlayerController bind to it.
     */
    public AudioService bindAudioService() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<AudioService> controller = Robolectric.buildService(AudioService.class);
        audioService = controller.get();
        Intent bind = new Intent(app, AudioService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), audioService.getBinder());
        // Before the service starts: it asks for the controller, which then binds to it and is the one the test uses
        // (one made after it would leave the first bound, and that one's idle timer would unbind it later).
        ReflectionHelpers.setStaticField(PlayerController.class, "mInst", null);
        controller.create();
        return audioService;
    }

    @After
    public void resetApp() {
        if (audioService != null) {
            // What the service still reports must not reach the next test's app.
            PlayerController controller = ReflectionHelpers.getStaticField(PlayerController.class, "mInst");
            if (controller != null && controller.isBound()) {
                // Disconnected as when the service goes, so that its idle timer (two minutes, on a thread of its
                // own) finds nothing to unbind while a later test runs.
                controller.onServiceDisconnected(null);
            }
            audioService.onDestroy();
        }
        // FirebaseApp and the login state are static: the next test's MuzodajniaApp starts them again.
        FirebaseApp.clearInstancesForTest();
        Credentials.getInstance().deleteCredentials();
        LoginHelper.getInstance().setContinueNotLoggedIn(false);
        // The player's singletons belong to this test's app: the next test's app makes its own.
        ReflectionHelpers.setStaticField(PlayerController.class, "mInst", null);
        ReflectionHelpers.setStaticField(Queue.class, "mInst", null);
        ReflectionHelpers.setStaticField(MediaSessionCallback.class, "mInstance", null);
        // It remembers the tracks this test downloaded.
        ReflectionHelpers.setStaticField(LocalTrackHolder.class, "mInst", null);
    }

    /** Logs a user in through LoginHelper, making the account on the server first if it has none. */
    public static StubServer.Account login(String email) {
        StubServer.Account account = server.account(email);
        if (account == null) {
            account = server.addAccount(email, "48" + (500000000 + Math.abs(email.hashCode() % 99999999)), PASSWORD);
        }
        AtomicReference<Object> result = new AtomicReference<>();
        LoginHelper.getInstance().login(email, PASSWORD, new LoginListener() {
            @Override
            public void onLoggedIn(String userId) {
                result.set(userId);
            }

            @Override
            public void onLoginError(Throwable throwable) {
                result.set(throwable);
            }
        });
        waitFor(() -> result.get() != null);
        if (result.get() instanceof Throwable) {
            throw new AssertionError("Login failed", (Throwable) result.get());
        }
        return account;
    }

    /** Runs the main looper until the condition holds, while the app's background calls reach the server. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor("condition", condition);
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a second, for an answer that must change nothing. */
    public static void idleASecond() {
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The texts that the activity's window shows, one line each, in layout order. */
    public static String screenText(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collectText(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
