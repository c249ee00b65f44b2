/*
 * Shows the loan payment confirmation, step 2 of 4, by copying the Payment held in the Store
 * singleton into read-only text views: source account name, formatted balance, loan number, amount
 * and memo. The Payment and its fromAccount and money must already be in the Store before this
 * screen is created, because initView uses them without null checks. Cancel goes back through
 * onBackPressed. Confirm opens PinActivity with the loan payment title and the service tag
 * "commerceCard" as extras.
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
 * Activity confirmation {loan payment}
 */
public class LoanPayment2Activity extends BaseActivity {

    // model
    protected TextView from;
    protected TextView fromAmount;
    protected TextView loanNumber;
    protected TextView amount;
    protected TextView memo;

    /**
     * onclick listener
     *
     * @param v
     */
    public void onClick(View v) {
        // Only the cancel and confirm ids are handled; a tap on any other view with this handler
        // does nothing.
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
        setContentView(R.layout.activity_loanpayment_2);
        setupToolbar();
        setTitle(R.string.loan_payment_nav);
        setStepsHeader(4, 2, getString(R.string.msg_step_confirmation));

        // init components
        Payment payment = Store.getInstance().payment;
        from = (TextView) findViewById(R.id.model_from);
        fromAmount = (TextView) findViewById(R.id.model_from_amount);
        loanNumber = (TextView) findViewById(R.id.model_loan_number);
        amount = (TextView) findViewById(R.id.model_amount);
        memo = (TextView) findViewById(R.id.model_memo);

        // populate data
        from.setText(payment.fromAccount.name);
        // The balance comes from the account's amount and currency through formatAmount, not from
        // the payment's own amount.
        fromAmount.setText(formatAmount(payment.fromAccount.amount, payment.fromAccount.currency));
        loanNumber.setText(payment.loanNumber);
        // Joda-Money's toString prints the currency code, then the amount, such as "USD 10.00".
        amount.setText(payment.money.toString());
        memo.setText(payment.memo);
    }

    /**
     * intent to validation view
     */
    public void toStep3() {
        // The intent carries only the title and the service tag; the Payment itself stays in the
        // Store.
        Intent intent = new Intent(this, PinActivity.class);
        intent.putExtra(Global.NAV_EXTRA_PARAM, getString(R.string.loan_payment_nav));
        intent.putExtra(Global.SERVICE_EXTRA_PARAM, "commerceCard");
        startActivity(intent);
    }
}
