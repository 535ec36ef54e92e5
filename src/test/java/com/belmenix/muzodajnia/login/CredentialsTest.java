/*
 * Checks login against the test server shared through AppTest. A paid account's login should leave
 * the user logged in, with streaming permission and a decryption key. A short token lifetime
 * should make one pass of the refresh loop replace the access token. The @After hook undoes the
 * lifetime change that the second test makes on the shared server.
 */
package com.belmenix.muzodajnia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belmenix.muzodajnia.AppTest;
import com.belmenix.muzodajnia.js2p.Permission;
import com.belmenix.muzodajnia.streaming.StreamingHelper;
import com.belmenix.muzodajnia.util.Permissions;
import com.belmenix.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;

public class CredentialsTest extends AppTest {

    @After
    public void restoreTokenLifetime() {
        // Sets the lifetime back to 86400 s (one day) after every test, because the refresh test
        // lowers it to 600 s.
        server.tokenLifetimeSeconds = 86400;
    }

    @Test
    public void loginFetchesProfilePermissionsAndStreamingKey() {
        StubServer.Account account = server.addAccount("keys@example.com", "48600100200", PASSWORD);
        // Only a test may make a user paid.
        account.subscriptionStatus = "ACTIVE";
        account.streamingType = "FULL_STREAMING";

        login("keys@example.com");

        assertTrue(LoginHelper.getInstance().isLogged());
        // The current user is reported as the account's numeric id in text form.
        assertEquals(String.valueOf(account.id), LoginHelper.getInstance().getCurrentUser());
        assertTrue(Permissions.getInst().check(Permission.ACTIVE_STREAMING));
        assertTrue(StreamingHelper.getInst().isStreaming());
        assertNotNull(StreamingHelper.getInst().getDecryptionKey());
    }

    @Test
    public void refreshLoopRenewsATokenThatExpiresWithinTheHour() {
        // 600 s is ten minutes, so the token issued at the next login already lies inside its
        // final hour.
        server.tokenLifetimeSeconds = 600;
        login("refresh@example.com");
        // Kept so that a renewal can be told apart from the token issued at login.
        String first = Credentials.getInstance().getAccessToken();

        // A loop's first pass finds the token within its last hour and renews it, unforced.
        Credentials.getInstance().runTokenRefreshLoop();
        waitFor(() -> !first.equals(Credentials.getInstance().getAccessToken()));
        assertNotEquals(first, Credentials.getInstance().getAccessToken());
    }
}
