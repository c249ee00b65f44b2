/*
 * Shows the confirmation step of an e-voucher purchase from the Payment that Evoucher1Activity
 * left in the Store singleton. initView fills the masked card number, balance, operator name,
 * amount and phone from it, so fromEgateCard and money must be non-null before this screen opens.
 * Confirm starts PinActivity with the e-voucher title and the service key "evoucher", and cancel
 * runs the normal back handling.
 */
package ma.s2m.egate.agent.activities.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.global.PinActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Payment;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.utils.CustomTextView;

public class Evoucher2Activity extends BaseActivity {

    protected TextView tv_card, tv_card_balance, tv_model_commission, tv_operator, tv_amount, tv_phone_number;
    public LinearLayout linerFees;
    CustomTextView product;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_confirm:
                toStep3();
                break;
            case R.id.btn_cancel:
                onBackPressed();
                break;
        }
    }

    public void initView() {
        setContentView(R.layout.activity_etopup_2);
        setupToolbar();
        setTitle(R.string.evoucher_nav);
        setStepsHeader(4, 2, getString(R.string.msg_step_confirmation));
        Payment model = Store.getInstance().payment;

        // The fees row is hidden, and tv_model_commission is looked up but not filled here.
        linerFees = (LinearLayout) findViewById(R.id.layout9);
        linerFees.setVisibility(View.GONE);
        product = (CustomTextView) findViewById(R.id.product_id);
        product.setText(getString(R.string.etopup_product));
        tv_card = (TextView) findViewById(R.id.model_from);
        tv_card_balance = (TextView) findViewById(R.id.model_from_amount);

        tv_model_commission = (TextView) findViewById(R.id.tv_model_commission);

        tv_operator = (TextView) findViewById(R.id.model_operator);
        tv_amount = (TextView) findViewById(R.id.model_amount);
        tv_phone_number = (TextView) findViewById(R.id.et_model_phone);

        // Global.maskPAN controls how maskNumber hides the account number; the balance goes in its
        // own field.
        tv_card.setText(maskNumber(model.fromEgateCard.bankCard.getAccountNumber(), Global.maskPAN));
        tv_card_balance.setText(model.fromEgateCard.mBalance.toString());

        tv_operator.setText(model.operatorValue);
        tv_amount.setText(model.money.toString());
        tv_phone_number.setText(model.phoneNumber);
    }

    /**
     * startActivity leaves this screen on the back stack, so returning from PinActivity lands here
     * again.
     */
    public void toStep3() {
        Intent intent = new Intent(this, PinActivity.class);
        intent.putExtra(Global.NAV_EXTRA_PARAM, getString(R.string.evoucher_nav));
        intent.putExtra(Global.SERVICE_EXTRA_PARAM, "evoucher");

        startActivity(intent);
    }
}
