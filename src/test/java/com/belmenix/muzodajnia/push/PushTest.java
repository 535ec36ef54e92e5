/*
 * Tests what happens when a push message arrives and the user taps its notification. `push` hands
 * a RemoteMessage straight to PushMessagingService, with an optional deep link. It then requires
 * exactly one shown notification on an existing channel, with the sent title and body. `tap`
 * starts ActivityWelcome from the notification's saved content intent. With an album link, the
 * welcome screen starts ActivityNetwork on that album; without a link, the welcome screen stays
 * and nothing else starts.
 */
package com.belmenix.muzodajnia.push;

import static com.belmenix.muzodajnia.user.UserFlows.idle;
import static com.belmenix.muzodajnia.user.UserFlows.top;
import static com.belmenix.muzodajnia.user.UserFlows.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import com.belmenix.muzodajnia.AppTest;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.albums.FragmentAlbumNetwork;
import com.belmenix.muzodajnia.network.ActivityNetwork;
import com.belmenix.muzodajnia.user.UserFlows;
import com.belmenix.muzodajnia.welcome.ActivityWelcome;
import com.belmenix.muzodajnia.welcome.FragmentWelcome;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTest {

    @After
    public void logout() {
        UserFlows.logout();
    }

    /** Sends a push to the app's messaging service; returns the one notification it shows. */
    private static Notification push(String deepLink) {
        // The title and body travel under FCM's notification keys rather than as plain data. A
        // push therefore shows the same text as one the messaging library delivers.
        RemoteMessage.Builder m = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("gcm.n.e", "1").addData("gcm.n.title", "Nowość").addData("gcm.n.body", "Posłuchaj nowego albumu");
        // The "Deeplink" entry is added only for a non-null link. `push(null)` sends a message
        // that has none.
        if (deepLink != null) m.addData("Deeplink", deepLink);
        // No Firebase connection is involved: the service is set up and its callback is called
        // directly.
        Robolectric.setupService(PushMessagingService.class).onMessageReceived(m.build());
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The shadow keeps every notification posted in the test. A second `push` call in one test
        // would therefore fail here with two notifications.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // A notification on a channel that was never created is caught here, not by the title
        // checks.
        assertNotNull("channel exists", nm.getNotificationChannel(n.getChannelId()));
        assertEquals("Nowość", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Posłuchaj nowego albumu", n.extras.getString(Notification.EXTRA_TEXT));
        return n;
    }

    /** Taps the notification: the app's launcher activity starts from its intent. */
    private static ActivityWelcome tap(Notification n) {
        // The shadow exposes the intent saved in the PendingIntent, which must name
        // ActivityWelcome.
        Intent launch = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ActivityWelcome.class.getName(), launch.getComponent().getClassName());
        ActivityWelcome w = Robolectric.buildActivity(ActivityWelcome.class, launch).setup().get();
        idle();
        return w;
    }

    @Test
    public void pushWithAlbumLinkShowsThatAlbum() {
        tap(push("muzodajnia://album/11"));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(ActivityNetwork.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        ActivityNetwork n = Robolectric.buildActivity(ActivityNetwork.class, view).setup().get();
        FragmentAlbumNetwork album = top(n, FragmentAlbumNetwork.class);
        Toolbar bar = album.requireView().findViewById(R.id.toolbar);
        await(() -> "Zimowe światła".contentEquals(bar.getTitle()));
    }

    @Test
    public void pushWithoutLinkOpensTheApp() {
        ActivityWelcome w = tap(push(null));
        // With no link, the welcome screen starts nothing and shows FragmentWelcome itself.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotNull(w.getSupportFragmentManager().findFragmentByTag(FragmentWelcome.class.getName()));
    }
}
