/*
 * Shows the final receipt screen of the cash-out from the payment held in Store, which earlier
 * steps must have filled. A payment whose successStatus() is false gets the waiting message in
 * place of the layout's status text. Back is ignored and the up arrow is hidden, so the Done
 * button, which returns to the home screen, is the only exit.
 */
package ma.s2m.egate.agent.activities.payment;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.model.Payment;
import ma.s2m.egate.agent.model.Store;

public class CashOut4Activity extends BaseActivity {

    public void onClick(View v) {
        if (v.getId() == R.id.btn_done) {
            // Passes true as the extra argument of redirectTo when returning to the home screen.
            Boolean autoLogin = true;
            redirectTo(homeActivity.class,autoLogin);
        }
    }

    TextView transactionStatus;
    TextView from;
    TextView memo;
    TextView agentNumber;
    TextView rrn;
    TextView amount;
    LinearLayout fees;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        setContentView(R.layout.activity_cashout_4);
        setTitle(R.string.cash_out_nav);
        setStepsHeader(5, 5, getString(R.string.msg_step_done));
        // The action bar can be missing, hence the null check before hiding the up arrow.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        transactionStatus = (TextView) findViewById(R.id.transaction_status);
        from = (TextView) findViewById(R.id.model_from);
        agentNumber = (TextView) findViewById(R.id.model_agent_number);
        rrn = (TextView) findViewById(R.id.model_rrn);
        amount = (TextView) findViewById(R.id.model_amount);
        memo = (TextView) findViewById(R.id.model_memo);

        final Payment model_g = Store.getInstance().payment;

        // The layout's own status text stays when successStatus() is true.
        if (!model_g.successStatus()) {
            transactionStatus.setText(getText(R.string.msg_transaction_waiting));
        }

        rrn.setText(model_g.rrn);
        // Reads fromAccount, not the fromEgateCard chosen in step 1, so fromAccount must be set on
        // the payment before this screen opens.
        from.setText(model_g.fromAccount.name);
        agentNumber.setText(model_g.agentNumber);
        amount.setText(model_g.money.toString());
        memo.setText(model_g.memo);
    }

    /**
     * Ignoring back keeps the user on the receipt until Done is pressed.
     */
    @Override
    public void onBackPressed() {
        // do-nothing: disable back button
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
