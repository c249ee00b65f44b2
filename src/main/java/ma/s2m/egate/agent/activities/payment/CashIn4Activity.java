package ma.s2m.egate.agent.activities.payment;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Payment;
import ma.s2m.egate.agent.model.Store;

/**
 * Cash-in receipt; the back button is turned off, so leaving is only through the done button back
 * to home.
 */
public class CashIn4Activity extends BaseActivity {

    /**
     * Handler named in the layout; only btn_done leads anywhere, and it goes home because back is
     * turned off.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btn_done)
            redirectTo(homeActivity.class, true);
    }

    /**
     * Filled once in initView from Store's payment; nothing in this class updates them afterwards.
     */
    TextView transactionStatus;
    TextView rrn;
    TextView amount;
    TextView card;
    TextView customerId;
    TextView fullName;
    TextView phoneNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        setContentView(R.layout.activity_cashin_4);
        setupToolbar();
        setTitle(R.string.cash_in_nav);
        // Same 5-step header as CashIn0-2; step 4 is the PIN screen.
        setStepsHeader(5, 5, getString(R.string.msg_step_done));
        if (getSupportActionBar() != null) {
            // Removes the up arrow so the toolbar cannot lead back into the finished flow.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        transactionStatus = (TextView) findViewById(R.id.transaction_status);
        rrn = (TextView) findViewById(R.id.model_rrn);
        amount = (TextView) findViewById(R.id.model_amount);
        card = (TextView) findViewById(R.id.model_from);
        customerId = (TextView) findViewById(R.id.tv_model_costumer_id);
        fullName = (TextView) findViewById(R.id.tv_model_full_name);
        phoneNumber = (TextView) findViewById(R.id.tv_model_phone_number);

        // status and rrn come from PinActivity ("cashin"); the customer fields from CashIn0 and
        // the card and amount from CashIn1.
        final Payment model_g = Store.getInstance().payment;

        // The text from the layout stays unless the payment reports no success, in which case a
        // waiting message replaces it.
        if (!model_g.successStatus()) {
            transactionStatus.setText(getText(R.string.msg_transaction_waiting));
        }

        // setText(null) leaves the field blank, so a payment without an rrn shows nothing here.
        rrn.setText(model_g.rrn);
        amount.setText(model_g.money.toString());
        // Shows the card masked with Global.maskPAN, then its balance currency. fromEgateCard, its
        // bankCard and mBalance must all be set by the earlier steps, or this line throws.
        card.setText(maskNumber(model_g.fromEgateCard.bankCard.getAccountNumber(), Global.maskPAN) + " " + model_g.fromEgateCard.mBalance.getCurrencyUnit());
        customerId.setText(model_g.customerId);
        fullName.setText(model_g.fullname);
        phoneNumber.setText(model_g.phoneNumber);
    }

    @Override
    public void onBackPressed() {
        // do-nothing: disable back button
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, which keeps the options menu empty.
        return true;
    }
}
