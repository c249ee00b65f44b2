/*
 * Changes the app language from the drawer and checks the dashboard reopens with its Arabic title.
 * The choice changes the process-wide default locale and the application's resources, so an @After
 * step restores US English for later tests.
 */
package ma.s2m.egate.agent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Configuration;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ma.s2m.egate.agent.activities.home.homeActivity;

public class LanguageTest extends JobTest {

    @After
    public void backToEnglish() {
        Locale.setDefault(Locale.US);
        Configuration config = new Configuration();
        config.locale = Locale.US;
        RuntimeEnvironment.getApplication().getResources().updateConfiguration(config, null);
    }

    @Test
    public void drawerLanguageReloadsHomeInArabic() {
        homeActivity home = login();
        home.navigateToItem(R.id.nav_item_langue);
        AlertDialog choice = (AlertDialog) dialog();
        // Item 0 of the language dialog is expected to be Arabic.
        shadowOf(choice.getListView()).performItemClick(0);
        homeActivity arabic = next(home, homeActivity.class);
        assertEquals("الرئيسية", arabic.getTitle().toString());
    }
}
