/*
 * Checks three ways a session ends: the drawer's sign-out and a double back press, each confirmed
 * in a dialog, and CustomApp's idle thread after five minutes. Each way must leave the login
 * screen as the next start, with the User singleton logged out and its session token null. The
 * last test checks that user interaction makes the idle time smaller.
 */
package ma.s2m.egate.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.activities.offline.LoginActivity;
import ma.s2m.egate.agent.config.CustomApp;
import ma.s2m.egate.agent.model.User;

public class LogoutTest extends JobTest {

    private static void assertBackAtLogin() {
        // The check reads from the application, because the idle test has only the application to
        // ask.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(User.getInstance().loggedIn);
        assertEquals(null, User.getInstance().sessionToken);
    }

    @Test
    public void drawerSignOutSendsLogoutAndReturnsToLogin() {
        homeActivity home = login();
        home.navigateToItem(R.id.nav_item_signout);
        confirm();
        assertBackAtLogin();
    }

    @Test
    public void doubleBackOnHomeLogsOut() {
        homeActivity home = login();
        home.onBackPressed();
        home.onBackPressed();
        confirm();
        assertBackAtLogin();
    }

    /** Five idle minutes: the idle thread ends the session and opens the login screen. */
    @Test
    public void idleThreadEndsTheSession() throws Exception {
        CustomApp app = login().getApp();
        Field last = CustomApp.class.getDeclaredField("lastInteraction");
        last.setAccessible(true);
        // 301000 ms is 301 seconds, one second past five minutes, so the idle time already exceeds
        // the limit when the thread wakes.
        last.setLong(app, System.currentTimeMillis() - 301000);
        app.startUserInactivityDetectThread();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getEnclosingClass() == CustomApp.class) {
                t.interrupt(); // ends its minute's sleep now
            }
        }
        // peek leaves the intent queued, so assertBackAtLogin can still take it.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        last.setLong(app, Long.MAX_VALUE); // the thread outlives the test: it stays quiet
        assertBackAtLogin();
    }

    @Test
    public void userInteractionRestartsTheIdleTime() throws Exception {
        homeActivity home = login();
        CustomApp app = home.getApp();
        // The pause lets the idle time grow by at least 50 ms, so a reset shows as a strictly
        // smaller value.
        Thread.sleep(50);
        long idle = app.getIdleTime();
        home.onUserInteraction();
        assertTrue(app.getIdleTime() < idle);
    }
}
