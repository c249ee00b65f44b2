/*
 * Shows the result of the loan payment flow, step 4 of 4, from the Payment in the Store singleton:
 * status line, reference number (rrn), source account name, loan number, amount and memo. The back
 * key is swallowed and the up arrow is hidden, so the done button is the way out offered here.
 * That button redirects to the home screen, passing true to redirectTo.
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
 * Activity = Loan payment Result
 */
public class LoanPayment4Activity extends BaseActivity {

    // model
    TextView transactionStatus;
    TextView from;
    TextView loanNumber;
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
        setContentView(R.layout.activity_loanpayment_4);
        setupToolbar();
        setTitle(R.string.loan_payment_nav);
        setStepsHeader(4, 4, getString(R.string.msg_step_done));
        // getSupportActionBar returns null when no action bar is attached, so the check keeps the
        // call from crashing.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // init components
        transactionStatus = (TextView) findViewById(R.id.transaction_status);
        from = (TextView) findViewById(R.id.model_from);
        loanNumber = (TextView) findViewById(R.id.model_loan_number);
        rrn = (TextView) findViewById(R.id.model_rrn);
        amount = (TextView) findViewById(R.id.model_amount);
        memo = (TextView) findViewById(R.id.model_memo);

        // populate data
        Payment payment = Store.getInstance().payment;
        // The status text is replaced with the waiting message only when successStatus is false;
        // otherwise the text from the layout stays.
        if (!payment.successStatus())
            transactionStatus.setText(getText(R.string.msg_transaction_waiting));
        rrn.setText(payment.rrn);
        from.setText(payment.fromAccount.name);
        loanNumber.setText(payment.loanNumber);
        amount.setText(payment.money.toString());
        memo.setText(payment.memo);
    }

    /**
     * disable back button
     */
    @Override
    public void onBackPressed() {
        // The empty body discards the back press, so the back key cannot take the user to earlier
        // steps of the flow.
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
        // Returning true without inflating a menu resource leaves the options menu empty.
        return true;
    }
}
