/*
 * Shows the final result of the top-up from Store's payment and returns to the home screen when
 * Done is pressed. Back navigation is blocked both in the toolbar and for the back key, so Done is
 * the way out of this screen.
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
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Payment;
import ma.s2m.egate.agent.model.Store;

public class Etopup4Activity extends BaseActivity {

    public void onClick(View v) {
        if (v.getId() == R.id.btn_done)
            redirectTo(homeActivity.class, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        setContentView(R.layout.activity_etopup_4);
        setupToolbar();
        setTitle(R.string.etopup_nav);
        setStepsHeader(4, 4, getString(R.string.msg_step_done));
        // Hides the toolbar up arrow, in line with the disabled back key below.
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        TextView et_status = findViewById(R.id.transaction_status);
        TextView et_card = findViewById(R.id.model_from);
        TextView et_operator = findViewById(R.id.model_operator);
        TextView et_rrn = findViewById(R.id.model_rrn);
        TextView et_dinomination = findViewById(R.id.model_amount);
        TextView et_phone_number = findViewById(R.id.model_phone);
        TextView et_secret_code = findViewById(R.id.model_secret_code);
        TextView et_total = findViewById(R.id.model_total_amount_to_pay);
        TextView et_fee = findViewById(R.id.model_fees);
        LinearLayout layout7 = findViewById(R.id.layout7);
        Payment model = Store.getInstance().payment;
        // Unless successStatus holds, a waiting message is shown and layout7 is made invisible,
        // which keeps its space. The secret code is only filled in on success.
        if (!model.successStatus()) {
            et_status.setText(getText(R.string.msg_transaction_waiting));
            layout7.setVisibility(View.INVISIBLE);
        } else
            et_secret_code.setText(model.codeSecret);
        et_rrn.setText(model.rrn);
        et_card.setText(maskNumber(model.fromEgateCard.bankCard.getAccountNumber(), Global.maskPAN));
        et_operator.setText(model.operatorValue);
        // A missing produit throws here and the error is dropped; the next line sets the field to
        // the amount either way.
        try {
            et_dinomination.setText(model.produit.Iden);
        } catch (Exception e) {
            e.getMessage();
        }
        et_dinomination.setText(model.money.toString());
        et_fee.setText(model.bill.commission.toString());
        et_total.setText(model.money.plus(model.bill.commission).toString());
        et_phone_number.setText(model.phoneNumber);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) { return true; }

    @Override
    public void onBackPressed() { return; }

}
