/*
 * Base screen that wraps every subclass in a navigation drawer. onCreate inflates the drawer
 * layout, sets the menu titles in a font from assets, ties a drawer toggle to the toolbar and
 * fills the header. Every taps on a menu item or a header view goes through navigateToItem. That
 * method maps a resource id to a screen through redirectTo, or opens the language or sign-out
 * dialog. Subclasses call super.onCreate first and then inflate their own layout into mContent.
 */
package ma.s2m.egate.agent.activities.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.activitylogs.ActivityLogsActivity;
import ma.s2m.egate.agent.activities.global.AlertsActivity;
import ma.s2m.egate.agent.activities.global.NewsActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.activities.offline.ContactFeedbackActivity;
import ma.s2m.egate.agent.activities.offline.ForexActivity;
import ma.s2m.egate.agent.activities.offline.LocationsActivity;
import ma.s2m.egate.agent.activities.payment.BillPayment1Activity;
import ma.s2m.egate.agent.activities.payment.CashIn0Activity;
import ma.s2m.egate.agent.activities.payment.CashOut0Activity;
import ma.s2m.egate.agent.activities.payment.Etopup1Activity;
import ma.s2m.egate.agent.activities.profile.ProfileActivity;
import ma.s2m.egate.agent.activities.transfer.TransferInitActivity;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.GlobalService;
import ma.s2m.egate.agent.utils.CustomTypefaceSpan;

public class NavigationActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static, so every instance shares it and a newly created screen can re-check the item last
     * chosen on an earlier one; 0 means nothing chosen yet, and onCreate then leaves the checked
     * state alone.
     */
    static int current_item=0;
    /**
     * Assigned in onCreate; opens and closes the drawer from the toolbar and the home button.
     */
    protected ActionBarDrawerToggle mToggle; // nav drawer toggle
    protected DrawerLayout mDrawer;
    /**
     * Container that subclasses inflate their own content into; onDrawerSlide shifts it sideways.
     */
    protected FrameLayout mContent;
    protected NavigationView mNavigationView;

    /**
     * Needs mNavigationView to be set, so onCreate calls it last. Each of the three header views
     * passes its own id to navigateToItem: both profile ids open ProfileActivity and the alert id
     * opens AlertsActivity.
     */
    protected void populateNavHeader() {
        View headerView = mNavigationView.getHeaderView(0);

        LinearLayout navigationMenuButton = headerView.findViewById(R.id.nav_item_profile);
        navigationMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToItem(R.id.nav_item_profile);
            }
        });
        ImageView alertButton = headerView.findViewById(R.id.nav_item_alert);
        alertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToItem(R.id.nav_item_alert);
            }
        });
        ImageView profileButton = headerView.findViewById(R.id.nav_item_profile_2);
        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToItem(R.id.nav_item_profile_2);
            }
        });
        TextView profile_name = (TextView)headerView.findViewById(R.id.profile_name);
        // The name comes from the User singleton when the drawer is built, so a later change shows
        // only when the screen is recreated.
        profile_name.setText(User.getInstance().name);
    }




    /**
     * Offers two languages; index 0 selects Arabic with the ar-IQ locale, index 1 English with
     * en-US, and en-US stays as the default for any other index.
     */
    private void openDialogLangue(){

          List<String> items = new ArrayList<String>();
          items.add("العربية");
          items.add("English");
          String[] array = items.toArray(new String[0]);

          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setItems(array, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                  Locale locale = new Locale("en", "US");
                  switch (which) {
                      case 0:
                          locale = new Locale("ar", "IQ");
                          break;
                      case 1:
                          locale = new Locale("en", "US");
                          break;
                  }
                  Currency currency = Currency.getInstance(locale);
                  String symbol = currency.getSymbol();

                  // The locale is set both as the JVM default and in the base context's resource
                  // configuration, so Locale-based formatting and resource lookups both switch.
                  Locale.setDefault(locale);
                  Configuration config = new Configuration();
                  config.locale = locale;
                  // The fresh Configuration carries only the chosen locale when it is applied over
                  // the base context's resources.
                  getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());

                  // Redirecting to home lets the next screen load its strings under the new
                  // configuration.
                  redirectTo(homeActivity.class, true);

              }
          });
          AlertDialog alertDialog = builder.create();
          alertDialog.show();

    }

    private void restartActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }


    /**
     * The id is saved in current_item before the switch. Dialog entries such as language and
     * sign-out, and ids that match no case, therefore become the checked item on the next drawer
     * too.
     */
    public void navigateToItem(int id) {
        current_item = id;

        switch (id) {
            case R.id.nav_item_profile:
                redirectTo(ProfileActivity.class);
                break;
            case R.id.nav_item_profile_2:
                redirectTo(ProfileActivity.class);
                break;
            case R.id.nav_item_profile_id:
                redirectTo(ProfileActivity.class);
                break;
            case R.id.nav_item_home:
                redirectTo(homeActivity.class,true);
                break;
            case R.id.nav_item_transfer:
                redirectTo(TransferInitActivity.class);
                break;
            case R.id.nav_item_cashin:
                redirectTo(CashIn0Activity.class);
                break;
            case R.id.nav_item_alert:
                redirectTo(AlertsActivity.class);
                break;
            case R.id.nav_item_activity:
                redirectTo(ActivityLogsActivity.class,true);
                break;
            case R.id.nav_item_cashout:
                redirectTo(CashOut0Activity.class);
                break;
            case R.id.nav_item_bill:
                redirectTo(BillPayment1Activity.class);
                break;
            case R.id.nav_item_topup:
                redirectTo(Etopup1Activity.class);
                break;
            case R.id.nav_item_location:
                redirectTo(LocationsActivity.class);
                break;
            case R.id.nav_item_contact:
                redirectTo(ContactFeedbackActivity.class,true);
                break;
            case R.id.nav_item_exchange:
                redirectTo(ForexActivity.class,true);
                break;
            case R.id.nav_item_news:
                redirectTo(NewsActivity.class,true);
                break;
            case R.id.nav_item_langue:
                openDialogLangue();

                break;
            case R.id.nav_item_signout:
                // logout the user
                AlertDialog logoutDialog = new AlertDialog.Builder(this)
                        .setTitle("Logout")
                        .setMessage(getResources().getString(R.string.deconect))
                        .setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
                            // The phone number is read for the server logout before User.destroy
                            // clears the singleton. The isLogout flag and the app-level logout
                            // follow.
                            public void onClick(DialogInterface dialog, int which) {
                                new GlobalService(NavigationActivity.this).logout(User.getInstance().phone);
                                User.destroy();
                                isLogout=true;

                                getApp().logout();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
                            // Empty handler; the dialog closes on its own when the button is
                            // tapped.
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
                break;


        }
    }
    /**
     * The typeface is loaded from assets/fonts/ with the file name taken from a string resource,
     * once for each item. The span covers the whole title, from 0 to its length.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/" + getResources().getString(R.string.fnt_regular));
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("" , font), 0 , mNewTitle.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }
    /**
     * Order matters: setContentView must come before the lookups, the toolbar must be the action
     * bar before the toggle uses it, and the header is filled last.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nav_drawer);

        // Init nav drawer elements
        mDrawer = findViewById(R.id.nav_drawer);
        mContent = findViewById(R.id.container);
        mNavigationView = findViewById(R.id.nav_view);

        // Set Custom Font
        Menu m = mNavigationView.getMenu();
        // Walks only one level deep: each top-level item's submenu items are styled first, then
        // the item itself.
        for (int i=0;i<m.size();i++) {
            MenuItem mi = m.getItem(i);

            //for applying a font to subMenu ...
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu!=null && subMenu.size() >0 ) {
                for (int j=0; j <subMenu.size();j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyFontToMenuItem(subMenuItem);
                }
            }

            applyFontToMenuItem(mi);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Shift the content along with the drawer while it slides
        mToggle = new ActionBarDrawerToggle(this, mDrawer, toolbar,
                R.string.nav_item_open, R.string.nav_item_close) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // The content follows the drawer by its width times the open fraction. For
                // example, a 300px drawer at slideOffset 0.5 moves the content 150px right, and at
                // 1.0 it moves it the full 300px.
                float moveFactor = (mNavigationView.getWidth() * slideOffset);
                mContent.setTranslationX(moveFactor);
            }
        };

        //Handle Menu Back ...
        mDrawer.addDrawerListener(mToggle);
        // Brings the toolbar's drawer indicator into line with the drawer's current open or closed
        // state.
        mToggle.syncState();

        // Init nav drawer click event
        mNavigationView.setNavigationItemSelectedListener(this);
        //set Checked item ...
        if ( current_item != 0)
            mNavigationView.setCheckedItem(current_item);

        populateNavHeader();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button tap to open or close the drawer; any other item goes
        // to the base class.
        if (mToggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    @SuppressWarnings("StatementWithEmptyBody")
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer is closed before navigating. Returning true marks the tapped item as
        // selected.
        int id = item.getItemId();

        //Close Drawer..
        mDrawer.closeDrawer(GravityCompat.START);
        //Navigate to the destination ...
        navigateToItem(id);
        return true;
    }

    @Override
    public void onBackPressed() {
        // While the drawer is open, back only closes it and does not leave the screen.
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
