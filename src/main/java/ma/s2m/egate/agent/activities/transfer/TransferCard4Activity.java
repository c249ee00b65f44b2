/*
 * Shows the result of a finished transfer from the shared Store.getInstance().transfer: its
 * status, reference, masked source and destination numbers, amount and fee label. The back key is
 * ignored and the Up arrow is hidden, so btn_done, which goes to the home screen, is the way out.
 */
package ma.s2m.egate.agent.activities.transfer;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.Transfer;

public class TransferCard4Activity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar gets no menu items.
        return true;
    }

    @Override
    public void onBackPressed() {

    }

    public void initView() {
        setContentView(R.layout.activity_transfer_4);
        setupToolbar();
        // The title comes from the NAV_EXTRA_PARAM extra of the launching intent.
        setTitle(getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
        setStepsHeader(4, 4, getString(R.string.msg_step_done));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        TextView transaction_status = (TextView) findViewById(R.id.transaction_status);
        TextView transfer_from = (TextView) findViewById(R.id.transfer_from_card);
        TextView transfer_to = (TextView) findViewById(R.id.transfer_to);
        TextView transfer_rrn = (TextView) findViewById(R.id.transfer_rrn);
        TextView transfer_amount = (TextView) findViewById(R.id.transfer_amount);
        TextView transfer_memo = (TextView) findViewById(R.id.transfer_memo);

        Transfer transfer = Store.getInstance().transfer;
        // Only a failed status check replaces the layout's status text; a successful transfer
        // keeps the layout's default text.
        if (!transfer.successStatus()) {
            transaction_status.setText(getText(R.string.msg_transaction_waiting));
        }

        transfer_rrn.setText(transfer.rrn);
        transfer_from.setText(maskNumber(transfer.fromEgateCard.bankCard.getAccountNumber(), Global.maskPAN));
        transfer_to.setText(maskNumber(transfer.toEgateCard.bankCard.getAccountNumber(), Global.maskPAN));
        transfer_amount.setText(transfer.money.toString());
        transfer_memo.setText(transfer.FeeName);
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_done) {
            redirectTo(homeActivity.class, true);
        }
    }

}
