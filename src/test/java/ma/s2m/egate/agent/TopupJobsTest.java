/*
 * Runs the top-up and voucher jobs: a phone number, then an operator and product picked from list
 * dialogs, a confirm screen, the PIN, and then the receipt. Afterwards it checks the money or
 * stock the switch reports. The helpers wait for the operator list and for fresh balance or stock
 * replies, so the checks read values sent after the job. Two tests cover refusals: a fee above a
 * typed amount and a voucher out of stock.
 */
package ma.s2m.egate.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.Test;

import ma.s2m.egate.agent.activities.balance.BalanceActivity;
import ma.s2m.egate.agent.activities.global.PinActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.activities.payment.Etopup1Activity;
import ma.s2m.egate.agent.activities.payment.Etopup2Activity;
import ma.s2m.egate.agent.activities.payment.Etopup4Activity;
import ma.s2m.egate.agent.activities.payment.Evoucher1Activity;
import ma.s2m.egate.agent.activities.payment.Evoucher2Activity;
import ma.s2m.egate.agent.activities.payment.Evoucher4Activity;
import ma.s2m.egate.agent.activities.stock.StockActivity;
import ma.s2m.egate.agent.model.User;

public class TopupJobsTest extends JobTest {

    /** Picks item i of the list dialog that shows. */
    static void pick(int i) {
        ((android.app.AlertDialog) dialog()).getListView().performItemClick(null, i, i);
        // Idling the main looper runs what the click posted, so the chosen value is in place
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in and opens the job's first screen from its home tile. */
    static <T extends Activity> T open(int tile, Class<T> first) {
        homeActivity home = login();
        click(home, tile);
        return next(home, first);
    }

    /** On the first screen once its operators arrived: types a phone, picks operator op and product p. */
    static void pick(Activity first, int op, int p) {
        // Waits for the operator list in User before any dialog opens.
        await(() -> !User.getInstance().operators.isEmpty());
        type(first, R.id.model_phone, "+9647712345678");
        click(first, R.id.model_operator);
        pick(op);
        click(first, R.id.model_amount);
        pick(p);
    }

    /** Confirms the second screen, then types and sends the PIN; returns the PIN screen. */
    static PinActivity pin(Activity second) {
        click(second, R.id.btn_confirm);
        return pin(second, PIN);
    }

    /** Opens the balance or stock screen (the profile job leads there); field of its first row once answered. */
    static String firstRow(Class<? extends Activity> screen, int field) {
        User u = User.getInstance();
        // The current list objects are kept so the wait below can see when a reply replaces either
        // one; the comparison is by reference.
        Object balances = u.merchantAccount, stock = u.merchantStock;
        ListView list = start(screen).findViewById(R.id.egateCards);
        await(() -> u.merchantAccount != balances || u.merchantStock != stock);
        // Row 0 is built through the adapter rather than taken from the list, which need not have
        // laid out any child yet.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(field)).getText().toString();
    }

    @Test
    public void topupDebitsAmountAndFee() {
        Etopup1Activity e1 = open(R.id.img_h_etopup, Etopup1Activity.class);
        String before = firstRow(BalanceActivity.class, R.id.card_name);
        // Operator 0 with product 0 is the 5000 IQD item checked on the receipt below.
        pick(e1, 0, 0);
        click(e1, R.id.btn_continue);
        // Continue shows a dialog that must be confirmed before the second screen opens.
        confirm();
        Etopup4Activity e4 = next(pin(next(e1, Etopup2Activity.class)), Etopup4Activity.class);
        assertEquals(e4.getString(R.string.msg_step_done), text(e4, R.id.transaction_status));
        assertEquals(12, text(e4, R.id.model_rrn).length());
        assertEquals("Tigris Mobile", text(e4, R.id.model_operator));
        assertEquals("IQD 5000.000", text(e4, R.id.model_amount));
        assertEquals("IQD 100.000", text(e4, R.id.model_fees));
        // The total is the amount plus the fee: 5000 + 100 = 5100.
        assertEquals("IQD 5100.000", text(e4, R.id.model_total_amount_to_pay));
        assertEquals("+9647712345678", text(e4, R.id.model_phone));
        // " IQD" is stripped before parsing, and BigDecimal keeps the balance's scale, so a
        // balance of 20000.000 must become 14900.000 IQD.
        assertEquals(new BigDecimal(before.replace(" IQD", "")).subtract(new BigDecimal(5100)) + " IQD",
                firstRow(BalanceActivity.class, R.id.card_name));
    }

    @Test
    public void topupWithFeeAboveTypedAmountStops() {
        homeActivity home = login();
        home.navigateToItem(R.id.nav_item_topup);
        Etopup1Activity e1 = next(home, Etopup1Activity.class);
        // Product 2 opens a box for another amount, typed here as IQD 50.
        pick(e1, 0, 2);
        ((TextView) dialog().findViewById(R.id.emet_other_amount)).setText("IQD 50");
        confirm();
        click(e1, R.id.btn_continue);
        // The fee of 100 is above the typed 50, and the alert ends with both amounts.
        assertTrue(alert().endsWith(": IQD 100.000>IQD 50.000"));
        assertNull(shadowOf(e1).getNextStartedActivity());
    }

    @Test
    public void topupTypedAmountWithoutCurrencyTakesTheProductsCurrency() {
        Etopup1Activity e1 = open(R.id.img_h_etopup, Etopup1Activity.class);
        pick(e1, 0, 2);
        ((TextView) dialog().findViewById(R.id.emet_other_amount)).setText("7,000");
        confirm();
        // The grouping comma is dropped and the product's IQD is added, so 7,000 reads as IQD
        // 7000.000.
        assertEquals("Tigrisotheramount [IQD 7000.000]", text(e1, R.id.model_amount));
    }

    @Test
    public void evoucherShowsSecretCodeAndLowersStock() {
        Evoucher1Activity v1 = open(R.id.img_h_evoucher, Evoucher1Activity.class);
        pick(v1, 0, 0);
        click(v1, R.id.btn_continue);
        Evoucher4Activity v4 = next(pin(next(v1, Evoucher2Activity.class)), Evoucher4Activity.class);
        assertEquals(v4.getString(R.string.msg_step_done), text(v4, R.id.transaction_status));
        assertEquals("50123456789012", text(v4, R.id.model_secret_code));
        assertEquals(12, text(v4, R.id.model_rrn).length());
        assertEquals("IQD 5000.000", text(v4, R.id.model_amount));
        // After one voucher is sold, the first row of the stock screen must read 1 in that field.
        assertEquals("1", firstRow(StockActivity.class, R.id.account_currency));
    }

    @Test
    public void evoucherOutOfStockIsRefused() {
        Evoucher1Activity v1 = open(R.id.img_h_evoucher, Evoucher1Activity.class);
        pick(v1, 1, 0);
        click(v1, R.id.btn_continue);
        // The refusal comes after the PIN is sent, and the PIN screen then starts nothing.
        PinActivity pin = pin(next(v1, Evoucher2Activity.class));
        assertEquals("Out of stock: Euphrates card 5000", alert());
        assertNull(shadowOf(pin).getNextStartedActivity());
    }
}
