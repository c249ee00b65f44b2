package ma.s2m.egate.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ma.s2m.egate.agent.activities.global.PinActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.activities.offline.LoginActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.User;

/**
 * Base of the job tests: one stand-in switch (a fresh state) per test class, in its own JVM, and
 * helpers that drive the real screens the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    /**
     * Credentials the switch knows when it starts; the tests log in with these unless they use
     * their own.
     */
    static final String LOGIN = "agent1";
    static final String PASSWORD = "Agent@2024";
    static final String PIN = "1234";

    static StandInSwitch standIn;

    @BeforeClass
    public static void startSwitch() throws Exception {
        standIn = StandInSwitch.start();
    }

    @AfterClass
    public static void stopSwitch() throws Exception {
        standIn.close();
    }

    @Before
    public void pointAppAtSwitch() throws Exception {
        // The idle-logout thread would outlive this test's application and log a later test out.
        Field started = LoginActivity.class.getDeclaredField("inactivityDetectStarted");
        started.setAccessible(true);
        started.set(null, true);
        Global.switchHost = "127.0.0.1";
        Global.switchPort = standIn.port();
        // Uploads go to the same port as the switch.
        Global.uploadBaseUrl = "https://127.0.0.1:" + standIn.port() + "/";
        // User is a singleton, so cards, questions, OTP and session from the previous test are
        // dropped before each test.
        User.destroy();
    }

    static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (replies come from a background thread). */
    static void await(BooleanSupplier done) {
        // A 30-second limit with 20 ms pauses gives the background thread time to post its reply.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idling first runs callbacks already posted, so the condition sees their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the screen that `from` starts, checks its class and opens it. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // peek leaves the intent in place, and getNextStartedActivity then takes it.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The screen is built from the very intent started, so its extras reach it.
        return start(cls, intent);
    }

    /**
     * Opens the OTP screen that `from` starts with the OTP request's reply held back, sends a code
     * before that reply, then lets the reply in: no next screen may open. Returns the OTP screen.
     */
    static <T extends Activity> T codeBeforeTheOtpReply(Activity from, Class<T> cls, int field, int button) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        // AsyncTasks started while the override is in place wait in `late` until runAll. The
        // override is set after `from` started the OTP screen and before that screen is built, so
        // only the OTP request is held.
        PausedExecutorService late = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(late);
        T otp = next(from, cls);
        // Any six digits will do. The code goes in before the reply exists, so it cannot match.
        type(otp, field, "000000");
        click(otp, button);
        // The override is cleared before runAll so later tasks run at once again.
        ShadowPausedAsyncTask.overrideExecutor(null);
        late.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(otp).getNextStartedActivity());
        return otp;
    }

    /** Waits for an alert (not the progress dialog) to show and returns it. */
    static Dialog dialog() {
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The progress dialog shows while a reply is awaited and must not count as the alert.
            return d != null && d.isShowing() && !(d instanceof ProgressDialog);
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for an alert and returns its message, closing it. */
    static String alert() {
        Dialog dialog = dialog();
        // The message view is taken before dismiss and read after it.
        TextView message = dialog.findViewById(android.R.id.message);
        dialog.dismiss();
        return message.getText().toString();
    }

    /** Waits for an alert and presses its positive button. */
    static void confirm() {
        Dialog d = dialog();
        // androidx and framework AlertDialog are separate types, so each needs its own cast.
        Button ok = d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE);
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        // Idling runs the click's main-thread effects before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The word of a picture control: the first TextView in it, or else beside it. */
    static String word(Activity a, int id) {
        View v = a.findViewById(id);
        // Looks inside the control if it is a group, else among its siblings. The first TextView
        // found wins.
        ViewGroup g = v instanceof ViewGroup ? (ViewGroup) v : (ViewGroup) v.getParent();
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof TextView) {
                return ((TextView) g.getChildAt(i)).getText().toString();
            }
        }
        return "";
    }

    /** Types a login and password on the login screen and sends them. */
    static LoginActivity logIn(LoginActivity login, String user, String password) {
        type(login, R.id.et_model_username, user);
        type(login, R.id.et_model_password, password);
        click(login, R.id.btn_login);
        return login;
    }

    /** Logs in through the login screen and returns the dashboard. */
    static homeActivity login() {
        return next(logIn(start(LoginActivity.class), LOGIN, PASSWORD), homeActivity.class);
    }

    /** The PIN step that `from` opens: types the PIN and sends it; returns the PIN screen. */
    static PinActivity pin(Activity from, String pin) {
        PinActivity p = next(from, PinActivity.class);
        type(p, R.id.pin, pin);
        click(p, R.id.btn_validate);
        return p;
    }
}
