/*
 * Shows the send payment confirmation, step 2 of 4. It copies the Payment that
 * SendPayment1Activity put in the Store singleton into read-only views: source account name,
 * formatted balance, agent number, amount and memo. Cancel goes back through onBackPressed.
 * Confirm opens PinActivity with the send payment title and the service tag "payment" as extras,
 * while the Payment itself stays in the Store.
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

/**
 * Activity confirmation {send payment}
 */
public class SendPayment2Activity extends BaseActivity {

    // model
    protected TextView from;
    protected TextView fromAmount;
    protected TextView agentNumber;
    protected TextView amount;
    protected TextView memo;

    /**
     * onclick listener
     *
     * @param v
     */
    public void onClick(View v) {
        // Only the cancel and confirm ids are handled; any other id has no effect.
        switch (v.getId()) {
            case R.id.btn_cancel:
                onBackPressed();
                break;
            case R.id.btn_confirm:
                toStep3();
                break;
        }
    }

    /**
     * onCreate
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    /**
     * initView components
     */
    public void initView() {
        setContentView(R.layout.activity_sendpayment_2);
        setupToolbar();
        setTitle(R.string.send_payment_nav);
        setStepsHeader(4, 2, getString(R.string.msg_step_confirmation));

        // init components
        Payment payment = Store.getInstance().payment;
        from = (TextView) findViewById(R.id.model_from);
        fromAmount = (TextView) findViewById(R.id.model_from_amount);
        agentNumber = (TextView) findViewById(R.id.model_agent_number);
        amount = (TextView) findViewById(R.id.model_amount);
        memo = (TextView) findViewById(R.id.model_memo);

        // populate data
        from.setText(payment.fromAccount.name);
        // The balance is the account's own amount formatted with its currency, separate from the
        // amount being sent.
        fromAmount.setText(formatAmount(payment.fromAccount.amount, payment.fromAccount.currency));
        agentNumber.setText(payment.agentNumber);
        // Joda-Money's toString gives the currency code, then the amount, such as "USD 10.00".
        amount.setText(payment.money.toString());
        memo.setText(payment.memo);
    }

    /**
     * intent to validation view
     */
    public void toStep3() {
        // The service tag "payment" differs from the "commerceCard" tag sent by the loan flow; it
        // is the only extra that tells PinActivity which flow called it.
        Intent intent = new Intent(this, PinActivity.class);
        intent.putExtra(Global.NAV_EXTRA_PARAM, getString(R.string.send_payment_nav));
        intent.putExtra(Global.SERVICE_EXTRA_PARAM, "payment");
        startActivity(intent);
    }

}
