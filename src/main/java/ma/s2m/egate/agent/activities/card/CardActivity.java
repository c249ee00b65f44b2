/*
 * Shows the details of the card held in Store.getInstance().egateCard and routes its actions.
 * initView reads the card once into a field and fills the name, masked number, status, balance,
 * type, expiry and renew/opposed labels. It also sets the action labels from the card's state, and
 * onClick uses the same field to choose where each button leads. Default, block and activate go
 * through PinActivity with a nav title and a service code as extras. Transactions and restrictions
 * open directly.
 */
package ma.s2m.egate.agent.activities.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.global.AlertsActivity;
import ma.s2m.egate.agent.activities.global.NewsActivity;
import ma.s2m.egate.agent.activities.global.PinActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.activities.offline.ContactFeedbackActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.EgateCard;
import ma.s2m.egate.agent.model.Store;

public class CardActivity extends BaseActivity {

    /**
     * Read from Store once in initView and used by onClick, so if Store is pointed at another card
     * later, this screen keeps the first one.
     */
    private EgateCard egateCard;

    void initView() {
        egateCard = Store.getInstance().egateCard;
        setContentView(R.layout.activity_card);
        setupToolbar();
        setTitle(R.string.card_details_nav);

        // Block screenshots and recents previews of the card details
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        TextView tv_card_name = findViewById(R.id.card_name);
        TextView tv_card_number = findViewById(R.id.card_number);
        ImageView tv_card_status = findViewById(R.id.card_status);
        TextView tv_balance = findViewById(R.id.tv_model_balance);
        ImageView tv_card_type_img = findViewById(R.id.card_type);
        TextView tv_status = findViewById(R.id.tv_status);
        TextView tv_card_type_text = findViewById(R.id.card_type_txt);
        TextView tv_card_expiry = findViewById(R.id.card_expiry);


        TextView tv_card_renew = findViewById(R.id.card_renew);
        TextView tv_card_opposed = findViewById(R.id.card_opposed);

        TextView tv_action_1 = findViewById(R.id.card_action_1);
        TextView tv_action_2 = findViewById(R.id.card_action_2);
        TextView tv_action_3 = findViewById(R.id.card_action_3);
        TextView tv_action_4 = findViewById(R.id.card_action_4);

        ImageView tv_img_v = findViewById(R.id.imageView1);
        tv_img_v.setImageDrawable(getResources().getDrawable(R.drawable.home_n));
        // The second action toggles: a blocked card offers activation and any other card offers
        // blocking, matching the service code chosen in onClick.
        if (egateCard.isBlock()) {
            tv_action_2.setText(R.string.active_btn);
        } else {
            tv_action_2.setText(R.string.block_btn);
        }

        tv_card_name.setText(egateCard.bankCard.getCardHolderName());
        tv_card_number.setText(maskNumber(egateCard.bankCard.getAccountNumber(), "#### #### #### ####"));

        // The checks run in this order, so a default card shows the default star and label even if
        // it is also active or blocked. A card that is none of the three keeps the layout's own
        // status image, text and first-action label.
        if (egateCard.asDefault) {
            tv_card_status.setImageDrawable(getResources().getDrawable(R.drawable.star));
            tv_balance.setTextColor(getResources().getColor(R.color.color_yellow));
            tv_action_1.setText(getResources().getText(R.string.issetasdefault_btn));
            tv_status.setText(R.string.asdefault_btn);
            tv_status.setTextColor(getResources().getColor(R.color.color_yellow));
        } else if (egateCard.isActive()) {
            tv_card_status.setImageDrawable(getResources().getDrawable(R.drawable.ok));
            tv_balance.setTextColor(getResources().getColor(R.color.color_green));
            tv_action_1.setText(getResources().getText(R.string.setasdefault_btn));
            tv_status.setText(R.string.active_status);
            tv_status.setTextColor(getResources().getColor(R.color.color_green));
        } else if (egateCard.isBlock()) {
            tv_card_status.setImageDrawable(getResources().getDrawable(R.drawable.none));
            tv_balance.setTextColor(getResources().getColor(R.color.color_red));
            tv_status.setText(R.string.block_status);
            tv_status.setTextColor(getResources().getColor(R.color.color_red));
        }
        tv_balance.setText(egateCard.mBalance.toString());
        tv_balance.setTextColor(getResources().getColor(R.color.color_green));

        LinearLayout l2 = findViewById(R.id.layout2);
        // Only the exact value "Y" selects the virtual label and card background; every other
        // value gets the card_traval label and background.
        if (egateCard.cardType.equals("Y")) {
            tv_card_type_text.setText(R.string.card_virtual);
            l2.setBackground(getResources().getDrawable(R.drawable.card));
        } else {
            tv_card_type_text.setText(R.string.card_traval);
            l2.setBackground(getResources().getDrawable(R.drawable.card_traval));
        }
        tv_card_expiry.setText(formatDateExpiryENGLISH(egateCard.bankCard.getExpirationDateAsDate()));


        // Builds a resource name from the field's value, e.g. renew "Y" looks up "msg_Y"; opposed
        // works the same way.
        tv_card_renew.setText(getStringResourceByName("msg_" + egateCard.renew));
        tv_card_opposed.setText(getStringResourceByName("msg_" + egateCard.opposed));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void onClick(View v) {
        // Built on each click but started only by the first two card actions; the other cases
        // ignore it.
        Intent intent = new Intent(this, PinActivity.class);
        int id = v.getId();

        switch (id) {
            case R.id.btn_footer_1:
                redirectTo(homeActivity.class, true);
                break;
            case R.id.btn_footer_2:
                redirectTo(NewsActivity.class);
                break;
            case R.id.btn_footer_3:
                redirectTo(AlertsActivity.class);
                break;
            case R.id.btn_footer_4:
                redirectTo(ContactFeedbackActivity.class);
                break;
            case R.id.card_action_1:
                // Does nothing when the card is already the default. Otherwise PinActivity
                // receives the upper-cased set-as-default label and the code "cardasdefault".
                if (!egateCard.asDefault) {
                    intent.putExtra(Global.NAV_EXTRA_PARAM, getString(R.string.setasdefault_btn).toUpperCase());
                    intent.putExtra(Global.SERVICE_EXTRA_PARAM, "cardasdefault");
                    startActivity(intent);
                }
                break;
            case R.id.card_action_2:
                // Sends "cardactive" for a blocked card and "cardblock" otherwise, so the request
                // always reverses the current state.
                if (egateCard.isBlock()) {
                    intent.putExtra(Global.NAV_EXTRA_PARAM, getString(R.string.active_card_nav));
                    intent.putExtra(Global.SERVICE_EXTRA_PARAM, "cardactive");
                } else {
                    intent.putExtra(Global.NAV_EXTRA_PARAM, getString(R.string.block_card_nav));
                    intent.putExtra(Global.SERVICE_EXTRA_PARAM, "cardblock");
                }
                startActivity(intent);
                break;
            case R.id.card_action_3:
                redirectTo(CardTransactionsActivity.class);
                break;
            case R.id.card_action_4:
                redirectTo(CardRestrictionActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar item opens the same transactions screen as card_action_3; other items go to
        // the base class.
        if (id == R.id.toolbar_menu_1) {
            redirectTo(CardTransactionsActivity.class);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
