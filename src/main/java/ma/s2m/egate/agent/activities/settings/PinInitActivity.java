/*
 * Entry screen for PIN settings: it shows a header image above a two-item menu fragment and opens
 * PIN change or PIN recovery according to the tapped position.
 */
package ma.s2m.egate.agent.activities.settings;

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

public class PinInitActivity extends BaseActivity implements ListMenuFragment.OnListMenuFragmentClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_main);
        setupToolbar();
        setTitle(R.string.pin_nav);

        LinearLayout image = findViewById(R.id.l_image);
        // Converts 40 dp to pixels, e.g. a density of 2.0 gives 80 px of top padding.
        int paddingPx = (int) (40 * this.getResources().getDisplayMetrics().density);
        image.setPadding(0, paddingPx, 0, 0);
        // Height 250 is in raw pixels, not scaled by density, and these params replace the
        // container's existing layout params.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 250);
        image.setLayoutParams(lp);
        image.setOrientation(LinearLayout.HORIZONTAL);

        ImageView images = new ImageView(this);
        images.setImageResource(R.drawable.pin_bg);

        // Any exception from addView is caught and not rethrown, so the menu below is still set
        // up.
        try {
            image.addView(images);
        } catch ( Exception e) {
            e.getMessage();
        }


        List<ListMenuItem> menuItems = new ArrayList<ListMenuItem>();
        // Insertion order fixes the positions handled in OnListMenuFragmentClick: 0 is change, 1
        // is forgot.
        menuItems.add(new ListMenuItem(R.string.msg_change_pin, R.string.msg_change_pin_cell));
        menuItems.add(new ListMenuItem(R.string.msg_forgot_pin, R.string.msg_forgot_pin_cell));

        ListMenuFragment listMenuFragment = ListMenuFragment.newInstance(menuItems);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, listMenuFragment);
        ft.commit();

    }

    @Override
    public void OnListMenuFragmentClick(int position) {
        // Positions other than 0 and 1 do nothing.
        switch (position) {
            case 0:
                redirectTo(PinChange1Activity.class);
                break;
            case 1:
                redirectTo(PinForgot1Activity.class);
                break;
        }
    }
}
