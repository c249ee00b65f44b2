/*
 * Checks the home dashboard after a real login. One test walks every tile and footer button: each
 * must be enabled, show the expected label and start the expected screen. The other test logs in
 * as a second account and checks that some tiles are disabled and drawn with their inactive
 * picture. The three arrays in the first test are parallel: entry i of each describes the same
 * control, so all 19 entries must be edited together.
 */
package ma.s2m.egate.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.junit.Test;

import ma.s2m.egate.agent.activities.card.CardsActivity;
import ma.s2m.egate.agent.activities.ecommerceCrd.EcommerceCard;
import ma.s2m.egate.agent.activities.global.AlertsActivity;
import ma.s2m.egate.agent.activities.global.NewsActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.activities.linkCard.linkcard_custinfo;
import ma.s2m.egate.agent.activities.offline.LoginActivity;
import ma.s2m.egate.agent.activities.offline.ContactFeedbackActivity;
import ma.s2m.egate.agent.activities.payment.BillPayment1Activity;
import ma.s2m.egate.agent.activities.payment.CashIn0Activity;
import ma.s2m.egate.agent.activities.payment.CashOut0Activity;
import ma.s2m.egate.agent.activities.payment.Etopup1Activity;
import ma.s2m.egate.agent.activities.payment.Evoucher1Activity;
import ma.s2m.egate.agent.activities.profile.ProfileActivity;
import ma.s2m.egate.agent.activities.qrcode.QRCodePayment1Activity;
import ma.s2m.egate.agent.activities.qrcode.QRCodeStickerActivity;
import ma.s2m.egate.agent.activities.renewCard.RenewCardActivity;
import ma.s2m.egate.agent.activities.transfer.TransferInitActivity;
import ma.s2m.egate.agent.activities.wallet.Wallet1Activity;
import ma.s2m.egate.agent.model.User;

public class DashboardTest extends JobTest {

    @Test
    public void dashboardLoadsWalletCardsAndEachTileOpensItsScreen() {
        homeActivity home = login();
        // Card data reaches the shared User on a background thread, so the test waits until it
        // holds at least one card before checking the tiles.
        await(() -> !User.getInstance().cards.isEmpty());
        // Both img_transfer and img_h_transfer are checked because they lead to different screens:
        // TransferInitActivity and Wallet1Activity. The bills and top-up pairs open the same
        // screen twice.
        int[] tiles = {R.id.img_cards, R.id.img_transfer, R.id.img_bills, R.id.img_topup, R.id.img_h_transfer,
                R.id.img_h_bills, R.id.img_h_etopup, R.id.img_h_card_virtual, R.id.img_h_cash_out,
                R.id.img_h_evoucher, R.id.img_h_my_account, R.id.img_h_new_card, R.id.img_h_renewal_card,
                R.id.img_h_cash_in, R.id.img_qr_payment, R.id.img_qr_sticker, R.id.btn_footer_2,
                R.id.btn_footer_3, R.id.btn_footer_4};
        Class<?>[] screens = {CardsActivity.class, TransferInitActivity.class, BillPayment1Activity.class,
                Etopup1Activity.class, Wallet1Activity.class, BillPayment1Activity.class, Etopup1Activity.class,
                EcommerceCard.class, CashOut0Activity.class, Evoucher1Activity.class, ProfileActivity.class,
                linkcard_custinfo.class, RenewCardActivity.class, CashIn0Activity.class,
                QRCodePayment1Activity.class, QRCodeStickerActivity.class, NewsActivity.class,
                AlertsActivity.class, ContactFeedbackActivity.class};
        int[] words = {R.string.nav_item_my_cards, R.string.transfer_nav, R.string.bill_payment_nav,
                R.string.etopup_nav, R.string.account_to_wallet, R.string.bill_payment_nav, R.string.etopup_nav,
                R.string.card_virtual, R.string.cash_out_nav, R.string.evoucher_nav, R.string.profile_title,
                R.string.new_card, R.string.renew_card, R.string.cash_in_nav, R.string.qr_code_paiement_title,
                R.string.qr_code_sticker_title, R.string.news_nav, R.string.alerts_nav, R.string.nav_item_support};
        // The loop runs to tiles.length, so if screens or words is shorter it throws an
        // ArrayIndexOutOfBoundsException rather than failing an assertion.
        for (int i = 0; i < tiles.length; i++) {
            assertTrue(home.findViewById(tiles[i]).isEnabled());
            // word() returns the first TextView inside the control, or beside it when the control
            // is not a group. That text is compared with the string resource of the same index, in
            // the current locale.
            assertEquals(home.getString(words[i]), word(home, tiles[i]));
            click(home, tiles[i]);
            // getNextStartedActivity removes the intent it returns, so each iteration sees only
            // the screen its own click started. The screen is named but never opened, so home
            // stays the activity under test.
            assertEquals(screens[i].getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void paramsListDisablesItsTiles() {
        // This account's settings are expected to turn off e-top-up and cash-out while leaving
        // cash-in and bills on.
        homeActivity home = next(logIn(start(LoginActivity.class), "agent3", "Agent3@2024"), homeActivity.class);
        assertFalse(home.findViewById(R.id.img_h_etopup).isEnabled());
        assertFalse(home.findViewById(R.id.img_h_cash_out).isEnabled());
        assertTrue(home.findViewById(R.id.img_h_cash_in).isEnabled());
        assertTrue(home.findViewById(R.id.img_h_bills).isEnabled());
        // getCreatedFromResId gives the drawable resource the picture was loaded from. This shows
        // the tile's image was swapped as well as disabled.
        assertEquals(R.drawable.h_cash_in_active,
                shadowOf(((ImageView) home.findViewById(R.id.img_h_cash_in)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.h_cash_out_inactive,
                shadowOf(((ImageView) home.findViewById(R.id.img_h_cash_out)).getDrawable()).getCreatedFromResId());
    }
}
