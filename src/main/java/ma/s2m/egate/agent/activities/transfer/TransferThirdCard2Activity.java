/*
 * Second, confirmation step of the card-to-card transfer. It reads the Transfer that step one left
 * in the Store singleton, shows the masked source and destination numbers, the amount, the source
 * balance and the fee label, and sets MTI to "101" on that stored object. Confirm opens
 * PinActivity with the navigation title and the service key "transfercard"; cancel returns to the
 * previous screen.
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

public class TransferThirdCard2Activity extends BaseActivity {

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                onBackPressed();
                break;
            case R.id.btn_confirm:
                toStep3();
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
        setContentView(R.layout.activity_transfer_third_card2);
        setupToolbar();
        setTitle(R.string.third_card_transfert_nav);
        setStepsHeader(4, 2, getString(R.string.msg_step_confirmation));

        // Requires step one to have stored a Transfer; the view fields below read it directly.
        Transfer transfer = Store.getInstance().transfer;

        TextView tv_from = (TextView) findViewById(R.id.transfer_from_card);
        TextView tv_to = (TextView) findViewById(R.id.transfer_to_card);
        TextView tv_amount = (TextView) findViewById(R.id.transfer_amount);
        TextView tv_snd_amount = (TextView) findViewById(R.id.transfer_from_amount);
        TextView tv_fee_type = (TextView) findViewById(R.id.transfer_fee_type);

        // Both numbers are masked with Global.maskPAN; the Transfer still holds the full numbers.
        tv_from.setText(maskNumber(transfer.fromEgateCard.bankCard.getAccountNumber(), Global.maskPAN));
        tv_to.setText(maskNumber(transfer.toEgateCard.bankCard.getAccountNumber(), Global.maskPAN));
        tv_amount.setText(transfer.money.toString());
        // Shows the source card's balance, not the amount that will be sent.
        tv_snd_amount.setText(transfer.fromEgateCard.mBalance.toString());
        tv_fee_type.setText(transfer.FeeName);
        // Set on the object held by the Store, so the value stays on the stored transfer for the
        // following steps.
        transfer.MTI = "101";
    }

    public void toStep3() {
        Intent i = new Intent(this, PinActivity.class);
        // The extras give PinActivity its screen title and the service key that names this
        // operation.
        i.putExtra(Global.NAV_EXTRA_PARAM, getString(R.string.third_card_transfert_nav));
        i.putExtra(Global.SERVICE_EXTRA_PARAM, "transfercard");
        startActivity(i);
    }
}
