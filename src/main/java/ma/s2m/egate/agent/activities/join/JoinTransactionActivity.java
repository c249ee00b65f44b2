/*
 * Shows step 2 of 4 of the join flow, where the user confirms the selected transaction. It
 * displays the service label, amount, message and account of the JoinTransaction held in Store.
 * Both action buttons open PinActivity with the same navigation title. They differ only in the
 * service extra they pass: "joinactivate" or "joindelete". Cancel returns to the previous screen.
 */
package ma.s2m.egate.agent.activities.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.global.PinActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.JoinTransaction;
import ma.s2m.egate.agent.model.Store;

public class JoinTransactionActivity extends BaseActivity  {

    /**
     * The fields are protected so subclasses can reach the same bound views.
     */
    protected TextView amount, mti, account, message;

    public void onClick(View v) {
        // The intent is built before the switch, so it is created even for cancel, where it is
        // never started.
        Intent intent = new Intent(this, PinActivity.class);

        switch (v.getId()) {
            case R.id.btn_cancel:
                onBackPressed();
                break;
            case R.id.btn_action_1:
                intent.putExtra(Global.NAV_EXTRA_PARAM, getString(R.string.transaction_to_validate_nav));
                // This service string tells PinActivity which operation the entered PIN is for.
                // btn_action_2 below passes "joindelete" instead.
                intent.putExtra(Global.SERVICE_EXTRA_PARAM, "joinactivate");
                startActivity(intent);
                break;
            case R.id.btn_action_2:
                intent.putExtra(Global.NAV_EXTRA_PARAM, getString(R.string.transaction_to_validate_nav));
                intent.putExtra(Global.SERVICE_EXTRA_PARAM, "joindelete");
                startActivity(intent);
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
        setContentView(R.layout.activity_join_transaction);
        setupToolbar();
        setTitle(R.string.transaction_to_validate_nav);
        // This is step 2 of 4. JoinAction4Activity shows step 4 of 4.
        setStepsHeader(4, 2, getString(R.string.msg_step_confirmation));
        // This relies on JoinTransactionsActivity.onItemClick having stored the tapped row in
        // Store first.
        JoinTransaction trn = Store.getInstance().joinTransaction;
        amount = (TextView) findViewById(R.id.model_amount);
        account = (TextView) findViewById(R.id.model_account_number);
        message = (TextView) findViewById(R.id.model_message);
        mti = (TextView) findViewById(R.id.model_service);
        mti.setText(getStringResourceByName("service_" + trn.mti));
        amount.setText(formatAmount(trn.amount, trn.currency));
        message.setText(trn.message);
        account.setText(trn.account);
    }
}
