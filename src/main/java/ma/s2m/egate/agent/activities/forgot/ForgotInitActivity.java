/*
 * Shows the first screen of the recovery flow: a banner image above a two-item menu, hosted in a
 * ListMenuFragment placed in the container view. onCreate builds the layout, the image strip and
 * the menu items in that order. The fragment reports taps back through OnListMenuFragmentClick,
 * which maps the tapped position to the username or password question screen. It also passes a
 * title string that those screens show and later compare.
 */
package ma.s2m.egate.agent.activities.forgot;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.fragment.ListMenuFragment;
import ma.s2m.egate.agent.model.ListMenuItem;

public class ForgotInitActivity extends BaseActivity implements ListMenuFragment.OnListMenuFragmentClickListener {

    // ===========================================================
    // onCreate
    // ===========================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set layout
        setContentView(R.layout.container_main);
        setupToolbar();

        setTitle(R.string.forgot_nav);

        LinearLayout l_image = (LinearLayout) findViewById(R.id.l_image);
        // Density converts dp to pixels: at density 2.0 the 40 dp top padding becomes 80 px.
        final float scale = this.getResources().getDisplayMetrics().density;
        int paddingPixel = (int) (40 * scale);
        l_image.setPadding(0, paddingPixel, 0, 0);

        // The 250 height is in raw pixels and is not scaled by density, unlike the padding above.
        LinearLayout.LayoutParams mp =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        250
                );
        l_image.setLayoutParams(mp);
        l_image.setOrientation(LinearLayout.HORIZONTAL);


        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.pin_bg);
        try {
            l_image.addView(imageView);
        } catch (Exception ex) {
            ex.getMessage();
        }

        // Load menu
        List<ListMenuItem> action_items = new ArrayList<ListMenuItem>();
        // Item order fixes the positions handled in OnListMenuFragmentClick: index 0 is the
        // username item and index 1 is the password item.
        action_items.add(new ListMenuItem(
                R.drawable.init_user1,
                R.string.msg_forgot_username,
                R.string.msg_forgot_username_cell)
        );
        action_items.add(new ListMenuItem(
                R.drawable.init_password1,
                R.string.msg_forgot_password,
                R.string.msg_forgot_password_cell)
        );

        // Init Fragment
        ListMenuFragment list_menu_fragment = ListMenuFragment.newInstance(action_items);

        // Send Fragment to container
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, list_menu_fragment);
        fragmentTransaction.commit();
    }

    // ===========================================================
    // OnClick Menu Item
    // ===========================================================
    @Override
    public void OnListMenuFragmentClick(int position) {
        // Positions other than 0 and 1 fall through and do nothing. The title passed here becomes
        // NAV_EXTRA_PARAM on the next screen, and ForgotLogin2_Question_Activity compares it with
        // forgot_username_nav to choose its service name.
        switch (position) {
            case 0:
                redirectTo(ForgotLogin2_Question_Activity.class, getString(R.string.forgot_username_nav));
                break;
            case 1:
                redirectTo(ForgotPassword2_Question_Activity.class, getString(R.string.forgot_password_nav));
                break;
        }
    }

}
