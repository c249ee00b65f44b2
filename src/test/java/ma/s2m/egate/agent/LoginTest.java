/*
 * Drives the login screen against the running switch and checks what ends up in the shared User
 * singleton. A good login lands on the home screen with the agent's name and last connection
 * shown. A wrong password or an empty field keeps the login screen with nothing started and the
 * session closed. An expired password opens the password change with the username passed along.
 * The last test checks that each link button on the login screen opens its own screen.
 */
package ma.s2m.egate.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import ma.s2m.egate.agent.activities.forgot.ForgotInitActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.activities.offline.ContactFeedbackActivity;
import ma.s2m.egate.agent.activities.offline.ForexActivity;
import ma.s2m.egate.agent.activities.offline.LocationsActivity;
import ma.s2m.egate.agent.activities.offline.LoginActivity;
import ma.s2m.egate.agent.activities.register.Enrollment1_Card_Activity;
import ma.s2m.egate.agent.activities.register.RegisterTermAndConditionsActivity;
import ma.s2m.egate.agent.activities.settings.PasswordChange1Activity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.User;

public class LoginTest extends JobTest {

    @Test
    public void loginOpensDashboardWithAgentNameAndLastConnection() {
        homeActivity home = login();
        assertTrue(User.getInstance().loggedIn);
        // Without this check an empty name would pass the endsWith match above, since every string
        // ends with the empty string.
        assertFalse(User.getInstance().name.isEmpty());
        assertTrue(text(home, R.id.tv_cardholder_name).endsWith(User.getInstance().name));
        assertTrue(text(home, R.id.tv_last_connection).endsWith(User.getInstance().lastConnection));
        assertFalse(User.getInstance().lastConnection.isEmpty());
    }

    @Test
    public void wrongPasswordShowsSwitchMessageAndStays() {
        // Only the password differs from a good login, so the alert, the lack of any start and the
        // closed session all come from the refusal.
        LoginActivity login = logIn(start(LoginActivity.class), LOGIN, "wrong");
        assertFalse(alert().isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(User.getInstance().loggedIn);
    }

    @Test
    public void emptyFieldIsRefusedByTheForm() {
        LoginActivity login = start(LoginActivity.class);
        // Only the username is typed, so the password is the field the form must flag before any
        // start.
        type(login, R.id.et_model_username, LOGIN);
        click(login, R.id.btn_login);
        assertNotNull(((android.widget.EditText) login.findViewById(R.id.et_model_password)).getError());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void expiredPasswordOpensPasswordChange() {
        LoginActivity login = logIn(start(LoginActivity.class), "agent2", "Old@2023");
        PasswordChange1Activity change = next(login, PasswordChange1Activity.class);
        // The password change gets the YES flag under the navigation key and the typed username,
        // while the session stays closed.
        assertEquals("YES", change.getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
        assertEquals("agent2", change.getIntent().getStringExtra(Global.USERNAME_EXTRA_PARAM));
        assertFalse(User.getInstance().loggedIn);
    }

    @Test
    public void loginScreenOpensTheJobsOnlyItStarts() {
        LoginActivity login = start(LoginActivity.class);
        int[] buttons = {R.id.btn_forgot, R.id.btn_enrollment, R.id.btn_contact, R.id.btn_exchange,
                R.id.btn_locations, R.id.btn_terms};
        Class<?>[] screens = {ForgotInitActivity.class, Enrollment1_Card_Activity.class,
                ContactFeedbackActivity.class, ForexActivity.class, LocationsActivity.class,
                RegisterTermAndConditionsActivity.class};
        // Buttons and screens pair by index. Each getNextStartedActivity call takes the recorded
        // intent off the queue, so each turn sees only its own click's start. A click that starts
        // nothing gives null and fails on getComponent.
        for (int i = 0; i < buttons.length; i++) {
            click(login, buttons[i]);
            Intent started = shadowOf(login).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }
}
