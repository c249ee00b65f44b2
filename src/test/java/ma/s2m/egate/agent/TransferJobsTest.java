/*
 * Robolectric tests that drive the app's transfer flows through its screens: own card to own card,
 * own card to a third party's card, and account to wallet. Each flow starts at the home screen,
 * goes through the form, the confirm screen and the PIN screen, and ends on the result screen. The
 * test then reopens the flow from the new home screen and checks the reloaded balances. Tests that
 * expect a refusal check the alert text and check that no further activity was started.
 */
package ma.s2m.egate.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.joda.money.Money;
import org.junit.Test;

import ma.s2m.egate.agent.activities.global.PinActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.activities.transfer.TransferCard4Activity;
import ma.s2m.egate.agent.activities.transfer.TransferInitActivity;
import ma.s2m.egate.agent.activities.transfer.TransferInterCard1Activity;
import ma.s2m.egate.agent.activities.transfer.TransferInterCard2Activity;
import ma.s2m.egate.agent.activities.transfer.TransferThirdCard1Activity;
import ma.s2m.egate.agent.activities.transfer.TransferThirdCard2Activity;
import ma.s2m.egate.agent.activities.wallet.Wallet1Activity;
import ma.s2m.egate.agent.activities.wallet.Wallet2Activity;
import ma.s2m.egate.agent.activities.wallet.Wallet4Activity;
import ma.s2m.egate.agent.model.User;

public class TransferJobsTest extends JobTest {

    /** Picks item i of the list dialog on screen; returns its label. */
    static String pick(int i) {
        // The cast fails unless the dialog on screen is an AlertDialog built around a list, such
        // as the card pickers opened by transfer_to, from_account and to_wallet.
        ListView l = ((AlertDialog) dialog()).getListView();
        // The label is read before the click so that it can still be returned after the click is
        // handled.
        String label = l.getAdapter().getItem(i).toString();
        // Passes a null view and uses the position i as the row id too.
        l.performItemClick(null, i, i);
        // Runs the work queued on the main looper, so the pick has been applied before the test
        // reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return label;
    }

    /** Home tile img_transfer (the menu loads the own cards), then item i of the menu. */
    static <T extends Activity> T transfer(homeActivity home, int i, Class<T> cls) {
        // Keeps the current list object so that the await below can see the menu replace it; the
        // check compares references, so a reload that kept the same object would not be noticed.
        Object old = User.getInstance().egateCards;
        click(home, R.id.img_transfer);
        TransferInitActivity init = next(home, TransferInitActivity.class);
        await(() -> User.getInstance().egateCards != old);
        ((ListView) init.findViewById(R.id.list_menu)).performItemClick(null, i, i);
        return next(init, cls);
    }

    /** The balance in a card label "4111 **** **** 0021 IQD 300000.000". */
    static Money balance(String label) {
        // "4111 **** **** 0021 " is 20 characters, so for "4111 **** **** 0021 IQD 300000.000"
        // this parses "IQD 300000.000".
        return Money.parse(label.substring(20));
    }

    /** Types the PIN and sends; returns the PIN screen. */
    static PinActivity pin(Activity confirm) {
        // Confirming leads to the PIN screen, and the inherited pin helper then enters PIN there.
        click(confirm, R.id.btn_confirm);
        return pin(confirm, PIN);
    }

    @Test
    public void betweenOwnCardsMovesTheAmountToTheOtherCard() {
        TransferInterCard1Activity t1 = transfer(login(), 0, TransferInterCard1Activity.class);
        String from = text(t1, R.id.transfer_from_card);
        click(t1, R.id.transfer_to);
        String to = pick(0);
        // The first destination offered is the USD card ending 0039, which makes this a transfer
        // between currencies.
        assertTrue(to, to.startsWith("4111 **** **** 0039 USD"));
        type(t1, R.id.transfer_amount, "IQD 13100");
        click(t1, R.id.btn_continue);
        TransferCard4Activity t4 = next(pin(next(t1, TransferInterCard2Activity.class)), TransferCard4Activity.class);
        assertEquals(t4.getString(R.string.msg_step_done), text(t4, R.id.transaction_status));
        assertTrue(text(t4, R.id.transfer_rrn).matches("\\d{12}"));
        assertEquals("4111 **** **** 0021", text(t4, R.id.transfer_from_card));
        assertEquals("4111 **** **** 0039", text(t4, R.id.transfer_to));
        assertEquals("IQD 13100.000", text(t4, R.id.transfer_amount));
        click(t4, R.id.btn_done);
        // The flow is reopened from the new home screen so that the cards and their balances are
        // loaded again.
        t1 = transfer(next(t4, homeActivity.class), 0, TransferInterCard1Activity.class);
        assertEquals(balance(from).minus(13100), balance(text(t1, R.id.transfer_from_card)));
        click(t1, R.id.transfer_to);
        // The destination gains 10 while 13100 IQD left the source; the expected 10 relies on the
        // switch data's rate and fees for IQD to USD.
        assertEquals(balance(to).plus(10), balance(pick(0)));
    }

    @Test
    public void betweenOwnCardsMoreThanTheBalanceIsRefusedOnTheForm() {
        TransferInterCard1Activity t1 = transfer(login(), 0, TransferInterCard1Activity.class);
        click(t1, R.id.transfer_to);
        pick(0);
        type(t1, R.id.transfer_amount, "IQD 9999999");
        click(t1, R.id.btn_continue);
        assertEquals(t1.getString(R.string.err_check_your_balance), alert());
        // The form must also refuse the amount when it is typed without a currency code.
        type(t1, R.id.transfer_amount, "9999999"); // in the card's currency
        click(t1, R.id.btn_continue);
        assertEquals(t1.getString(R.string.err_check_your_balance), alert());
        // No activity was started, so the form refused the amount before any request reached the
        // switch.
        assertNull(shadowOf(t1).getNextStartedActivity());
    }

    @Test
    public void toAThirdPartysCardDebitsTheOwnCard() {
        TransferThirdCard1Activity t1 = transfer(login(), 1, TransferThirdCard1Activity.class);
        String from = text(t1, R.id.transfer_from_card);
        // A card number that the switch data knows as a third party's card; the result screen
        // shows it masked as "4111 **** **** 0104".
        type(t1, R.id.transfer_to_card, "4111110000000104");
        type(t1, R.id.transfer_amount, "IQD 20000");
        click(t1, R.id.btn_continue);
        TransferCard4Activity t4 = next(pin(next(t1, TransferThirdCard2Activity.class)), TransferCard4Activity.class);
        assertTrue(text(t4, R.id.transfer_rrn).matches("\\d{12}"));
        assertEquals("4111 **** **** 0104", text(t4, R.id.transfer_to));
        assertEquals("IQD 20000.000", text(t4, R.id.transfer_amount));
        click(t4, R.id.btn_done);
        t1 = transfer(next(t4, homeActivity.class), 1, TransferThirdCard1Activity.class);
        assertEquals(balance(from).minus(20000), balance(text(t1, R.id.transfer_from_card)));
    }

    @Test
    public void toAnUnknownCardIsRefusedBySwitch() {
        TransferThirdCard1Activity t1 = transfer(login(), 1, TransferThirdCard1Activity.class);
        // A card number that the switch does not know, so the refusal comes only after the PIN is
        // sent.
        type(t1, R.id.transfer_to_card, "4111110000000203");
        type(t1, R.id.transfer_amount, "IQD 1000");
        click(t1, R.id.btn_continue);
        PinActivity pin = pin(next(t1, TransferThirdCard2Activity.class));
        assertEquals("Unknown card or account 4111110000000203", alert());
        // The app stays on the PIN screen after the switch refuses.
        assertNull(shadowOf(pin).getNextStartedActivity());
    }

    /** Home tile img_h_transfer; picks the wallet card and the account; returns their labels. */
    static Wallet1Activity wallet(homeActivity home, List<String> labels) {
        click(home, R.id.img_h_transfer);
        Wallet1Activity w1 = next(home, Wallet1Activity.class);
        click(w1, R.id.from_account);
        // Labels are added in pick order, source then wallet, so calling this twice gives four
        // labels.
        labels.add(pick(0));
        click(w1, R.id.to_wallet);
        labels.add(pick(0));
        return w1;
    }

    @Test
    public void accountToWalletMovesTheAmountAndHomeHasTheNewBalances() {
        List<String> labels = new ArrayList<>();
        Wallet1Activity w1 = wallet(login(), labels);
        assertEquals("0.000", text(w1, R.id.amount));
        type(w1, R.id.amount, "50000");
        click(w1, R.id.btn_continue);
        Wallet4Activity w4 = next(pin(next(w1, Wallet2Activity.class)), Wallet4Activity.class);
        assertEquals("IQD 50000.000", text(w4, R.id.transfer_amount));
        // The Done button leads home, which loads the cards again; waiting for a new list object
        // makes sure the balances read next are the new ones.
        Object old = User.getInstance().cards;
        click(w4, R.id.btn_done);
        homeActivity home = next(w4, homeActivity.class);
        await(() -> User.getInstance().cards != old);
        wallet(home, labels);
        // 50000 IQD moved from the card, from 750000 to 700000, to the account, from 5000000 to
        // 5050000.
        assertEquals(List.of("4111110000000013 750000 IQD", "IQ01AGT0001000000000001 5000000 IQD",
                "4111110000000013 700000 IQD", "IQ01AGT0001000000000001 5050000 IQD"), labels);
    }

    @Test
    public void accountToWalletMoreThanTheCardHoldsIsRefusedBySwitch() {
        Wallet1Activity w1 = wallet(login(), new ArrayList<>());
        // 9999999 is far above the card's 750000 IQD; this flow has no balance check on the form,
        // so the request reaches the switch, which answers "Insufficient balance".
        type(w1, R.id.amount, "9999999");
        click(w1, R.id.btn_continue);
        PinActivity pin = pin(next(w1, Wallet2Activity.class));
        assertEquals("Insufficient balance", alert());
        assertNull(shadowOf(pin).getNextStartedActivity());
    }
}
