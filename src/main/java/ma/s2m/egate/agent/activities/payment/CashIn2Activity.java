/*
 * Third step: shows a read-only summary of the payment held in the Store (customer, phone, masked
 * card with its currency, and amount). Confirm opens PinActivity with the title and service name
 * of the operation, and cancel goes back a screen. The title and the service name both follow
 * Store.payment.SelectedType.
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

public class CashIn2Activity extends BaseActivity {

    private TextView tvModelCostumerId;
    private TextView tvModelFullName;
    private TextView tvModelPhoneNumber;
    private TextView tvModelCard;
    private TextView tvModelCommission;
    private TextView tvModelAmount;
    private TextView tvModelFromAmount;

    /**
     * Must run after setContentView, because findViewById looks in the layout that is currently
     * set.
     */
    private void findViews() {
        tvModelCostumerId = findViewById(R.id.tv_model_costumer_id);
        tvModelFullName = findViewById(R.id.tv_model_full_name);
        tvModelPhoneNumber = findViewById(R.id.tv_model_phone_number);
        tvModelCard = findViewById(R.id.tv_model_card);
        tvModelCommission = findViewById(R.id.tv_model_commission);
        tvModelAmount = findViewById(R.id.tv_model_amount);
    }

    /**
     * Called when one of the views of this activity is clicked
     *
     * @param v
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                toStep3();
                break;

            case R.id.btn_cancel:
                // Goes back to the previous step; this screen does not change the stored payment.
                this.onBackPressed();
                break;
        }
    }

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Inits the activity views, variables, styles, animations
     */
    public void initView() {
        setContentView(R.layout.activity_cashin_2);
        setupToolbar();
        if ("0".equals(Store.getInstance().payment.SelectedType)) {
            setTitle(R.string.cash_in_nav);
        } else {
            setTitle(R.string.cash_out_nav);
        }
        setStepsHeader(5, 3, getString(R.string.msg_step_confirmation));
        // Reads fromEgateCard and money, which the previous step must have set; if either is
        // missing, the lines below fail.
        Payment model = Store.getInstance().payment;
        findViews();
        tvModelCostumerId.setText(model.customerId);
        tvModelPhoneNumber.setText(model.phoneNumber);
        tvModelCard.setText(maskNumber(model.fromEgateCard.bankCard.getAccountNumber(), Global.maskPAN) + " " + model.fromEgateCard.mBalance.getCurrencyUnit());
        tvModelFullName.setText(model.fullname);
        // Money.toString gives the currency code and the amount, for example "IQD 12.500".
        tvModelAmount.setText(model.money.toString());
    }

    /**
     * Proceed to the third step of the operation.
     */
    public void toStep3() {
        // "0" sends the service name "cashin" with the cash-in title; any other value sends
        // "cashout" with the cash-out title.
        if ("0".equals(Store.getInstance().payment.SelectedType)) {
            Intent otpPinActivity = new Intent(this, PinActivity.class);
            otpPinActivity.putExtra(Global.NAV_EXTRA_PARAM, getString(R.string.cash_in_nav));
            otpPinActivity.putExtra(Global.SERVICE_EXTRA_PARAM, "cashin");
            startActivity(otpPinActivity);
        } else {
            Intent otpPinActivity = new Intent(this, PinActivity.class);
            otpPinActivity.putExtra(Global.NAV_EXTRA_PARAM, getString(R.string.cash_out_nav));
            otpPinActivity.putExtra(Global.SERVICE_EXTRA_PARAM, "cashout");
            startActivity(otpPinActivity);
        }
    }

}
