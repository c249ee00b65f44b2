/*
 * Checks the read-only information screens reached from the dashboard (profile, balances, stock,
 * alerts, news and the activity log) against the data the switch serves, plus two failure paths.
 * Lists fill from replies on a background thread, so list() waits for an exact row count. row()
 * renders one adapter row into "|"-separated text, and tap() clicks a row the way a user would.
 * The alerts tests scroll to the last row and idle the main looper so the next page is requested.
 * One of them points the app at a closed port so that page fails, then checks the page is asked
 * for again. The activity-log test first performs a cash-in so the log has an entry from this run.
 * The last test restarts the switch so the session is lost.
 */
package ma.s2m.egate.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;

import ma.s2m.egate.agent.activities.activitylogs.ActivityLogsActivity;
import ma.s2m.egate.agent.activities.activitylogs.LogsActivityDetails;
import ma.s2m.egate.agent.activities.balance.BalanceActivity;
import ma.s2m.egate.agent.activities.global.AlertActivity;
import ma.s2m.egate.agent.activities.global.AlertsActivity;
import ma.s2m.egate.agent.activities.global.NewsActivity;
import ma.s2m.egate.agent.activities.global.NewsDetailsActivity;
import ma.s2m.egate.agent.activities.global.PinActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.activities.payment.CashIn0Activity;
import ma.s2m.egate.agent.activities.payment.CashIn1Activity;
import ma.s2m.egate.agent.activities.payment.CashIn2Activity;
import ma.s2m.egate.agent.activities.payment.CashIn4Activity;
import ma.s2m.egate.agent.activities.profile.ProfileActivity;
import ma.s2m.egate.agent.activities.stock.StockActivity;
import ma.s2m.egate.agent.activities.stock.StockActivityDetails;
import ma.s2m.egate.agent.config.Global;

public class InfoJobsTest extends JobTest {

    /** The list of a screen once the switch's reply filled it with n rows. */
    static ListView list(android.app.Activity a, int id, int n) {
        ListView l = a.findViewById(id);
        // The count must equal n exactly. A reply with any other number of rows is not accepted,
        // and await fails after its 30-second limit.
        await(() -> l.getCount() == n);
        return l;
    }

    /** What row pos shows in the views ids, "|" after each. */
    static String row(ListView l, int pos, int... ids) {
        // getView is called with no recycled view, so it builds the row even when it is not on
        // screen. For example, with card_name, card_number and account_currency the first balance
        // row reads "5000000 IQD|IQ01AGT0001000000000001|IQD|".
        View v = l.getAdapter().getView(pos, null, l);
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(((TextView) v.findViewById(id)).getText()).append('|');
        return b.toString();
    }

    static void tap(ListView l, int pos) {
        // The position is passed both as the position and as the row id.
        l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
    }

    @Test
    public void profileShowsTheAgent() {
        homeActivity home = login();
        click(home, R.id.nav_item_profile); // the drawer header
        ProfileActivity p = next(home, ProfileActivity.class);
        int[] ids = {R.id.model_name, R.id.model_id_client, R.id.et_model_phone, R.id.et_model_phone_adres,
                R.id.model_address, R.id.model_city, R.id.model_email};
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(text(p, id)).append('|');
        // Each field is followed by "|", so the expected string ends with a pipe after the last
        // field.
        assertEquals("agent1|CUS0000001|+9647701234567|+9647801234567|12 Al-Rasheed Street|MANSOUR||KARKH|"
                + "ali.hassan@agent.example.com|", b.toString());
    }

    @Test
    public void balancesListEachAccount() {
        homeActivity home = login();
        // The my-account tile opens the profile screen, the same one the dashboard test expects.
        click(home, R.id.img_h_my_account);
        ProfileActivity p = next(home, ProfileActivity.class);
        click(p, R.id.balance);
        // Two accounts are expected, one in IQD and one in USD.
        ListView l = list(next(p, BalanceActivity.class), R.id.egateCards, 2);
        int[] ids = {R.id.card_name, R.id.card_number, R.id.account_currency};
        assertEquals("5000000 IQD|IQ01AGT0001000000000001|IQD|", row(l, 0, ids));
        // a cash-in of another test may have moved the USD one
        assertTrue(row(l, 1, ids).matches("\\d+ USD\\|IQ01AGT0001000000000002\\|USD\\|"));
    }

    @Test
    public void stockListsProductsAndOpensOne() {
        homeActivity home = login();
        // Here the drawer item is used directly instead of the header click used in
        // profileShowsTheAgent.
        home.navigateToItem(R.id.nav_item_profile);
        ProfileActivity p = next(home, ProfileActivity.class);
        click(p, R.id.stock);
        StockActivity s = next(p, StockActivity.class);
        ListView l = list(s, R.id.egateCards, 3);
        assertEquals("5000 IQD|Tigris Voucher - Tigris card 5000|2|",
                row(l, 0, R.id.card_name, R.id.card_number, R.id.account_currency));
        // Tapping the third product opens its detail screen, where t4 and t7 hold its name and a
        // count.
        tap(l, 2);
        StockActivityDetails d = next(s, StockActivityDetails.class);
        assertEquals("Euphrates card 5000|0|", text(d, R.id.t4) + "|" + text(d, R.id.t7) + "|");
    }

    @Test
    public void alertsArePagedAndOneOpens() {
        homeActivity home = login();
        click(home, R.id.nav_item_alert); // the drawer header's bell
        AlertsActivity a = next(home, AlertsActivity.class);
        ListView l = list(a, R.id.alerts, 5);
        l.smoothScrollToPosition(4); // to the end of the page: the next one loads
        // One second of main-looper time lets the scroll finish and the end-of-list load start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The test does not assume the page size, only that rows were added after the first five.
        await(() -> l.getCount() > 5);
        int last = l.getCount() - 1;
        assertEquals("Account opened|Your agent account ...|02/05/2024 08:00|",
                row(l, last, R.id.model_title, R.id.model_subtitle, R.id.model_date));
        // The list shows a shortened subtitle, while the detail screen opened from the row shows
        // the full text.
        tap(l, last);
        AlertActivity one = next(a, AlertActivity.class);
        assertEquals("Your agent account is open. Welcome aboard.", text(one, R.id.model_details));
    }

    /** A page that failed to come is asked for again at the next scroll to the end. */
    @Test
    public void aFailedAlertsPageIsAskedForAgain() throws Exception {
        homeActivity home = login();
        click(home, R.id.nav_item_alert);
        AlertsActivity a = next(home, AlertsActivity.class);
        ListView l = list(a, R.id.alerts, 5);
        // Port 0 gives a free port. The socket closes at the end of the try block, so the app then
        // connects to a port where nothing listens.
        try (ServerSocket closed = new ServerSocket(0)) {
            Global.switchPort = closed.getLocalPort();
        }
        l.smoothScrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The failed page request ends in the timeout alert, and alert() closes it.
        assertEquals(a.getString(R.string.err_timeout), alert());
        Global.switchPort = standIn.port();
        // Scrolling back to the top first makes the following scroll to the end a fresh one, which
        // should ask for the page again.
        l.smoothScrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        l.smoothScrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Rows beyond the first five show the retried page arrived.
        await(() -> l.getCount() > 5);
    }

    @Test
    public void newsListsItemsAndOpensOne() {
        homeActivity home = login();
        home.navigateToItem(R.id.nav_item_news);
        NewsActivity n = next(home, NewsActivity.class);
        ListView l = list(n, R.id.news, 2);
        assertEquals("Euphrates vouchers|Euphrates e-voucher cards are back on sale next week.|",
                row(l, 1, R.id.model_title, R.id.model_description));
        tap(l, 1);
        NewsDetailsActivity d = next(n, NewsDetailsActivity.class);
        // The detail screen loads the item's link, which points at the switch's own port.
        assertEquals("https://127.0.0.1:" + standIn.port() + "/news/vouchers", shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void activityLogShowsACashInOfThisRun() {
        homeActivity home = login();
        click(home, R.id.img_h_cash_in);
        CashIn0Activity c0 = next(home, CashIn0Activity.class);
        type(c0, R.id.et_model_phone, "+9647711112222");
        type(c0, R.id.et_model_cardNumber, "4111110000000112");
        click(c0, R.id.btn_continue);
        CashIn1Activity c1 = next(c0, CashIn1Activity.class);
        click(c1, R.id.et_model_cardNumber);
        // Picking item 1 chooses the USD card, so the log entry reads in USD.
        shadowOf(((AlertDialog) dialog()).getListView()).performItemClick(1); // the USD card
        type(c1, R.id.em_model_amount, "10");
        click(c1, R.id.btn_continue);
        CashIn2Activity c2 = next(c1, CashIn2Activity.class);
        click(c2, R.id.btn_confirm);
        PinActivity pin = pin(c2, PIN);
        CashIn4Activity c4 = next(pin, CashIn4Activity.class);
        // The RRN shown on the receipt is kept so the log detail can be matched to this exact
        // cash-in.
        String rrn = text(c4, R.id.model_rrn);
        click(c4, R.id.btn_done);
        homeActivity back = next(c4, homeActivity.class);
        back.navigateToItem(R.id.nav_item_activity);
        ActivityLogsActivity logs = next(back, ActivityLogsActivity.class);
        // Exactly one entry is expected, because the switch starts empty for this class and only
        // this test makes a cash-in.
        ListView l = list(logs, R.id.alerts, 1);
        assertEquals("Cash In|10 USD|", row(l, 0, R.id.model_title, R.id.model_subtitle));
        tap(l, 0);
        LogsActivityDetails d = next(logs, LogsActivityDetails.class);
        // t2, t3, t7 and t8 must show the customer id, the name, the approval status and the same
        // RRN as the receipt.
        assertEquals("CUS1001|SARA AHMED|Approved|" + rrn,
                text(d, R.id.t2) + "|" + text(d, R.id.t3) + "|" + text(d, R.id.t7) + "|" + text(d, R.id.t8));
    }

    @Test
    public void switchRefusalIsShownAndTheListStaysEmpty() throws Exception {
        homeActivity home = login();
        standIn.close(); // the switch restarts: the session is gone
        // A new switch may listen on another port, so the app is pointed at it. The old session is
        // unknown to it.
        standIn = StandInSwitch.start();
        Global.switchPort = standIn.port();
        home.navigateToItem(R.id.nav_item_activity);
        ActivityLogsActivity logs = next(home, ActivityLogsActivity.class);
        // The switch refuses the request, and its refusal text is shown as the alert.
        assertEquals("Session expired, please log in again", alert());
        // After the refusal the log list must have no rows.
        assertEquals(0, ((ListView) logs.findViewById(R.id.alerts)).getCount());
    }
}
