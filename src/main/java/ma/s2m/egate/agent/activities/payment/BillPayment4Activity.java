/*
 * Final receipt of bill payment: it fills a fixed set of text views from the Payment held in Store
 * and leaves only the Done button as a way out. Done opens the home screen, and the system back
 * key does nothing here.
 */
package ma.s2m.egate.agent.activities.payment;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.model.Store;

public class BillPayment4Activity extends BaseActivity {
    //----------------------------------------------------------------
    // Lifecycle
    //----------------------------------------------------------------
    public void onClick(View v) {

        if (v.getId() == R.id.btn_done) {

            // The second argument true is passed to redirectTo together with the home screen.
            redirectTo(homeActivity.class, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {

        setContentView(R.layout.activity_billpayment_4);
        // A missing field in the stored Payment throws inside this block; the exception is
        // logged and the rest of the receipt stays empty.
        try {
            setupToolbar();
            setTitle(R.string.msg_step_done);
            setStepsHeader(5, 5, getString(R.string.msg_step_done));

            // Hides the up arrow so the toolbar gives no way back into the finished flow.
            if(getSupportActionBar()!=null)
            {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
            TextView tv_model_bill_number = (TextView) findViewById(R.id.tv_model_bill_number);
            TextView tv_model_auth_code = (TextView) findViewById(R.id.tv_model_auth_code);
            TextView tv_model_issue_date = (TextView) findViewById(R.id.tv_model_issue_date);
            TextView tv_model_due_amount = (TextView) findViewById(R.id.tv_model_due_amount);
            TextView tv_model_paid_amount = (TextView) findViewById(R.id.tv_model_paid_amount);
            TextView tv_model_biller = (TextView) findViewById(R.id.tv_model_biller);
            TextView tv_model_due_date = (TextView) findViewById(R.id.tv_model_due_date);
            TextView tv_model_amount = (TextView) findViewById(R.id.tv_model_amount);
            TextView tv_model_commission = (TextView) findViewById(R.id.tv_model_commission);
            TextView tv_model_transaction_id = (TextView) findViewById(R.id.tv_model_transaction_id);
            tv_model_transaction_id.setText(Store.getInstance().payment.rrn);

            // The view ids do not say what they show: bill_number shows the biller name, auth_code
            // the category label, and issue_date the bill number.
            tv_model_bill_number.setText(Store.getInstance().payment.biller.name);
            tv_model_auth_code.setText(Store.getInstance().payment.biller.categoryBiller.lab_cat);
            tv_model_issue_date.setText(Store.getInstance().payment.bill.billNumber);
            // due_amount and commission both show the commission, and due_date and amount both
            // show payment.money.
            tv_model_due_amount.setText(Store.getInstance().payment.bill.commission.toString());
            tv_model_paid_amount.setText(Store.getInstance().payment.bill.paidAmount.toString());
            // paymentMode is mapped to a label; a null mode throws, and the catch below stops
            // filling the remaining fields.
            tv_model_biller.setText(setPayementMode(Store.getInstance().payment.bill.paymentMode));
            tv_model_due_date.setText(Store.getInstance().payment.money.toString());
            tv_model_amount.setText(Store.getInstance().payment.money.toString());
            tv_model_commission.setText(Store.getInstance().payment.bill.commission.toString());
        } catch (Exception e) {
            Log.e("BillPayment4Activity", "receipt field missing", e);
        }
    }

    /**
     * "F" gives the full payment label and "P" the partial payment label; any other code,
     * including the empty string, gives the overpayment label.
     */
    public String setPayementMode(String mode) {
        if (mode.equals("F")) {
            return getText(R.string.full_payment).toString();
        } else if (mode.equals("P")) {
            return getText(R.string.partial_payment).toString();
        } else {
            return getText(R.string.over_payment).toString();
        }
    }

    /**
     * Left empty so that back cannot return to the payment steps; btn_done is the only way out.
     */
    @Override
    public void onBackPressed() {


    }
}
