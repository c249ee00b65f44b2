/*
 * Tests the contact, exchange and locations screens, which are reached from LoginActivity before
 * login and from the home drawer after it. The tests check the data each screen loads from the
 * switch, the intents its buttons start, which Robolectric records instead of launching, and the
 * form checks. pick reopens a picker until the switch's currency list has loaded. rows renders
 * every adapter row and joins one field's texts. One test starts its own StandInSwitch with the
 * contact rows removed and points Global.switchPort at it to see the screen with no contact.
 */
package ma.s2m.egate.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.activities.offline.ContactFeedbackActivity;
import ma.s2m.egate.agent.activities.offline.ForexActivity;
import ma.s2m.egate.agent.activities.offline.LocationsActivity;
import ma.s2m.egate.agent.activities.offline.LoginActivity;
import ma.s2m.egate.agent.config.Global;

public class ContactJobsTest extends JobTest {

    /** Opens a picker until it lists the switch's items (IQD, USD, EUR), and picks item i. */
    static void pick(Activity a, int id, int i) {
        // The click sits inside the wait so the picker is reopened on each poll: until the reply
        // comes, the latest dialog is a progress dialog or a list without its three items.
        await(() -> {
            click(a, id);
            Dialog d = ShadowDialog.getLatestDialog();
            return !(d instanceof ProgressDialog) && ((AlertDialog) d).getListView().getCount() == 3;
        });
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(i);
    }

    /** The Intent the click starts. */
    static Intent started(Activity a, int id) {
        click(a, id);
        // Robolectric returns null here when the click starts nothing, which the no-contacts test
        // relies on.
        return shadowOf(a).getNextStartedActivity();
    }

    /** The texts of a field of the list's rows, once it shows n rows. */
    static String rows(Activity a, int n, int field) {
        ListView list = a.findViewById(R.id.locations);
        // The adapter's count is used, not the visible children, so rows off screen are read too.
        await(() -> list.getAdapter().getCount() == n);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Each row is built with a null convertView and its text ends with ';', giving for
            // example "0.0;6.805;" for the first two distances.
            s.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(field)).getText()).append(';');
        }
        return s.toString();
    }

    @Test
    public void contactBeforeLoginShowsSupportLinksAndThanksForRating() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_contact);
        ContactFeedbackActivity c = next(login, ContactFeedbackActivity.class);
        // The phone field fills only after the switch replies, so the checks wait for it.
        await(() -> !text(c, R.id.contact_phone).isEmpty());
        assertEquals("Agent support", text(c, R.id.contact_from));
        assertEquals("+9647809990000", text(c, R.id.contact_phone));
        // The home footer button is absent when the screen is opened from the login screen.
        assertNull(c.findViewById(R.id.btn_footer_1)); // no home button without a session

        Intent dial = started(c, R.id.btn_call);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+9647809990000", dial.getDataString());
        Intent view = null;
        // Each social button must start a VIEW intent; only the last one's address is checked
        // after the loop.
        for (int id : new int[] {R.id.btn_footer_instagram, R.id.btn_footer_linkdin, R.id.btn_footer_twitter,
                R.id.btn_footer_youtube, R.id.btn_footer_facebook}) {
            view = started(c, id);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
        }
        assertEquals("https://www.facebook.com/examplecompany", view.getDataString());

        // A mail app's compose activity is registered for SEND with text/html, so the send intent
        // the screen builds has something to resolve to.
        ResolveInfo gmail = new ResolveInfo();
        gmail.activityInfo = new ActivityInfo();
        gmail.activityInfo.packageName = "com.google.android.gm";
        gmail.activityInfo.name = "com.google.android.gm.ComposeActivityGmail";
        shadowOf(c.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/html"), gmail);
        type(c, R.id.contact_subject, "Printer");
        type(c, R.id.contact_message, "The receipt printer is out of paper.");
        Intent mail = started(c, R.id.btn_send);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Only the first recipient in the address array is checked.
        assertEquals("support@agent.example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Printer", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        ((RatingBar) c.findViewById(R.id.rate_stars)).setRating(4);
        type(c, R.id.rate_message, "Quick answers");
        click(c, R.id.btn_rate);
        assertEquals(c.getString(R.string.msg_contact_0_success), alert());

        // The up button in the toolbar finishes the screen.
        shadowOf(c).clickMenuItem(android.R.id.home);
        assertTrue(c.isFinishing());
    }

    /** With no contacts from the switch the screen stays open, with no one to call. */
    @Test
    public void contactWithNoContactsStaysOpen() throws Exception {
        // The switch's data file is found two folders above its TLS folder. Lines naming the
        // support contact are dropped from a copy, so the switch has no contact to send.
        File base = StandInSwitch.tlsDir().getParentFile().getParentFile();
        List<String> seed = Files.readAllLines(new File(base, "stubs/agentswitch/switch-data.txt").toPath());
        seed.removeIf(l -> l.startsWith("Agent support|"));
        // The copy is a temporary file, deleted when the JVM exits.
        File data = File.createTempFile("switch-data", ".txt");
        data.deleteOnExit();
        Files.write(data.toPath(), seed);
        // try-with-resources closes this switch at the end, and Global.switchPort makes the app
        // send its requests to it.
        try (StandInSwitch none = StandInSwitch.start(data)) {
            Global.switchPort = none.port();
            LoginActivity login = start(LoginActivity.class);
            click(login, R.id.btn_contact);
            ContactFeedbackActivity c = next(login, ContactFeedbackActivity.class);
            // No text will appear to wait on, so the test waits until the request's progress
            // dialog has closed.
            await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                    && !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("", text(c, R.id.contact_from));
            // With no number loaded, the call button starts no intent.
            assertNull(started(c, R.id.btn_call));
        }
    }

    @Test
    public void contactFormRefusesEmptySubjectAndMessage() {
        homeActivity home = login();
        // After login the same contact screen opens from the drawer.
        home.navigateToItem(R.id.nav_item_contact);
        ContactFeedbackActivity c = next(home, ContactFeedbackActivity.class);
        await(() -> !text(c, R.id.contact_phone).isEmpty());
        // Both empty fields get an error, and no mail intent is started.
        click(c, R.id.btn_send);
        assertNotNull(((EditText) c.findViewById(R.id.contact_subject)).getError());
        assertNotNull(((EditText) c.findViewById(R.id.contact_message)).getError());
        assertNull(shadowOf(c).getNextStartedActivity());
    }

    @Test
    public void forexConvertsAtTheSwitchRates() {
        homeActivity home = login();
        home.navigateToItem(R.id.nav_item_exchange);
        ForexActivity f = next(home, ForexActivity.class);
        // Item 1 to item 2 of the list in the helper's order converts USD to EUR; the expected
        // result comes from the switch's rates.
        pick(f, R.id.model_from, 1);
        pick(f, R.id.model_to, 2);
        type(f, R.id.model_amount, "100");
        click(f, R.id.btn_continue);
        await(() -> !text(f, R.id.model_converted_amount).isEmpty());
        assertEquals("EUR 92.25", text(f, R.id.model_converted_amount));
    }

    @Test
    public void forexBeforeLoginRefusesAnEmptyAmount() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_exchange);
        ForexActivity f = next(login, ForexActivity.class);
        // Only the currencies are picked; the amount field stays empty.
        pick(f, R.id.model_from, 0);
        pick(f, R.id.model_to, 1);
        click(f, R.id.btn_continue);
        assertNotNull(((EditText) f.findViewById(R.id.model_amount)).getError());
        // The converted amount must stay blank when the amount is refused.
        assertEquals("", text(f, R.id.model_converted_amount));
    }

    @Test
    public void locationsListsPlacesNearestFirst() {
        homeActivity home = login();
        // The location permission is granted and a last known GPS fix is set, so the screen
        // measures distances from that point.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(33.32);
        here.setLongitude(44.35);
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        home.navigateToItem(R.id.nav_item_location);
        LocationsActivity l = next(home, LocationsActivity.class);
        // Places are sorted by distance, nearest first.
        assertEquals("ATM Mansour;ATM Karrada;Main Branch;Ali Exchange;", rows(l, 4, R.id.model_name));
        // Only the first two distances are checked: the first place sits at the fix itself.
        assertTrue(rows(l, 4, R.id.model_distance).startsWith("0.0;6.805;"));
    }

    @Test
    public void locationsBeforeLoginWithoutPermissionListsDistancesFromZero() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_locations);
        LocationsActivity l = next(login, LocationsActivity.class);
        // The permissions the screen last asked for are read back and each is answered as denied,
        // with request code 1.
        String[] asked = shadowOf(l).getLastRequestedPermission().requestedPermissions;
        l.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // With no fix the distances are large and are checked in full, in the list's order.
        assertEquals("5927.41;5932.347;5932.549;5932.359;", rows(l, 4, R.id.model_distance));
    }
}
