/*
 * Robolectric end-to-end tests of the card jobs started from the home tiles: issuing a virtual
 * card, onboarding a new customer with the family cards of a prepared kit, renewing a card, and
 * the refusals each gives for wrong input. Tests chain the activities the app starts, answer list
 * and date dialogs, feed camera results back through receiveResult and confirm with the PIN. Some
 * jobs are checked through another one, such as looking up the customer a virtual card created, or
 * starting a cash-in with a card just onboarded.
 */
package ma.s2m.egate.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hbb20.CountryCodePicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import ma.s2m.egate.agent.activities.ecommerceCrd.EcommerceCard;
import ma.s2m.egate.agent.activities.ecommerceCrd.EcommerceCard4;
import ma.s2m.egate.agent.activities.ecommerceCrd.EcommerceCardConfirm;
import ma.s2m.egate.agent.activities.global.PinActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.activities.linkCard.LinkCard4;
import ma.s2m.egate.agent.activities.linkCard.RegisterNew2;
import ma.s2m.egate.agent.activities.linkCard.RegisterNew3;
import ma.s2m.egate.agent.activities.linkCard.RegisterNew4;
import ma.s2m.egate.agent.activities.linkCard.Registrenew1;
import ma.s2m.egate.agent.activities.linkCard.linkcard_custinfo;
import ma.s2m.egate.agent.activities.payment.CashIn0Activity;
import ma.s2m.egate.agent.activities.payment.CashIn1Activity;
import ma.s2m.egate.agent.activities.renewCard.RenewCard2Activity;
import ma.s2m.egate.agent.activities.renewCard.RenewCard4Activity;
import ma.s2m.egate.agent.activities.renewCard.RenewCardActivity;
import ma.s2m.egate.agent.activities.renewCard.RenewCardSuccessActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.FamilyCard;
import ma.s2m.egate.agent.model.RenewCard;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;

public class CardIssueJobsTest extends JobTest {

    /** Presses the first item of the list dialog that contains s. */
    static void pick(String s) {
        ShadowAlertDialog d = shadowOf((AlertDialog) dialog());
        int i = 0;
        // Matching is by substring, so s need only appear in the label, e.g. "25 USD"; with no
        // match the index runs past the item array and the test fails with
        // ArrayIndexOutOfBoundsException.
        while (!d.getItems()[i].toString().contains(s)) {
            i++;
        }
        d.clickOnItem(i);
    }

    /** Photographs for the button b: the camera hands back a small picture. */
    static void photo(Activity a, int b) {
        click(a, b);
        // receiveResult hands the camera intent's result straight to onActivityResult, with a
        // 40x30 bitmap under the "data" extra that RenewCard2Activity reads as the picture.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Sets text on a view inside one row, since RecyclerView rows repeat the same ids and the
     * activity-wide lookup cannot tell them apart.
     */
    static void type(View row, int id, String text) {
        ((TextView) row.findViewById(id)).setText(text);
    }

    static void pin(Activity from, int button) {
        click(from, button);
        // Clicks the button that opens the PIN step, then hands PIN to the pin(Activity, String)
        // overload.
        pin(from, PIN);
    }

    /** Looks up the kit, then the customer of this phone (after +964). */
    static linkcard_custinfo lookUp(homeActivity home, String kit, String phone) {
        click(home, R.id.img_h_new_card);
        linkcard_custinfo c = next(home, linkcard_custinfo.class);
        type(c, R.id.pin, kit);
        click(c, R.id.btn_validate);
        // The kit step empties the shared pin field once the kit is accepted; the same field then
        // takes the phone number.
        await(() -> text(c, R.id.pin).isEmpty());
        ((CountryCodePicker) c.findViewById(R.id.my_phone_input)).setCountryForNameCode("IQ");
        type(c, R.id.pin, phone);
        click(c, R.id.btn_validate);
        return c;
    }

    static EcommerceCard virtualCard(homeActivity home, String phone2) {
        click(home, R.id.img_h_card_virtual);
        EcommerceCard f = next(home, EcommerceCard.class);
        // The denomination dialog is only opened once User.dinominations holds entries.
        await(() -> !User.getInstance().dinominations.isEmpty());
        click(f, R.id.denomination_id);
        pick("25 USD");
        type(f, R.id.fnametxt, "Hana");
        type(f, R.id.middlenametxt, "Ali");
        type(f, R.id.lastnametxt, "Saleh");
        type(f, R.id.phone1, "+9647801112233");
        // phone2 confirms phone1; a different value makes continue raise err_confphone instead of
        // opening the confirmation screen.
        type(f, R.id.phone2, phone2);
        click(f, R.id.btn_continue);
        return f;
    }

    static RenewCardActivity renew(homeActivity home, String id) {
        click(home, R.id.img_h_renewal_card);
        RenewCardActivity r = next(home, RenewCardActivity.class);
        type(r, R.id.customer_phone, "+9647711112222");
        type(r, R.id.customer_id, id);
        click(r, R.id.btn_continue);
        return r;
    }

    @Test
    public void virtualCardIsIssuedToANewCustomer() {
        homeActivity home = login();
        EcommerceCardConfirm c = next(virtualCard(home, "+9647801112233"), EcommerceCardConfirm.class);
        pin(c, R.id.btn_confirm);
        EcommerceCard4 done = next(c, EcommerceCard4.class);
        assertEquals("Virtual card 25 USD", text(done, R.id.t1));
        assertEquals("Hana", text(done, R.id.t2));
        assertEquals("+9647801112233", text(done, R.id.t5));
        // The kit lookup then finds the customer the virtual card created, by the phone given as
        // phone1.
        lookUp(home, "KIT0001", "7801112233");
        assertEquals("Name : Hana Ali Saleh\nPhone : +9647801112233\n", alert());
    }

    @Test
    public void newCustomerIsOnboardedWithTheFamilyCardsOfTheKit() {
        homeActivity home = login();
        linkcard_custinfo c = lookUp(home, "KIT0002", "7802223344");
        // No customer has this phone yet; confirming the dialog the lookup raised opens
        // registration.
        confirm();
        Registrenew1 r1 = next(c, Registrenew1.class);
        type(r1, R.id.r3, "Lina");
        type(r1, R.id.r4, "Omar");
        type(r1, R.id.r5, "Jasim");
        click(r1, R.id.r6);
        ((DatePickerDialog) dialog()).updateDate(1990, 2, 5);
        confirm();
        type(r1, R.id.r7, "Basra");
        type(r1, R.id.mother_name, "Huda");
        click(r1, R.id.r10);
        pick("National ID");
        type(r1, R.id.r11, "199012345678");
        click(r1, R.id.btn_continue);
        // Gender is still empty, so continue marks it required and stays on the step.
        assertEquals(r1.getString(R.string.field_required), ((TextView) r1.findViewById(R.id.gender)).getError().toString()); // KYC flag 0
        click(r1, R.id.gender);
        pick("F");
        click(r1, R.id.btn_continue);
        RegisterNew2 r2 = next(r1, RegisterNew2.class);
        click(r2, R.id.m2);
        pick("BAGHDAD");
        // The city dialog is opened only once the cities of the picked area have arrived in
        // User.cities.
        await(() -> !User.getInstance().cities.isEmpty());
        click(r2, R.id.m3);
        pick("MANSOUR");
        type(r2, R.id.m4, "Baghdad");
        type(r2, R.id.m4bis, "Street 14");
        type(r2, R.id.m5, "PO 12");
        type(r2, R.id.m6, "lina@example.com");
        click(r2, R.id.btn_continue);
        RegisterNew3 r3 = next(r2, RegisterNew3.class);
        click(r2, R.id.m2); // back on the address step, another area: its cities, and no step opens
        pick("BASRA");
        // Waiting on the first city's name shows the list was reloaded for the new area rather
        // than still holding the old one.
        await(() -> !User.getInstance().cities.isEmpty() && User.getInstance().cities.get(0).nameCity.equals("BASRA"));
        assertNull(shadowOf(r2).getNextStartedActivity());
        RecyclerView cards = r3.findViewById(R.id.recyclerViewFamilyCard);
        shadowOf(Looper.getMainLooper()).idle();
        // The kit holds eight family cards, one row each.
        assertEquals(8, cards.getAdapter().getItemCount());
        // Row 1 is the second card; only its holder name is typed, and the assertion below shows
        // its phone going out as the customer's own.
        type(cards.getChildAt(1), R.id.holder_name, "Ali");
        for (int k = 0; k < 12; k++) { // to the last cards: the row of card 2 now shows card 7
            cards.scrollBy(0, 100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After scrolling, the view that showed card 2 is reused for card 7; its holder field must
        // be empty, proving typed text stays with its card and not with the recycled view.
        View row = cards.findViewHolderForAdapterPosition(6).itemView;
        assertEquals("", ((TextView) row.findViewById(R.id.holder_name)).getText().toString());
        type(row, R.id.holder_name, "Zaid Omar");
        type(row, R.id.phone_number, "+9647809998877");
        click(r3, R.id.btn_continue);
        RegisterNew4 r4 = next(r3, RegisterNew4.class);
        StringBuilder sent = new StringBuilder(); // only the two cards typed in
        for (FamilyCard f : Store.getInstance().cardLink.familyCards) {
            sent.append(f.cardNumber).append(' ').append(f.holderName).append(' ').append(f.phoneNumber).append('|');
        }
        // Cards left blank are dropped, and the two typed ones go out in adapter order, position 1
        // before position 6.
        assertEquals("4111110000000245 Ali +9647802223344|4111110000000302 Zaid Omar +9647809998877|", sent.toString());
        photo(r4, R.id.btn_recto);
        photo(r4, R.id.btn_verso);
        pin(r4, R.id.btn_continue);
        LinkCard4 done = next(r4, LinkCard4.class);
        assertEquals("Lina Omar Jasim", text(done, R.id.holder_name));
        assertEquals("+9647802223344", text(done, R.id.phone_number));
        // The onboarded card works at once: cash-in finds its holder from the phone and card
        // number.
        click(home, R.id.img_h_cash_in);
        CashIn0Activity cash = next(home, CashIn0Activity.class);
        type(cash, R.id.et_model_phone, "+9647802223344");
        type(cash, R.id.et_model_cardNumber, "4111110000000229");
        click(cash, R.id.btn_continue);
        assertEquals("Lina Omar Jasim", text(next(cash, CashIn1Activity.class), R.id.tv_model_full_name));
    }

    @Test
    public void customerCardIsRenewed() {
        homeActivity home = login();
        RenewCard2Activity r2 = next(renew(home, "198812345678"), RenewCard2Activity.class);
        click(r2, R.id.et_model_cardNumber);
        // The card dialog labels are the masked number followed by the expiry, so the card is
        // picked by text in that label.
        pick("0104");
        click(r2, R.id.et_model_id_type);
        pick("National ID");
        photo(r2, R.id.btn_recto);
        photo(r2, R.id.btn_verso);
        click(r2, R.id.btn_continue);
        RenewCard4Activity r4 = next(r2, RenewCard4Activity.class);
        type(r4, R.id.model_otp, PIN);
        String upload = Global.uploadBaseUrl;
        Global.uploadBaseUrl = upload + "v2/"; // no upload service there: HTTP 404
        click(r4, R.id.btn_validate);
        // The failed upload leaves RenewCard4Activity open, so validate can be pressed again once
        // the URL is restored.
        assertEquals(r4.getString(R.string.error_uploading), alert());
        // ApiClient reads this field on each getClient call, so restoring it is enough for the
        // retry to reach the service.
        Global.uploadBaseUrl = upload;
        click(r4, R.id.btn_validate);
        RenewCardSuccessActivity done = next(r4, RenewCardSuccessActivity.class);
        RenewCard sent = Store.getInstance().renewCard; // each picture went up once, the verso after the recto
        // Both names are KYC, five digits and .JPG, and the verso's number is the recto's plus
        // one: file1 KYC00041.JPG gives digits 00041, 41 + 1 = 42, so file2 must be KYC00042.JPG.
        assertEquals(String.format("KYC%05d.JPG", Integer.parseInt(sent.file1.substring(3, 8)) + 1), sent.file2);
        assertEquals(done.getString(R.string.renew_card_success), word(done, R.id.btn_done)); // the line above
        renew(home, "198812345678");
        // The card just renewed no longer counts as due, so the same customer is now turned away
        // on the first step.
        assertEquals("No card of Sara Ahmed is due for renewal", alert());
    }

    @Test
    public void wrongFieldsAndRefusalsStopTheJobs() {
        homeActivity home = login();
        EcommerceCard f = virtualCard(home, "+9647801112234");
        // The mismatched confirmation is reported in an alert and the form stays open for
        // correction.
        assertEquals(home.getString(R.string.err_confphone), alert());
        type(f, R.id.phone1, "+964");
        type(f, R.id.phone2, "+964");
        click(f, R.id.btn_continue);
        // With only the +964 prefix typed, both numbers are too short and phone1 carries the
        // input_lenght_10 error.
        assertEquals(f.getString(R.string.input_lenght_10),
                ((TextView) f.findViewById(R.id.phone1)).getError().toString());
        assertNull(shadowOf(f).getNextStartedActivity());
        click(home, R.id.img_h_new_card);
        linkcard_custinfo c = next(home, linkcard_custinfo.class);
        type(c, R.id.pin, "KIT0009");
        click(c, R.id.btn_validate);
        // An unknown kit identifier is refused before any phone number is asked for.
        assertEquals("No prepared card with identifier KIT0009", alert());
        lookUp(home, "KIT0003", "0780222334"); // a leading 0 after +964
        assertEquals(home.getString(R.string.err_no_valid_phone), alert());
        renew(home, "198800000000");
        // An identifier matching no customer with this phone is refused on the first renewal step.
        assertEquals("No customer with this mobile number and identifier", alert());
    }
}
