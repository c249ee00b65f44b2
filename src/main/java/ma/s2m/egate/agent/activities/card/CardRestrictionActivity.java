package ma.s2m.egate.agent.activities.card;

import android.os.Bundle;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.EgateCard;
import ma.s2m.egate.agent.model.Store;

/**
 * Restrictions of the card chosen on CardActivity (Store.egateCard): its status and its
 * opposition and renewal flags. It sends no request; Up and back return to the card.
 */
public class CardRestrictionActivity extends BaseActivity {

    private EgateCard egateCard;

    void initView() {
        egateCard = Store.getInstance().egateCard;
        setContentView(R.layout.activity_card_restriction);
        setupToolbar();
        setTitle(R.string.card_restriction_nav);

        TextView tv_card_name = findViewById(R.id.card_name);
        TextView tv_card_number = findViewById(R.id.card_number);
        TextView tv_status = findViewById(R.id.tv_status);
        TextView tv_card_opposed = findViewById(R.id.card_opposed);
        TextView tv_card_renew = findViewById(R.id.card_renew);

        tv_card_name.setText(egateCard.bankCard.getCardHolderName());
        tv_card_number.setText(maskNumber(egateCard.bankCard.getAccountNumber(), Global.maskPAN));

        // Same order as CardActivity: a default card shows as default even if it is also active.
        if (egateCard.asDefault) {
            tv_status.setText(R.string.asdefault_btn);
        } else if (egateCard.isActive()) {
            tv_status.setText(R.string.active_status);
        } else if (egateCard.isBlock()) {
            tv_status.setText(R.string.block_status);
        }

        // Looked up by name as on CardActivity, e.g. "msg_1".
        tv_card_opposed.setText(getStringResourceByName("msg_" + egateCard.opposed));
        tv_card_renew.setText(getStringResourceByName("msg_" + egateCard.renew));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
}
