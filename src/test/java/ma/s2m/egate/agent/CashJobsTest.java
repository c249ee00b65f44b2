/*
 * Tests the agent's cash-in and cash-out flows end to end against the switch's customer data.
 * customer types the phone and card number on the first screen of either flow. For a cash-out it
 * also clears the OTP screen with the code that arrives in the User singleton. Both flows then go
 * through CashIn1Activity and CashIn2Activity, where pay chooses a card, types the amount,
 * confirms and enters the PIN. log goes from the receipt back home and reads the newest
 * activity-log row, so each payment is checked on its receipt and again in the log.
 */
package ma.s2m.egate.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import ma.s2m.egate.agent.activities.activitylogs.ActivityLogsActivity;
import ma.s2m.egate.agent.activities.global.OtpCashOutActivity;
import ma.s2m.egate.agent.activities.global.PinActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.activities.payment.CashIn0Activity;
import ma.s2m.egate.agent.activities.payment.CashIn1Activity;
import ma.s2m.egate.agent.activities.payment.CashIn2Activity;
import ma.s2m.egate.agent.activities.payment.CashIn4Activity;
import ma.s2m.egate.agent.activities.payment.CashOut0Activity;
import ma.s2m.egate.agent.activities.payment.CashOut4Activity;
import ma.s2m.egate.agent.model.User;

/** Cash in to a customer's card (IQD) and cash out from it (USD): customer Sara Ahmed, +9647711112222. */
public class CashJobsTest extends JobTest {

    /** Home tile, customer by phone: the card and amount screen (after the customer's OTP for a cash-out). */
    static CashIn1Activity customer(homeActivity home, boolean in) {
        click(home, in ? R.id.img_h_cash_in : R.id.img_h_cash_out);
        // The cast gives both branches one type, so next returns a plain Activity that can stand
        // for either first screen.
        Activity a = next(home, (Class<? extends Activity>) (in ? CashIn0Activity.class : CashOut0Activity.class));
        type(a, R.id.et_model_phone, "+9647711112222");
        type(a, R.id.et_model_cardNumber, "4111110000000104");
        click(a, R.id.btn_continue);
        if (!in) {
            a = next(a, OtpCashOutActivity.class);
            // The OTP reaches the singleton asynchronously; typing before it is set would enter
            // null.
            await(() -> User.getInstance().otp != null);
            type(a, R.id.model_otp, User.getInstance().otp);
            click(a, R.id.btn_validate);
        }
        // Cash-in and cash-out both continue on the same amount screen.
        return next(a, CashIn1Activity.class);
    }

    /** Picks the card of that item, types the amount, confirms, types the PIN. */
    static PinActivity pay(CashIn1Activity c1, int card, String amount, String pin) {
        click(c1, R.id.et_model_cardNumber);
        // card is the row index in the card picker dialog; the tests use 0 for the IQD card and 1
        // for the USD card.
        shadowOf((android.app.AlertDialog) dialog()).clickOnItem(card);
        type(c1, R.id.em_model_amount, amount);
        click(c1, R.id.btn_continue);
        CashIn2Activity c2 = next(c1, CashIn2Activity.class);
        click(c2, R.id.btn_confirm);
        return pin(c2, pin);
    }

    /** Done, then the drawer's activity log: its newest row as "type amount currency". */
    static String log(Activity receipt) {
        click(receipt, R.id.btn_done);
        homeActivity home = next(receipt, homeActivity.class);
        home.navigateToItem(R.id.nav_item_activity);
        ListView l = next(home, ActivityLogsActivity.class).findViewById(R.id.alerts);
        await(() -> l.getCount() > 0);
        // Passing a null convertView makes the adapter build a fresh row for position 0, so the
        // row is read without a layout pass.
        View v = l.getAdapter().getView(0, null, l);
        // The title and subtitle are joined with one space, giving for example "Cash In 50000
        // IQD".
        return ((TextView) v.findViewById(R.id.model_title)).getText() + " "
                + ((TextView) v.findViewById(R.id.model_subtitle)).getText();
    }

    @Test
    public void cashInCreditsTheCardFromTheAgentAccount() {
        PinActivity p = pay(customer(login(), true), 0, "50000", PIN);
        CashIn4Activity r = next(p, CashIn4Activity.class);
        assertEquals(r.getString(R.string.msg_step_done), text(r, R.id.transaction_status));
        // Only the length of the reference number is checked, because its digits differ on each
        // run.
        assertEquals(12, text(r, R.id.model_rrn).length());
        assertEquals("IQD 50000.000", text(r, R.id.model_amount));
        // The source shows the masked card number followed by the card's currency.
        assertEquals("4111 **** **** 0104 IQD", text(r, R.id.model_from));
        assertEquals("Sara Ahmed", text(r, R.id.tv_model_full_name));
        assertEquals("Cash In 50000 IQD", log(r));
    }

    /** A code sent before the OTP reply came is not taken as checked; with the reply in, the code goes on. */
    @Test
    public void cashOutCodeBeforeTheOtpReplyIsNotTakenAsChecked() {
        homeActivity home = login();
        click(home, R.id.img_h_cash_out);
        CashOut0Activity c0 = next(home, CashOut0Activity.class);
        type(c0, R.id.et_model_phone, "+9647711112222");
        type(c0, R.id.et_model_cardNumber, "4111110000000104");
        click(c0, R.id.btn_continue);
        // JobTest's helper sends a code before the OTP reply and returns the OTP screen once the
        // reply is in; the real code then has to go through.
        OtpCashOutActivity otp = codeBeforeTheOtpReply(c0, OtpCashOutActivity.class, R.id.model_otp, R.id.btn_validate);
        type(otp, R.id.model_otp, User.getInstance().otp);
        click(otp, R.id.btn_validate);
        // Reaching the amount screen is the check that the code was accepted.
        next(otp, CashIn1Activity.class);
    }

    @Test
    public void cashInWithAWrongPinIsRefused() {
        // A PIN other than the shared one is typed, so the switch refuses it.
        PinActivity p = pay(customer(login(), true), 0, "50000", "9999");
        assertEquals("Incorrect PIN", alert());
        // After the refusal the PIN screen starts nothing further.
        assertNull(shadowOf(p).getNextStartedActivity());
    }

    @Test
    public void amountThatIsNoNumberIsRefusedAndDecimalsBeyondTheCardCurrencyAreCut() {
        CashIn1Activity c1 = customer(login(), true);
        click(c1, R.id.et_model_cardNumber);
        // Item 1 is the USD card, so amounts take two decimals.
        shadowOf((android.app.AlertDialog) dialog()).clickOnItem(1);
        // A lone "." holds no digits and must fail the amount check.
        type(c1, R.id.em_model_amount, ".");
        click(c1, R.id.btn_continue);
        assertEquals(c1.getString(R.string.input_invalid_amount),
                ((TextView) c1.findViewById(R.id.em_model_amount)).getError().toString());
        assertNull(shadowOf(c1).getNextStartedActivity());
        type(c1, R.id.em_model_amount, "20.125");
        click(c1, R.id.btn_continue);
        // 20.125 becomes 20.12, so the digit beyond the currency's two decimals is dropped, not
        // rounded up to 20.13.
        assertEquals("USD 20.12", text(next(c1, CashIn2Activity.class), R.id.tv_model_amount));
    }

    @Test
    public void cashOutDebitsTheCardAfterTheCustomersOtp() {
        // Cash-out uses the USD card at index 1.
        PinActivity p = pay(customer(login(), false), 1, "20", PIN);
        CashOut4Activity r = next(p, CashOut4Activity.class);
        assertEquals(r.getString(R.string.msg_step_done), text(r, R.id.transaction_status));
        assertEquals(12, text(r, R.id.model_rrn).length());
        assertEquals("USD 20.00", text(r, R.id.model_amount));
        assertEquals("Cash Out 20 USD", log(r));
    }

    @Test
    public void cashOutOfMoreThanTheCardHoldsIsRefused() {
        // 500 USD is more than the card holds, so the switch refuses the payment.
        PinActivity p = pay(customer(login(), false), 1, "500", PIN);
        assertEquals("Insufficient balance", alert());
        assertNull(shadowOf(p).getNextStartedActivity());
    }
}
