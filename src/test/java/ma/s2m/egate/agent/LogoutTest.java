package ma.s2m.egate.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.activities.offline.LoginActivity;
import ma.s2m.egate.agent.config.CustomApp;
import ma.s2m.egate.agent.model.User;

public class LogoutTest extends JobTest {

    private static void assertBackAtLogin() {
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

    @Test
    public void userInteractionRestartsTheIdleTime() throws Exception {
        homeActivity home = login();
        CustomApp app = home.getApp();
        Thread.sleep(50);
        long idle = app.getIdleTime();
        home.onUserInteraction();
        assertTrue(app.getIdleTime() < idle);
    }
}
