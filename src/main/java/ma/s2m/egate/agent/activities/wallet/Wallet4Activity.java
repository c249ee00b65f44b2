/*
 * Final, done step of the wallet transfer: it shows the source card, the destination account and
 * the amount from the Wallet in the Store singleton. The title comes from the NAV_EXTRA_PARAM
 * extra of the starting intent. The up arrow is hidden and back is ignored, so the Done button,
 * which opens homeActivity, is the only way out.
 */
package ma.s2m.egate.agent.activities.wallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.Wallet;

public class Wallet4Activity extends BaseActivity {

    TextView tv_from;
    TextView tv_to;
    TextView tv_amount;
    TextView tv_transactionStatus;
    TextView tv_rrn;
    /**
     * Public static flag that starts true; this class never changes or reads it.
     */
    public static boolean reloadAcc = true;

    public void onClick(View view) {
        if (view.getId() == R.id.btn_done) {
            Intent intent = new Intent(this, homeActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @SuppressLint("SetTextI18n")
    public void initView() {
        setContentView(R.layout.activity_wallet4);
        setupToolbar();
        // Whatever screen starts this one must pass the title under Global.NAV_EXTRA_PARAM.
        setTitle(getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
        setStepsHeader(4, 4, getString(R.string.msg_step_done));
        // Hiding the up arrow, together with the empty onBackPressed, stops the user from
        // returning into the finished flow.
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        tv_from = (TextView) findViewById(R.id.transfer_from_card);
        tv_to = (TextView) findViewById(R.id.transfer_to);
        tv_amount = (TextView) findViewById(R.id.transfer_amount);


        Wallet wallet = Store.getInstance().wallet;
        // Values are joined as raw text without Money formatting, such as card number, balance and
        // currency code.
        tv_from.setText(wallet.fromAccount.mer_merchant_card + " " + wallet.fromAccount.balance + " " + wallet.fromAccount.cur_alph_code);
        tv_to.setText(wallet.toWallet.acc_numb_mxp + " " + wallet.toWallet.balance + " " + wallet.toWallet.cur_alph_code);
        tv_amount.setText(wallet.amount.toString());
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // do nothing
        return true;
    }
}
