/*
 * Confirmation step of the account-to-wallet transfer. It reads the Wallet stored by
 * Wallet1Activity and shows the source card, the destination account, each side's balance
 * formatted through Joda Money, the amount and the fee label. Confirm opens PinActivity with the
 * navigation title and the service key "accountToWallet"; cancel goes back.
 */
package ma.s2m.egate.agent.activities.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.global.PinActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.Wallet;

import org.joda.money.Money;

public class Wallet2Activity extends BaseActivity {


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
        setContentView(R.layout.activity_wallet2);
        setupToolbar();
        setTitle(R.string.account_to_wallet);
        setStepsHeader(4, 2, getString(R.string.msg_step_confirmation));

        // Requires Wallet1Activity to have stored a Wallet with both fromAccount and toWallet set.
        Wallet wallet = Store.getInstance().wallet;
        TextView from = (TextView) findViewById(R.id.transfer_from_card);
        TextView to = (TextView) findViewById(R.id.transfer_to);
        TextView fromAmount = (TextView) findViewById(R.id.transfer_from_amount);
        TextView toAmount = (TextView) findViewById(R.id.transfer_to_amount);
        TextView amount = (TextView) findViewById(R.id.transfer_amount);
        TextView feeType = (TextView) findViewById(R.id.transfer_fee_type);

        from.setText(wallet.fromAccount.mer_merchant_card);
        to.setText(wallet.toWallet.acc_numb_mxp);
        // The char ' ' adds a space, so "EUR" and balance "500" become "EUR 500", shown as "EUR
        // 500.00".
        fromAmount.setText(Money.parse(wallet.fromAccount.cur_alph_code + ' ' + wallet.fromAccount.balance).toString());
        // Same formatting for the destination account's balance in its own currency.
        toAmount.setText(Money.parse(wallet.toWallet.cur_alph_code + ' ' + wallet.toWallet.balance).toString());
        amount.setText(wallet.amount.toString());
        feeType.setText(wallet.feeName);
    }

    public void toStep3() {
        Intent i = new Intent(this, PinActivity.class);
        // The extras give PinActivity its title and the service key for this operation.
        i.putExtra(Global.NAV_EXTRA_PARAM, getString(R.string.account_to_wallet));
        i.putExtra(Global.SERVICE_EXTRA_PARAM, "accountToWallet");
        startActivity(i);
    }
}
