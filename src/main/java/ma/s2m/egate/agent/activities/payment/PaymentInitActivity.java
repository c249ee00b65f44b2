/*
 * Builds the payment entry screen: a header strip holding an image, above a list menu fragment
 * offering bill payment and e-top-up. The fragment reports taps through OnListMenuFragmentClick
 * with an item index. This activity maps that index to the first screen of the matching payment
 * flow. Each onCreate replaces the content of R.id.container with a new fragment.
 */
package ma.s2m.egate.agent.activities.payment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.fragment.ListMenuFragment;
import ma.s2m.egate.agent.model.ListMenuItem;

/**
 * Payment activity
 */
public class PaymentInitActivity extends BaseActivity implements ListMenuFragment.OnListMenuFragmentClickListener {

    /**
     * onCreate method
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // layout
        setContentView(R.layout.container_main);
        setupToolbar();
        setTitle(R.string.payment_nav);

        // top bg
        LinearLayout lImage = (LinearLayout) findViewById(R.id.l_image);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts 40 dp to pixels with the screen density; for example, 40 * 2.0 gives 80 px on a
        // density-2 screen, and the cast drops any fraction.
        int lPadding = (int) ((40 * dm.density));
        lImage.setPadding(0, lPadding, 0, 0);
        // The height 250 is in raw pixels, not dp, so the strip's physical size follows the
        // screen's density; the width fills the parent.
        lImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 250));
        lImage.setOrientation(LinearLayout.HORIZONTAL);

        // top image
        ImageView ivImg = new ImageView(this);
        ivImg.setImageResource(R.drawable.pin_bg);
        // Any exception from attaching the image is caught, so building the menu below still goes
        // ahead.
        try {
            lImage.addView(ivImg);
        } catch (Exception e) {
            e.getMessage();
        }

        // prepare list menu items and generate list fragment
        List<ListMenuItem> listMenuItems = new ArrayList<>();
        // Each entry pairs an icon drawable with a title and a subtitle string resource.
        listMenuItems.add(new ListMenuItem(R.drawable.init_payment2, R.string.msg_bill_payment, R.string.msg_bill_payment_sub));
        listMenuItems.add(new ListMenuItem(R.drawable.init_payment3, R.string.msg_etopup_payment, R.string.msg_etopup_payment_sub));

        // replace current fragment
        ListMenuFragment mF = ListMenuFragment.newInstance(listMenuItems);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, mF);
        // commit schedules the transaction rather than running it at once, so the fragment is
        // attached after this method returns.
        ft.commit();
    }

    /**
     * onClick listener
     */
    @Override
    public void OnListMenuFragmentClick(int itemId) {
        // Index 0 opens the bill payment flow and 1 the e-top-up flow; an index with no case does
        // nothing.
        switch (itemId) {
            case 0:
                redirectTo(BillPayment1Activity.class);
                break;
            case 1:
                redirectTo(Etopup1Activity.class);
                break;
            case 2:
                redirectTo(Evoucher1Activity.class);
                break;
        }
    }
}
