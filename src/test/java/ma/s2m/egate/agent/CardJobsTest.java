/*
 * End-to-end tests of the card screens, driven through Robolectric with JobTest's helpers: each
 * test logs in, walks from home to the card list, and checks what each screen shows once the
 * switch has replied. The static helpers build on each other. myCards logs in and waits for the
 * list, open clicks one row, and newCardForm reaches the creation form through the list's toolbar
 * menu. pick fills a form's drop-down fields, and transfer moves money between cards so a card has
 * transactions to list. The tests expect the list to start with at least two cards and read the
 * card at position 1.
 */
package ma.s2m.egate.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ma.s2m.egate.agent.activities.card.CardAction4Activity;
import ma.s2m.egate.agent.activities.card.CardActivity;
import ma.s2m.egate.agent.activities.card.CardNewCreateActivity;
import ma.s2m.egate.agent.activities.card.CardNewCreateConfirmationActivity;
import ma.s2m.egate.agent.activities.card.CardRestrictionActivity;
import ma.s2m.egate.agent.activities.card.CardTransactionActivity;
import ma.s2m.egate.agent.activities.card.CardTransactionsActivity;
import ma.s2m.egate.agent.activities.card.CardsActivity;
import ma.s2m.egate.agent.activities.global.PinActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.activities.transfer.TransferCard4Activity;
import ma.s2m.egate.agent.activities.transfer.TransferThirdCard1Activity;
import ma.s2m.egate.agent.activities.transfer.TransferThirdCard2Activity;

public class CardJobsTest extends JobTest {

    /** The card list that `from` opens, once it holds at least n cards. */
    static CardsActivity cards(Activity from, int n) {
        // next returns the activity that the previous screen started.
        CardsActivity cards = next(from, CardsActivity.class);
        ListView list = cards.findViewById(R.id.egateCards);
        // The rows arrive after an asynchronous reply, so the list is polled rather than read at
        // once; n is a lower bound, not an exact count.
        await(() -> list.getCount() >= n);
        return cards;
    }

    static CardsActivity myCards() {
        homeActivity home = login();
        click(home, R.id.img_cards);
        // Any test built on myCards relies on the list holding at least two cards.
        return cards(home, 2);
    }

    static CardActivity open(CardsActivity cards, int i) {
        // Positions are 0-based, so i = 1 opens the second row.
        shadowOf((ListView) cards.findViewById(R.id.egateCards)).performItemClick(i);
        return next(cards, CardActivity.class);
    }

    static PinActivity pin(Activity from) {
        // Uses the shared PIN constant from JobTest, so the check should pass.
        return pin(from, PIN);
    }

    static CardNewCreateActivity newCardForm() {
        CardsActivity cards = myCards();
        // The first toolbar menu item of the list opens the new-card form.
        shadowOf(cards).clickMenuItem(R.id.toolbar_menu_1);
        return next(cards, CardNewCreateActivity.class);
    }

    /** Picks the first item of a field's list; with reply, waits for the request that picking sends. */
    static void pick(Activity a, int field, boolean reply) {
        click(a, field);
        // The list dialog is captured before its item is clicked so the wait below can tell a
        // newer dialog apart from it.
        Dialog list = ShadowDialog.getLatestDialog();
        shadowOf((AlertDialog) list).clickOnItem(0);
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // With reply false the condition is true at once. With reply true it holds only when a
            // dialog newer than the list is a ProgressDialog that has closed, that is, when the
            // request it covered has finished. Later fields need that reply before their own lists
            // can fill.
            return !reply || d != list && d instanceof ProgressDialog && !d.isShowing();
        });
    }

    /** Sends amount from own card i (its place in the list) to card number to; returns home. */
    static homeActivity transfer(homeActivity home, int i, String to, String amount) {
        // Opens the transfer screen this flow uses, by its index on the transfer menu.
        TransferThirdCard1Activity t1 = TransferJobsTest.transfer(home, 1, TransferThirdCard1Activity.class);
        click(t1, R.id.transfer_from_card);
        // Picks own card i from the chooser the field opens.
        TransferJobsTest.pick(i);
        type(t1, R.id.transfer_to_card, to);
        type(t1, R.id.transfer_amount, amount);
        click(t1, R.id.btn_continue);
        // The second transfer screen leads to PIN entry, and the receipt screen follows it.
        TransferCard4Activity t4 = next(TransferJobsTest.pin(next(t1, TransferThirdCard2Activity.class)),
                TransferCard4Activity.class);
        click(t4, R.id.btn_done);
        // Returning home lets calls be chained, as the credit test does for four transfers in a
        // row.
        return next(t4, homeActivity.class);
    }

    @Test
    public void myCardsOpenACardsDetailsAndRestrictions() {
        CardActivity card = open(myCards(), 1);
        assertEquals("Ali Hassan", text(card, R.id.card_name));
        assertEquals("4111 1100 0000 0039", text(card, R.id.card_number));
        assertEquals("USD 400.00", text(card, R.id.tv_model_balance));
        assertEquals("06/19", text(card, R.id.card_expiry));
        assertEquals("Default", text(card, R.id.tv_status));
        assertEquals("Travel card", text(card, R.id.card_type_txt));
        click(card, R.id.card_action_4);
        CardRestrictionActivity restriction = next(card, CardRestrictionActivity.class);
        // The restriction screen masks the middle digits that the card screen shows in full.
        assertEquals("4111 **** **** 0039", text(restriction, R.id.card_number));
        assertEquals("Default", text(restriction, R.id.tv_status));
    }

    @Test
    public void blockedCardIsRefusedWhenBlockedAgain() {
        CardActivity card = open(myCards(), 1);
        click(card, R.id.card_action_2);
        // The first block passes the PIN and reaches the result screen.
        CardAction4Activity done = next(pin(card), CardAction4Activity.class);
        assertEquals("Block card", done.getTitle().toString());
        click(done, R.id.btn_done);
        // Done returns to the card list; the same card is reopened and blocked again, and this
        // time the switch refuses.
        card = open(cards(done, 2), 1);
        click(card, R.id.card_action_2);
        pin(card);
        assertEquals("The card is already blocked", alert());
    }

    @Test
    public void newCardShowsInMyCardsWithItsTopUpAmongItsTransactions() {
        CardNewCreateActivity form = newCardForm();
        // Each of the first three picks waits for the request its choice sends, because the next
        // field's list is filled from that reply.
        pick(form, R.id.et_model_card_type, true);
        pick(form, R.id.model_card_product, true);
        pick(form, R.id.model_account_program, true);
        // The currency is the last field, so its pick does not wait for a reply.
        pick(form, R.id.model_currency, false);
        type(form, R.id.model_name_to_be_printed, "Ali H");
        // The amount is typed with its currency; the screens below show it with three decimals.
        type(form, R.id.model_default_topup_amount, "IQD 20000");
        click(form, R.id.btn_continue);
        CardNewCreateConfirmationActivity confirm = next(form, CardNewCreateConfirmationActivity.class);
        click(confirm, R.id.btn_confirm);
        CardAction4Activity done = next(pin(confirm), CardAction4Activity.class);
        assertEquals("Visa prepaid virtual", text(done, R.id.tv_model_card_product));
        assertEquals("IQD 20000.000", text(done, R.id.tv_model_default_topup_amount));
        click(done, R.id.btn_done);
        // The new card makes three rows, and it is opened at position 2, the last one.
        CardActivity card = open(cards(done, 3), 2);
        assertEquals("Ali H", text(card, R.id.card_name));
        assertEquals("IQD 20000.000", text(card, R.id.tv_model_balance));
        click(card, R.id.card_action_3);
        CardTransactionsActivity txns = next(card, CardTransactionsActivity.class);
        ListView list = txns.findViewById(R.id.card_transactions);
        // Exactly one transaction is expected, the top-up made when the card was issued.
        await(() -> list.getCount() == 1);
        shadowOf(list).performItemClick(0);
        CardTransactionActivity txn = next(txns, CardTransactionActivity.class);
        assertEquals("Card Issue ALI H", text(txn, R.id.model_subject));
        assertEquals("IQD 20000.000", text(txn, R.id.model_amount));
    }

    @Test
    public void creditScrolledIntoADebitsRowIsNotShownInRed() {
        // Card 0 funds the card that item 1 holds; the three later transfers move 4 + 3 + 3 USD
        // out of item 1, so its list has four rows.
        homeActivity home = transfer(login(), 0, "4111110000000039", "IQD 13100"); // USD 10.00 in
        for (int i = 0; i < 3; i++) {
            home = transfer(home, 1, "4111110000000104", i == 0 ? "USD 4" : "USD 3"); // debits above it
        }
        click(home, R.id.img_cards);
        CardActivity card = open(cards(home, 2), 1);
        click(card, R.id.card_action_3);
        CardTransactionsActivity txns = next(card, CardTransactionsActivity.class);
        ListView list = txns.findViewById(R.id.card_transactions);
        await(() -> list.getCount() == 4);
        // Scrolling by one list height makes rows be reused; the looper is idled so the scroll and
        // layout finish before the rows are read.
        list.scrollListBy(list.getHeight());
        shadowOf(list.getHandler().getLooper()).idle();
        // getChildAt counts only visible children, so the first visible position is subtracted: if
        // row 2 is first on screen, row 3 is child 1.
        TextView credit = list.getChildAt(3 - list.getFirstVisiblePosition()).findViewById(R.id.transaction_amount);
        assertEquals("USD 10.00", credit.getText().toString());
        // A reused row may have drawn a debit in red; the credit placed in it must not keep that
        // colour.
        assertNotEquals(txns.getResources().getColor(R.color.color_red), credit.getCurrentTextColor());
    }

    @Test
    public void newCardFormStillOffersTheCurrenciesAfterTheProductIsChanged() {
        CardNewCreateActivity form = newCardForm();
        pick(form, R.id.et_model_card_type, true);
        pick(form, R.id.model_card_product, true);
        pick(form, R.id.model_account_program, true);
        // Picking the product again sends its request once more, and the test waits for that
        // reply.
        pick(form, R.id.model_card_product, true); // changed: the programs are asked for again
        click(form, R.id.model_currency);
        // Three currency items must still be listed after the product was changed.
        assertEquals(3, shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getItems().length);
    }

    @Test
    public void newCardFormRefusesEmptyFields() {
        CardNewCreateActivity form = newCardForm();
        // Nothing has been filled in, so continue must flag the name field and start no other
        // screen.
        click(form, R.id.btn_continue);
        assertNotNull(((EditText) form.findViewById(R.id.model_name_to_be_printed)).getError());
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
