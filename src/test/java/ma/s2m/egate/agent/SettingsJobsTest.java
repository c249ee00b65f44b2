/*
 * Runs the profile and security jobs end to end against a switch process restarted before each
 * test, since the jobs change agent1's stored password, PIN and secret question. Each job is
 * reached through a fresh login and the profile screen. Small helpers chain those steps, and the
 * PIN step after a confirm uses agent1's PIN. Each change is checked on its done screen and again
 * by a later login or job that passes only with the new value. The code for a forgotten PIN is
 * read back from the replies the app logs.
 */
package ma.s2m.egate.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import ma.s2m.egate.agent.activities.global.PinActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.activities.offline.LoginActivity;
import ma.s2m.egate.agent.activities.profile.EditProfile2Activity;
import ma.s2m.egate.agent.activities.profile.EditProfile4Activity;
import ma.s2m.egate.agent.activities.profile.EditProfileAddressActivity;
import ma.s2m.egate.agent.activities.profile.ProfileActivity;
import ma.s2m.egate.agent.activities.settings.PasswordChange1Activity;
import ma.s2m.egate.agent.activities.settings.PasswordChange2Activity;
import ma.s2m.egate.agent.activities.settings.PinChange1Activity;
import ma.s2m.egate.agent.activities.settings.PinChange2Activity;
import ma.s2m.egate.agent.activities.settings.PinForgot1Activity;
import ma.s2m.egate.agent.activities.settings.PinForgot3Activity;
import ma.s2m.egate.agent.activities.settings.PinForgot4Activity;
import ma.s2m.egate.agent.activities.settings.PinInitActivity;
import ma.s2m.egate.agent.activities.settings.SecretNewQuestionChange1Activity;
import ma.s2m.egate.agent.activities.settings.SecretQuestionChange1Activity;
import ma.s2m.egate.agent.activities.settings.SecretQuestionChange2Activity;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.lib.Formatter;

public class SettingsJobsTest extends JobTest {

    /** A fresh switch for each test: these jobs change agent1's password, PIN and question. */
    @Override
    public void pointAppAtSwitch() throws Exception {
        // The old process is closed first, and super runs after the new start, so the app is
        // pointed at the new port and not the closed one.
        standIn.close();
        standIn = StandInSwitch.start();
        super.pointAppAtSwitch();
    }

    /** Logs in and opens the profile from its home tile. */
    static ProfileActivity profile() {
        homeActivity home = login();
        click(home, R.id.img_h_my_account);
        return next(home, ProfileActivity.class);
    }

    /**
     * button is one of the profile's footer buttons. Each call logs in again, so a test can reopen
     * a job after a change has been made.
     */
    static <T extends Activity> T fromProfile(int button, Class<T> cls) {
        ProfileActivity profile = profile();
        click(profile, button);
        return next(profile, cls);
    }

    /** Item i of the PIN menu (0 change, 1 forgot), from the profile's PIN button. */
    static <T extends Activity> T pinMenu(int i, Class<T> cls) {
        PinInitActivity init = fromProfile(R.id.btn_footer_4, PinInitActivity.class);
        shadowOf((ListView) init.findViewById(R.id.list_menu)).performItemClick(i);
        return next(init, cls);
    }

    /**
     * The confirm field gets the same PIN as the new one. The first screen is returned so the
     * caller can either wait for the next screen or read the refusal alert.
     */
    static PinChange1Activity changePin(String old, String pin) {
        PinChange1Activity a = pinMenu(0, PinChange1Activity.class);
        type(a, R.id.model_pin_old, old);
        type(a, R.id.model_pin_new, pin);
        type(a, R.id.et_model_pin_confirm, pin);
        click(a, R.id.btn_confirm);
        return a;
    }

    /**
     * The new password is always Newpass2024, typed twice, so later logins in these tests know it.
     */
    static void changePassword(PasswordChange1Activity a, String old) {
        type(a, R.id.model_password_old, old);
        type(a, R.id.model_password_new, "Newpass2024");
        type(a, R.id.et_model_password_confirm, "Newpass2024");
        click(a, R.id.btn_confirm);
    }

    static LoginActivity logIn(String user, String password) {
        return logIn(start(LoginActivity.class), user, password);
    }

    /** The PIN step after `from`, with agent1's PIN. */
    static <T extends Activity> T pin(Activity from, Class<T> cls) {
        return next(pin(from, PIN), cls);
    }

    /**
     * The code of the SMS, once the reply is handled: the switch's 145 reply carries it in 056
     * (PinForgot1 keeps only its id 009), read from the reply the app logged.
     */
    static String sms() {
        // A one-element array is used because the lambda can only read locals that are effectively
        // final, but it may write into the array.
        String[] otp = {""};
        await(() -> {
            for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("RESPONSE")) {
                Formatter f = new Formatter();
                // Only the text after the first "> " of the log message is parsed as the reply.
                f.parse(l.msg.substring(l.msg.indexOf("> ") + 2), false);
                // Every logged reply is scanned on each poll, and a later non-empty 056 replaces
                // an earlier one, so the newest code wins; replies without it keep the value found
                // so far.
                otp[0] = f.getTag("056").isEmpty() ? otp[0] : f.getTag("056");
            }
            // The wait also needs the latest dialog closed, so the screen is ready for typing when
            // the code is returned.
            return !otp[0].isEmpty() && !ShadowDialog.getLatestDialog().isShowing();
        });
        return otp[0];
    }

    /** The edited name and address reach the switch and show on the profile at once. */
    @Test
    public void editProfileSavesTheNewAddress() {
        EditProfileAddressActivity edit = fromProfile(R.id.btn_footer_1, EditProfileAddressActivity.class);
        type(edit, R.id.model_first_name, "Alaa");
        type(edit, R.id.model_address, "7 Palestine Street");
        click(edit, R.id.btn_validate);
        EditProfile2Activity confirm = next(edit, EditProfile2Activity.class);
        click(confirm, R.id.btn_confirm);
        EditProfile4Activity done = pin(confirm, EditProfile4Activity.class);
        click(done, R.id.btn_done);
        ProfileActivity shown = next(done, ProfileActivity.class);
        assertEquals("7 Palestine Street", text(shown, R.id.model_address));
        assertEquals("Alaa", text(shown, R.id.model_first_name));
        // The footer buttons in order are edit profile, password, question and PIN; the returned
        // profile must label them just as a newly opened one does.
        int[] footer = {R.id.btn_footer_1, R.id.btn_footer_2, R.id.btn_footer_3, R.id.btn_footer_4};
        int[] words = {R.string.edit_profile_nav, R.string.change_password_nav, R.string.change_secret_question_nav,
                R.string.change_pin_nav};
        for (int i = 0; i < 4; i++) {
            assertEquals(shown.getString(words[i]), word(shown, footer[i]));
        }
        // A new login and a freshly opened profile must show the address too, not only the screen
        // returned after the edit.
        assertEquals("7 Palestine Street", text(profile(), R.id.model_address));
    }

    /** A wrong current password is refused; then only the new password logs in. */
    @Test
    public void changePasswordThenOnlyTheNewOneLogsIn() {
        PasswordChange1Activity change = fromProfile(R.id.btn_footer_2, PasswordChange1Activity.class);
        // The same screen is reused after the refusal, so the second try also shows that a refused
        // attempt leaves the form able to go on.
        changePassword(change, "Wrong@2024");
        assertEquals("Incorrect current password", alert());
        changePassword(change, PASSWORD);
        next(change, PasswordChange2Activity.class);
        // The old password must now fail with the generic login message.
        logIn(LOGIN, PASSWORD);
        assertEquals("Incorrect username or password", alert());
        next(logIn(LOGIN, "Newpass2024"), homeActivity.class);
    }

    @Test
    public void expiredPasswordChangedAtLoginThenLogsIn() {
        PasswordChange1Activity change = next(logIn("agent2", "Old@2023"), PasswordChange1Activity.class);
        changePassword(change, "Old@2023");
        click(next(change, PasswordChange2Activity.class), R.id.btn_done);
        // Done must lead back to the login screen, which is read from the application's record of
        // starts.
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        next(logIn("agent2", "Newpass2024"), homeActivity.class);
    }

    /** After a rotation the PIN menu still lists its items and opens the chosen one. */
    @Test
    public void pinMenuWorksAfterRotation() {
        ProfileActivity profile = profile();
        click(profile, R.id.btn_footer_4);
        await(() -> shadowOf(profile).peekNextStartedActivity() != null);
        // The screen is built from the intent the profile recorded, so it gets the same extras,
        // and recreate puts it through a configuration change such as a rotation.
        ActivityController<PinInitActivity> c = Robolectric.buildActivity(PinInitActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup();
        c.recreate();
        ListView menu = c.get().findViewById(R.id.list_menu);
        // The two items are 0 for change and 1 for forgot, as pinMenu uses them.
        assertEquals(2, menu.getCount());
        shadowOf(menu).performItemClick(0);
        next(c.get(), PinChange1Activity.class);
    }

    @Test
    public void changePinThenTheOldOneIsRefused() {
        next(changePin(PIN, "5678"), PinChange2Activity.class);
        // This opens the job through a new login and offers the old PIN again, which must now be
        // refused.
        changePin(PIN, "4444");
        assertEquals("Incorrect PIN", alert());
    }

    /** A wrong code is refused; with the SMS code the new PIN is set and then checked. */
    @Test
    public void forgotPinSetsTheNewPin() {
        PinForgot1Activity otp = pinMenu(1, PinForgot1Activity.class);
        String code = sms();
        // Appending a digit makes a code one digit longer, so it cannot match the one sent.
        type(otp, R.id.et_model_otp, code + "0");
        click(otp, R.id.btn_continue);
        assertEquals("Incorrect OTP", alert());
        type(otp, R.id.et_model_otp, code);
        click(otp, R.id.btn_continue);
        PinForgot3Activity pin = next(otp, PinForgot3Activity.class);
        type(pin, R.id.model_pin_new, "8642");
        type(pin, R.id.et_model_pin_confirm, "8642");
        click(pin, R.id.btn_confirm);
        next(pin, PinForgot4Activity.class);
        // Changing from 8642 back to PIN proves 8642 was stored, and leaves agent1 with its first
        // PIN.
        next(changePin("8642", PIN), PinChange2Activity.class);
    }

    /** A code sent before the OTP reply came is not checked against nothing nor taken as checked. */
    @Test
    public void forgotPinCodeBeforeTheOtpReplyIsNotTakenAsChecked() {
        PinInitActivity init = fromProfile(R.id.btn_footer_4, PinInitActivity.class);
        shadowOf((ListView) init.findViewById(R.id.list_menu)).performItemClick(1);
        // Whatever codeBeforeTheOtpReply leaves behind, the same screen must still take the real
        // code and move on.
        PinForgot1Activity otp = codeBeforeTheOtpReply(init, PinForgot1Activity.class, R.id.et_model_otp, R.id.btn_continue);
        type(otp, R.id.et_model_otp, sms());
        click(otp, R.id.btn_continue);
        next(otp, PinForgot3Activity.class);
    }

    /** An empty answer is refused by the form; the done screen, and later the first step, show the new question. */
    @Test
    public void changeSecretQuestionShowsTheNewOne() {
        SecretQuestionChange1Activity old = fromProfile(R.id.btn_footer_3, SecretQuestionChange1Activity.class);
        click(old, R.id.btn_continue);
        // Continue with no answer must set an error on the field, and the screen stays to take the
        // answer.
        assertNotNull(((EditText) old.findViewById(R.id.et_model_answer_question)).getError());
        type(old, R.id.et_model_answer_question, "Baghdad");
        click(old, R.id.btn_continue);
        SecretNewQuestionChange1Activity q = next(old, SecretNewQuestionChange1Activity.class);
        // The click waits until the questions have arrived in User, so the choice dialog has
        // items.
        await(() -> !User.getInstance().questions.isEmpty());
        click(q, R.id.et_model_secret_new_question);
        // Item 1 of the list is expected to be the question checked below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        type(q, R.id.et_model_answer_question, "Al-Noor");
        click(q, R.id.btn_continue);
        String question = "What was the name of your first school?";
        // The PIN step follows continue, and the done screen must show the chosen question.
        assertEquals(question, text(pin(q, SecretQuestionChange2Activity.class), R.id.model_secret_question));
        old = fromProfile(R.id.btn_footer_3, SecretQuestionChange1Activity.class);
        assertEquals(question, text(old, R.id.et_model_secret_question));
    }
}
