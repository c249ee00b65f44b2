/*
 * Robolectric end-to-end tests of the bill jobs, driven screen by screen from the home tile. Each
 * test logs in, fills the bill form through its list pickers and text fields, then follows the
 * activities the app starts, checking alerts, field errors and the figures on the result screens.
 * Shared static helpers pick dialog items, fill the whole first form and open the top row of a
 * bills list, so each test reads as the sequence of taps it stands for.
 */
package ma.s2m.egate.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import ma.s2m.egate.agent.activities.card.BillerBillActivity;
import ma.s2m.egate.agent.activities.card.BillerBillConfirmationActivity;
import ma.s2m.egate.agent.activities.card.BillerBillHistoryActivity;
import ma.s2m.egate.agent.activities.card.BillerBillsActivity;
import ma.s2m.egate.agent.activities.card.BillerBillsHistoryActivity;
import ma.s2m.egate.agent.activities.global.OtpPhoneTelecomActivity;
import ma.s2m.egate.agent.activities.global.PinActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.activities.payment.BillPayment1Activity;
import ma.s2m.egate.agent.activities.payment.BillPayment4Activity;
import ma.s2m.egate.agent.model.User;

public class BillJobsTest extends JobTest {

    /** Clicks a picker and chooses item i of the list dialog it opens. */
    static void pick(Activity a, int id, int i) {
        click(a, id);
        shadowOf((AlertDialog) dialog()).clickOnItem(i);
        // Idling the main looper after the item click lets the dialog's listener and anything it
        // posts run before the next step reads the form.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bill form from the home tile: category, biller, first service type, reference, number. */
    static BillPayment1Activity form(Activity home, int category, int biller, String ref, String number) {
        click(home, R.id.img_h_bills);
        BillPayment1Activity form = next(home, BillPayment1Activity.class);
        // The category and biller dialogs are only opened once User.billers holds entries; await
        // holds the test until then.
        await(() -> !User.getInstance().billers.isEmpty());
        pick(form, R.id.et_model_cat_biller, category);
        pick(form, R.id.et_model_biller, biller);
        // Index 0 takes the first service type of whichever biller was just picked.
        pick(form, R.id.et_service_type, 0);
        type(form, R.id.et_model_bill_ref, ref);
        type(form, R.id.et_model_bill_number, number);
        return form;
    }

    /** Waits for the bills list of a screen and opens its first bill. */
    static <T extends Activity> T first(Activity bills, Class<T> cls) {
        ListView list = bills.findViewById(R.id.biller_bills);
        // The adapter fills only after the bills arrive, so clicking row 0 earlier would find no
        // row.
        await(() -> list.getAdapter().getCount() > 0);
        // performItemClick with a null view still fires the list's item listener for position 0.
        list.performItemClick(null, 0, 0);
        return next(bills, cls);
    }

    @Test
    public void paidBillLeavesThePendingListAndShowsInHistory() {
        // Category 1, biller 0, an empty reference and bill number INV-1001.
        BillPayment1Activity form = form(login(), 1, 0, "", "INV-1001");
        click(form, R.id.btn_continue);
        BillerBillActivity bill = first(next(form, BillerBillsActivity.class), BillerBillActivity.class);
        pick(bill, R.id.et_model_payment_mode, 0); // full payment
        type(bill, R.id.et_model_phone, "+9647711112222");
        click(bill, R.id.btn_continue);
        confirm();
        BillerBillConfirmationActivity confirmation = next(bill, BillerBillConfirmationActivity.class);
        click(confirmation, R.id.btn_continue);
        PinActivity pin = next(confirmation, PinActivity.class);
        type(pin, R.id.pin, "0000");
        click(pin, R.id.btn_validate);
        // A wrong PIN gives an alert and starts no activity, so the same PinActivity then takes
        // the right PIN.
        assertEquals("Incorrect PIN", alert());
        assertNull(shadowOf(pin).getNextStartedActivity());
        type(pin, R.id.pin, PIN);
        click(pin, R.id.btn_validate);
        BillPayment4Activity done = next(pin, BillPayment4Activity.class);
        // Only the transaction id's length, 12 characters, is asserted, not its value.
        assertEquals(12, text(done, R.id.tv_model_transaction_id).length());
        assertEquals("Baghdad Electricity", text(done, R.id.tv_model_bill_number));
        assertEquals("IQD 45000.000", text(done, R.id.tv_model_amount));
        assertEquals("IQD 250.000", text(done, R.id.tv_model_commission));
        click(done, R.id.btn_done);

        // The same bill number is looked up again from the home screen the Done button opened.
        form = form(next(done, homeActivity.class), 1, 0, "", "INV-1001");
        click(form, R.id.btn_continue);
        next(form, BillerBillsActivity.class);
        // A bills screen still starts, but the alert says nothing is due; the paid bill is then
        // reached through the history button instead.
        assertEquals("No bills due for this reference", alert());
        click(form, R.id.btn_history_bills);
        BillerBillHistoryActivity paid = first(next(form, BillerBillsHistoryActivity.class),
                BillerBillHistoryActivity.class);
        assertEquals("IQD 45000.000", text(paid, R.id.tv_model_paid_amount));
    }

    @Test
    public void anotherBillerNeedsItsOwnServiceType() {
        BillPayment1Activity form = form(login(), 1, 0, "", "INV-1001");
        // Switching to biller 1 after a service type was picked leaves the service type to be
        // chosen again, so continue marks it required and starts nothing.
        pick(form, R.id.et_model_biller, 1);
        type(form, R.id.et_model_bill_number, "N-5001");
        click(form, R.id.btn_continue);
        assertEquals(form.getString(R.string.field_required),
                ((TextView) form.findViewById(R.id.et_service_type)).getError().toString());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void telecomHistoryAsksForTheOtpSentToTheReference() {
        // Category 0 takes a phone number as reference and no bill number; its history goes
        // through an OTP step first.
        BillPayment1Activity form = form(login(), 0, 0, "07701112222", "");
        click(form, R.id.btn_history_bills);
        OtpPhoneTelecomActivity otp = next(form, OtpPhoneTelecomActivity.class);
        type(otp, R.id.model_otp, "000000");
        click(otp, R.id.btn_validate);
        // The wrong OTP is refused with an alert before the valid one is typed on the same screen.
        assertEquals("Incorrect OTP", alert());
        type(otp, R.id.model_otp, User.getInstance().otp); // the SMS: the stand-in sends the OTP in 056
        click(otp, R.id.btn_validate);
        BillerBillHistoryActivity paid = first(next(otp, BillerBillsHistoryActivity.class),
                BillerBillHistoryActivity.class);
        assertEquals("Tigris Mobile Postpaid", text(paid, R.id.tv_model_biller));
        assertEquals("IQD 18000.000", text(paid, R.id.tv_model_paid_amount));
    }
}
