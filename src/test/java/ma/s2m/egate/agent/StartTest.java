package ma.s2m.egate.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ma.s2m.egate.agent.activities.offline.LoginActivity;
import ma.s2m.egate.agent.config.CustomApp;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensLoginFormUnderCustomApp() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CustomApp);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(login.findViewById(R.id.et_model_username).isShown());
        assertTrue(login.findViewById(R.id.et_model_password).isShown());
        assertTrue(login.findViewById(R.id.btn_login).isShown());
    }
}
