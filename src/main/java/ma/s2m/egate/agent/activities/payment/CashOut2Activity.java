/*
 * Shows the second, read-only confirmation step of the cash-out and lets the user go on to PIN
 * entry or back. initView reads the customer, the card, the card balance, the fee and the amount
 * from Store's payment. Step 1 must have set fromEgateCard, money and bill.commission there first.
 * Confirm opens PinActivity and cancel returns to the previous screen.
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

public class CashOut2Activity extends BaseActivity {

    /**
     * Confirm goes on to PIN entry; cancel uses the normal back navigation.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                toStep3();
                break;
            case R.id.btn_cancel:
                onBackPressed();
                break;

            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    public void initView() {
        setContentView(R.layout.activity_cashout_2);
        setupToolbar();
        setTitle(R.string.cash_out_nav);
        setStepsHeader(4, 2, getString(R.string.msg_step_confirmation));
        // Shares the Store payment that step 1 filled; nothing on this screen changes it.
        Payment model_g = Store.getInstance().payment;
        // Must run before the setText calls below, which write to the views it binds.
        findViews();
        tvModelCostumerId.setText(model_g.customerId);
        tvModelPhoneNumber.setText(model_g.phoneNumber);
        // Shows the stored account number followed by the card's currency code.
        tvModelCard.setText(model_g.fromEgateCard.bankCard.getAccountNumber()+" "+model_g.fromEgateCard.mBalance.getCurrencyUnit());
        // Shows the card's balance, not the amount being cashed out.
        tvModelFromAmount.setText(model_g.fromEgateCard.mBalance.toString());
        tvModelFullName.setText(model_g.fullname);
        tvModelCommission.setText(model_g.bill.commission.toString());
        tvModelAmount.setText(model_g.money.toString());
    }

    private TextView tvModelCostumerId;
    private TextView tvModelFullName;
    private TextView tvModelPhoneNumber;
    private TextView tvModelCard;
    private TextView tvModelFromAmount;
    private TextView tvModelCommission;
    private TextView tvModelAmount;

    private void findViews() {
        tvModelCostumerId = (TextView) findViewById(R.id.tv_model_costumer_id);
        tvModelFullName = (TextView) findViewById(R.id.tv_model_full_name);
        tvModelPhoneNumber = (TextView) findViewById(R.id.tv_model_phone_number);
        tvModelCard = (TextView) findViewById(R.id.tv_model_card);
        tvModelFromAmount = (TextView) findViewById(R.id.tv_model_from_amount);
        tvModelCommission = (TextView) findViewById(R.id.tv_model_commission);
        tvModelAmount = (TextView) findViewById(R.id.tv_model_amount);
    }

    /**
     * Passes the flow's title and the literal "cashout" to PinActivity under Global's extra keys.
     */
    public void toStep3() {
        Intent intent = new Intent(this, PinActivity.class);
        intent.putExtra(Global.NAV_EXTRA_PARAM, getString(R.string.cash_out_nav));
        intent.putExtra(Global.SERVICE_EXTRA_PARAM,"cashout");
        startActivity(intent);
    }
}
