/*
 * Checks that the app runs under CustomApp and that the package's launch intent names the login
 * screen. It then opens that screen with the intent and checks the username, password and login
 * controls are shown. Finally it prints the switch port and every shown text of the first screen.
 */
package ma.s2m.egate.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ma.s2m.egate.agent.activities.offline.LoginActivity;
import ma.s2m.egate.agent.config.CustomApp;

/**
 * Starts the app as its launcher does, with the stand-in switch beside it, and prints what the
 * first screen shows (README: the start command).
 */
public class StartTest extends JobTest {

    @Test
    public void launcherOpensLoginFormUnderCustomApp() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CustomApp);
        // The launch intent comes from the package manager's launcher entry, so this checks the
        // declared entry point and not only the class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        LoginActivity login = start(LoginActivity.class, launch);
        assertTrue(login.findViewById(R.id.et_model_username).isShown());
        assertTrue(login.findViewById(R.id.et_model_password).isShown());
        assertTrue(login.findViewById(R.id.btn_login).isShown());
        System.out.println("Agent switch stand-in on 127.0.0.1:" + standIn.port() + "; first screen:");
        print(login.getWindow().getDecorView());
    }

    private static void print(View v) {
        // Buttons and edit texts are TextViews too; an empty one prints its hint instead.
        if (v instanceof TextView && v.isShown()) {
            TextView t = (TextView) v;
            System.out.println("  [" + v.getClass().getSimpleName() + "] "
                    + (t.getText().length() > 0 ? t.getText() : t.getHint()));
        }
        // The walk is depth first with children in order, so lines come in the order of the view
        // tree.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
