/*
 * Shows a confirmation of the inter-card transfer held in Store.getInstance().transfer, with
 * masked card numbers, both card balances, the amount and the fee label. Confirming opens
 * PinActivity with the screen title and the service key "transfercard" as extras. Cancelling goes
 * back through onBackPressed.
 */
package ma.s2m.egate.agent.activities.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.global.PinActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.Transfer;

public class TransferInterCard2Activity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    public void initView() {
        setContentView(R.layout.activity_transfer_inter_card2);
        setupToolbar();
        setTitle(R.string.inter_card_transfert_nav);

        setStepsHeader(4, 2, getString(R.string.msg_step_confirmation));

        Transfer transfer = Store.getInstance().transfer;

        TextView transfer_from = (TextView) findViewById(R.id.transfer_from_card);
        TextView transfer_to = (TextView) findViewById(R.id.transfer_to);
        TextView transfer_from_amount = (TextView) findViewById(R.id.transfer_from_amount);
        TextView transfer_to_amount = (TextView) findViewById(R.id.transfer_to_amount);
        TextView transfer_amount = (TextView) findViewById(R.id.transfer_amount);
        TextView transfer_fee_type = (TextView) findViewById(R.id.transfer_fee_type);

        transfer_from.setText(maskNumber(transfer.fromEgateCard.bankCard.getAccountNumber(), Global.maskPAN));
        transfer_to.setText(maskNumber(transfer.toEgateCard.bankCard.getAccountNumber(), Global.maskPAN));
        transfer_from_amount.setText(transfer.fromEgateCard.mBalance.toString());
        transfer_to_amount.setText(transfer.toEgateCard.mBalance.toString());
        transfer_amount.setText(transfer.money.toString());
        transfer_fee_type.setText(transfer.FeeName);
        // Sets MTI on the shared Transfer object itself, so later steps that read
        // Store.getInstance().transfer see the value "100".
        transfer.MTI = "100";
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                goToNextStep();
                break;
            case R.id.btn_cancel:
                // Cancel behaves the same as pressing the back key.
                onBackPressed();
                break;
        }
    }

    public void goToNextStep() {
        // PinActivity gets only the title and the service key as extras; the Transfer itself
        // reaches later steps only through Store.
        Intent intent = new Intent(TransferInterCard2Activity.this, PinActivity.class);
        intent.putExtra(Global.NAV_EXTRA_PARAM, this.getString(R.string.inter_card_transfert_nav));
        intent.putExtra(Global.SERVICE_EXTRA_PARAM, "transfercard");
        startActivity(intent);
    }

}
