/*
 * Shows the result of the send payment flow, step 4 of 4, from the Payment in the Store singleton:
 * status, reference number (rrn), source account name, agent number, amount and memo. The back key
 * is swallowed and the up arrow is hidden, leaving the done button as the way out. That button
 * redirects to the home screen, passing true to redirectTo.
 */
package ma.s2m.egate.agent.activities.payment;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.model.Payment;
import ma.s2m.egate.agent.model.Store;

/**
 * Activity = Send payment Result
 */
public class SendPayment4Activity extends BaseActivity {

    // model
    TextView transactionStatus;
    TextView from;
    TextView agentNumber;
    TextView rrn;
    TextView amount;
    TextView memo;

    /**
     * onclick listener
     *
     * @param v
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                redirectTo(homeActivity.class, true);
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
        setContentView(R.layout.activity_sendpayment_4);
        setTitle(R.string.transactions_nav);
        setTitle(R.string.loan_payment_nav);
        setStepsHeader(4, 4, getString(R.string.msg_step_done));
        // getSupportActionBar is null when no action bar is attached, so the check comes before
        // hiding the up arrow.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // init components
        transactionStatus = (TextView) findViewById(R.id.transaction_status);
        from = (TextView) findViewById(R.id.model_from);
        agentNumber = (TextView) findViewById(R.id.model_agent_number);
        rrn = (TextView) findViewById(R.id.model_rrn);
        amount = (TextView) findViewById(R.id.model_amount);
        memo = (TextView) findViewById(R.id.model_memo);

        // populate data
        Payment payment = Store.getInstance().payment;
        // The waiting message replaces the status only when successStatus is false; a successful
        // payment keeps the layout's text.
        if (!payment.successStatus())
            transactionStatus.setText(getText(R.string.msg_transaction_waiting));
        // rrn is shown exactly as held in the Payment, with no formatting.
        rrn.setText(payment.rrn);
        from.setText(payment.fromAccount.name);
        agentNumber.setText(payment.agentNumber);
        amount.setText(payment.money.toString());
        memo.setText(payment.memo);
    }

    /**
     * disable back button
     */
    @Override
    public void onBackPressed() {
        // The empty body ignores the back key, so the user cannot step back into the confirmation
        // or PIN screens from here.
        return;
    }

    /**
     * disable menu in the upper right corner
     *
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no menu inflated keeps the options menu empty.
        return true;
    }

}
