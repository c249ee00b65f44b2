/*
 * Shows the top-up confirmation from the Payment that Etopup1Activity.gotoNextStep put in Store,
 * without changing it. Confirm opens PinActivity, and cancel just goes back.
 */
package ma.s2m.egate.agent.activities.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.global.PinActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Payment;
import ma.s2m.egate.agent.model.Store;

public class Etopup2Activity extends BaseActivity {

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                toStep3();
                break;
            case R.id.btn_cancel:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        setContentView(R.layout.activity_etopup_2);
        setupToolbar();
        setTitle(R.string.etopup_nav);
        setStepsHeader(4, 2, getString(R.string.msg_step_confirmation));
        Payment model = Store.getInstance().payment;
        TextView et_card = findViewById(R.id.model_from);
        TextView et_card_amount = findViewById(R.id.model_from_amount);
        TextView et_commission = findViewById(R.id.tv_model_commission);
        TextView et_operator = findViewById(R.id.model_operator);
        TextView et_dinomination = findViewById(R.id.model_amount);
        TextView et_phone_number = findViewById(R.id.et_model_phone);
        TextView et_total = findViewById(R.id.tv_model_total_amount);
        // Only the masked account number goes here; the balance has its own field.
        et_card.setText(maskNumber(model.fromEgateCard.bankCard.getAccountNumber(), Global.maskPAN));
        et_card_amount.setText(model.fromEgateCard.mBalance.toString());
        et_operator.setText(model.operatorValue);
        et_dinomination.setText(model.money.toString());
        et_commission.setText(model.bill.commission.toString());
        // The total is amount plus commission, e.g. IQD 5000 + IQD 250 = IQD 5250. Joda-Money's
        // plus needs both in one currency, which holds because the commission was parsed in the
        // amount's currency.
        et_total.setText(model.money.plus(model.bill.commission).toString());
        et_phone_number.setText(model.phoneNumber);
    }

    public void toStep3() {
        Intent intent = new Intent(this, PinActivity.class);
        intent.putExtra(Global.NAV_EXTRA_PARAM, getString(R.string.etopup_nav));
        // The extras carry only the step title and a service tag; the Payment itself stays in
        // Store.
        intent.putExtra(Global.SERVICE_EXTRA_PARAM, "etopup");
        startActivity(intent);
    }

}
