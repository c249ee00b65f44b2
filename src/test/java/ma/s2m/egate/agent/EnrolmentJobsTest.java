/*
 * Drives the enrolment, forgot-username and forgot-password journeys end to end against the
 * switch, using the JobTest helpers. Each static helper performs one step and returns the screen
 * it reached, so tests chain them. Tests either follow a journey to its end and log in with the
 * new details, or send bad input and check that an alert or a field error shows and no screen
 * starts. The switch is started once per class, so data one test creates, such as the enrolled
 * user or the new password, remains for later tests in the class.
 */
package ma.s2m.egate.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import ma.s2m.egate.agent.activities.forgot.ForgotEnd_Done_Activity;
import ma.s2m.egate.agent.activities.forgot.ForgotInitActivity;
import ma.s2m.egate.agent.activities.forgot.ForgotLogin2_Question_Activity;
import ma.s2m.egate.agent.activities.forgot.ForgotPassword2_Question_Activity;
import ma.s2m.egate.agent.activities.forgot.ForgotPassword3_Password_PasswordConfirmation_Activity;
import ma.s2m.egate.agent.activities.global.OtpActivity;
import ma.s2m.egate.agent.activities.global.PinConfirmationActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.activities.offline.LoginActivity;
import ma.s2m.egate.agent.activities.register.Enrollment1_Card_Activity;
import ma.s2m.egate.agent.activities.register.Enrollment2_OPT_Activity;
import ma.s2m.egate.agent.activities.register.Enrollment3_Login_Password_Activity;
import ma.s2m.egate.agent.activities.register.Enrollment4_Question_Activity;
import ma.s2m.egate.agent.activities.register.RegisterTermAndConditionsActivity;
import ma.s2m.egate.agent.model.User;

public class EnrolmentJobsTest extends JobTest {

    /** Opens the screen that a login-screen button starts. */
    static <T extends Activity> T fromLogin(int button, Class<T> cls) {
        // start runs the whole activity setup, so the login screen is resumed and its buttons
        // respond to clicks.
        LoginActivity login = start(LoginActivity.class);
        click(login, button);
        // next waits for the intent the click started and fails if it names another class than
        // cls.
        return next(login, cls);
    }

    /** Waits for the secret questions, then picks the first one from the field's dialog. */
    static void pickQuestion(Activity a) {
        // The question list arrives from the switch asynchronously. Waiting for it ensures the
        // dialog opened by the field has an item 0 to click.
        await(() -> !User.getInstance().questions.isEmpty());
        click(a, R.id.et_model_secret_question);
        // The latest alert dialog is the chooser that the click on the question field just opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    /** Opens item i of the forgot menu. */
    static <T extends Activity> T forgot(int i, Class<T> cls) {
        ForgotInitActivity init = fromLogin(R.id.btn_forgot, ForgotInitActivity.class);
        // The callers use row 0 for forgot username and row 1 for forgot password.
        shadowOf((ListView) init.findViewById(R.id.list_menu)).performItemClick(i);
        return next(init, cls);
    }

    /** Types the OTP the switch sent (the app got it in 056, as the SMS would show it). */
    static <T extends Activity> T otp(Activity a, Class<T> cls) {
        // User.otp holds the code the switch returned. Typing it here takes the place of the user
        // reading it from an SMS.
        type(a, R.id.model_otp, User.getInstance().otp);
        click(a, R.id.btn_validate);
        return next(a, cls);
    }

    /** Enrolment step 1 with a card of a customer not yet enrolled, sent. */
    static Enrollment1_Card_Activity enrolCard(String expiry) {
        Enrollment1_Card_Activity card = fromLogin(R.id.btn_enrollment, Enrollment1_Card_Activity.class);
        // The success path sends expiry 0929 with this card and phone. The refusal test sends
        // 0130, so only the expiry makes the difference between them.
        type(card, R.id.et_model_cardNumber, "4111110000000104");
        type(card, R.id.et_model_expDate, expiry);
        type(card, R.id.et_model_phone, "+9647711112222");
        // It returns without waiting, so each caller decides whether to expect the OTP screen or
        // an alert.
        click(card, R.id.btn_confirm);
        return card;
    }

    /** Forgot username step 1 with agent1's card and phone, sent. */
    static ForgotLogin2_Question_Activity forgotUsername(String answer) {
        // "Baghdad" is the accepted answer for this card and phone; "Mosul" is refused.
        return forgotUsername(answer, "4111110000000021", "1228", "+9647701234567");
    }

    /** Forgot username step 1 with a card, its expiry and the user's phone, sent. */
    static ForgotLogin2_Question_Activity forgotUsername(String answer, String card, String expiry, String phone) {
        ForgotLogin2_Question_Activity question = forgot(0, ForgotLogin2_Question_Activity.class);
        pickQuestion(question);
        type(question, R.id.et_model_answer_question, answer);
        type(question, R.id.et_model_cardNumber, card);
        type(question, R.id.et_model_expDate, expiry);
        type(question, R.id.et_model_phone, phone);
        click(question, R.id.btn_continue);
        return question;
    }

    /** Forgot password up to the new password, typed with confirmation confirm and sent. */
    static ForgotPassword3_Password_PasswordConfirmation_Activity forgotPassword(String confirm) {
        ForgotPassword2_Question_Activity question = forgot(1, ForgotPassword2_Question_Activity.class);
        pickQuestion(question);
        // The answer, username and phone must match what the switch holds for LOGIN, or no
        // password screen starts and next times out.
        type(question, R.id.et_model_answer_question, "Baghdad");
        type(question, R.id.et_model_username, LOGIN);
        type(question, R.id.et_model_phone, "+9647701234567");
        click(question, R.id.btn_continue);
        ForgotPassword3_Password_PasswordConfirmation_Activity password =
                next(question, ForgotPassword3_Password_PasswordConfirmation_Activity.class);
        // The new password is fixed; the caller's confirm decides whether the two fields match.
        // "Newpass2024" matches and "Newpass2025" does not.
        type(password, R.id.et_model_password, "Newpass2024");
        type(password, R.id.et_model_password_confirm, confirm);
        // The password screen is returned without waiting, so the caller can check either a field
        // error or the OTP screen.
        click(password, R.id.btn_confirm);
        return password;
    }

    /**
     * Used after a journey ends on another screen. It waits for that screen to start
     * LoginActivity, logs in there, then waits for the dashboard. It fails inside next if the
     * login is refused.
     */
    static homeActivity logIn(Activity from, String user, String password) {
        return next(logIn(next(from, LoginActivity.class), user, password), homeActivity.class);
    }

    @Test
    public void selfEnrolmentCreatesAUserWhoThenLogsIn() {
        // Enrolling with the matching expiry leads to the OTP step. The code, username, secret
        // question and PIN pages then follow in order.
        Enrollment2_OPT_Activity code = next(enrolCard("0929"), Enrollment2_OPT_Activity.class);
        Enrollment3_Login_Password_Activity account = otp(code, Enrollment3_Login_Password_Activity.class);
        type(account, R.id.et_model_username, "sara.ahmed");
        type(account, R.id.et_model_password, "Sara2024x");
        type(account, R.id.et_model_password_confirm, "Sara2024x");
        click(account, R.id.btn_validate);
        Enrollment4_Question_Activity question = next(account, Enrollment4_Question_Activity.class);
        pickQuestion(question);
        type(question, R.id.et_model_answer_question, "Erbil");
        click(question, R.id.btn_continue);
        PinConfirmationActivity pin = next(question, PinConfirmationActivity.class);
        type(pin, R.id.et_model_pin, "5678");
        type(pin, R.id.et_model_pin_confirm, "5678");
        click(pin, R.id.btn_validate);
        // The cardholder name field ends with the new username, which shows the dashboard belongs
        // to the account just created.
        assertTrue(text(logIn(pin, "sara.ahmed", "Sara2024x"), R.id.tv_cardholder_name).endsWith("sara.ahmed"));
        // A forgot-username run with the same card, phone and answer "Erbil" must reach the done
        // screen. This shows the switch stored the secret answer given during enrolment.
        otp(next(forgotUsername("Erbil", "4111110000000104", "0929", "+9647711112222"), OtpActivity.class),
                ForgotEnd_Done_Activity.class);
    }

    @Test
    public void enrolmentWithAWrongExpiryIsRefused() {
        Enrollment1_Card_Activity card = enrolCard("0130");
        assertFalse(alert().isEmpty());
        // No screen may start after the refusal alert.
        assertNull(shadowOf(card).getNextStartedActivity());
    }

    @Test
    public void forgotUsernameEndsOnItsMessage() {
        ForgotEnd_Done_Activity done = otp(next(forgotUsername("Baghdad"), OtpActivity.class),
                ForgotEnd_Done_Activity.class);
        assertEquals(done.getString(R.string.msg_forgot_username_success), text(done, R.id.message_success));
        click(done, R.id.btn_done);
        // The done button returns to the login screen, which is the screen the following logIn
        // helper waits for.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotUsernameWithAWrongAnswerIsRefused() {
        ForgotLogin2_Question_Activity question = forgotUsername("Mosul");
        assertFalse(alert().isEmpty());
        assertNull(shadowOf(question).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSetsANewPasswordThatLogsIn() {
        ForgotEnd_Done_Activity done = otp(next(forgotPassword("Newpass2024"), OtpActivity.class),
                ForgotEnd_Done_Activity.class);
        assertEquals(done.getString(R.string.msg_forgot_password_success), text(done, R.id.message_success));
        click(done, R.id.btn_done);
        // The assertion is inside the helper: next fails unless the dashboard opens with the new
        // password.
        logIn(done, LOGIN, "Newpass2024");
    }

    @Test
    public void forgotPasswordWithAnUnequalConfirmationStays() {
        ForgotPassword3_Password_PasswordConfirmation_Activity password = forgotPassword("Newpass2025");
        // A confirmation that differs from the password is marked on the confirmation field
        // itself, with no request sent.
        assertNotNull(((EditText) password.findViewById(R.id.et_model_password_confirm)).getError());
        assertNull(shadowOf(password).getNextStartedActivity());
    }

    @Test
    public void termsScreenLoadsThePageTheSwitchGives() {
        RegisterTermAndConditionsActivity terms = fromLogin(R.id.btn_terms, RegisterTermAndConditionsActivity.class);
        WebView web = terms.findViewById(R.id.webview);
        // The page reaches the WebView only after the switch replies, so the test waits for the
        // first loaded URL.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.startsWith("data:text/html"));
        // The data URL holds its page after the comma. Decoding it with flags 0 (Base64.DEFAULT)
        // gives the HTML, which must contain the switch's terms heading.
        assertTrue(new String(Base64.decode(url.substring(url.indexOf(',') + 1), 0)).contains("Agent terms"));
    }
}
