/*
 * Shows the transfer entry menu: a banner image at the top, then a ListMenuFragment with two
 * options, inter-card transfer and third-party card transfer. It also starts loading the agent's
 * cards through AccountsService. The reply reaches doSuccess, which parses it so that the
 * following screens can offer those cards. A tap on an option is mapped by its position to the
 * first screen of the chosen flow.
 */
package ma.s2m.egate.agent.activities.transfer;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.NavigationActivity;
import ma.s2m.egate.agent.fragment.ListMenuFragment;
import ma.s2m.egate.agent.model.ListMenuItem;
import ma.s2m.egate.agent.service.AccountsService;

public class TransferInitActivity extends NavigationActivity implements ListMenuFragment.OnListMenuFragmentClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_main);
        setupToolbar();
        setTitle(R.string.transfer_nav);

        LinearLayout parentLayout = findViewById(R.id.l_image);
        int paddingDp = 40;
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to pixels: at density 2.0, 40 dp gives 80 px of top padding.
        int paddingPixel = (int)(paddingDp * density);
        parentLayout.setPadding(0, paddingPixel, 0, 0);

        // The height 250 is in raw pixels, not dp, so the banner's physical size changes with
        // screen density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,250);
        parentLayout.setLayoutParams(layoutParams);
        parentLayout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imageView=new ImageView(this);
        imageView.setImageResource(R.drawable.transfer_bg);
        try {
            parentLayout.addView(imageView);

        }catch (Exception ex){
            ex.getMessage();
        }


        List<ListMenuItem> items = new ArrayList<>();
        items.add(new ListMenuItem(R.string.inter_card_title, R.string.inter_card_subtitle));
        items.add(new ListMenuItem(R.string.third_card_title, R.string.third_card_subtitle));
        ListMenuFragment listMenuFragment = ListMenuFragment.newInstance(items);
        // Begin the transaction
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replace the contents of the container with the new fragment
        ft.replace(R.id.container, listMenuFragment);
        // Complete the changes added above
        ft.commit();
        // The transfer steps offer the agent's own cards (User.egateCards), so they are loaded here.
        new AccountsService(this).getCards();
    }

    @Override
    public void doSuccess(String response, String code) {
        // Parses the card list requested at the end of onCreate.
        new AccountsService(this).parseCards(response);
    }

    @Override
    public void OnListMenuFragmentClick(int position) {
        // Positions follow the order the items were added above, and any other position does
        // nothing.
        switch (position) {
            case 0:
                redirectTo(TransferInterCard1Activity.class);
                break;
            case 1:
                redirectTo(TransferThirdCard1Activity.class);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
