/*
 * Shows a read-only summary of the pending bill payment before PIN entry. initView fills bill
 * details from Store.payment, the phone saved by BillerBillActivity, the commission, and a total
 * of payment.money plus the commission. Continue starts PinActivity with extras giving the bills
 * title and the service "payment"; cancel goes back to the input screen. It relies on
 * BillerBillActivity having set payment.money, bill.commission and custPhone.
 */
package ma.s2m.egate.agent.activities.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.global.PinActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.utils.CustomTextView;

public class BillerBillConfirmationActivity extends BaseActivity {

    /**
     * Holds the total, which is the entered amount plus the commission.
     */
    TextView tv_model_amount;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Continue goes on to PIN entry. Cancel behaves like the back key and returns to the amount
     * screen, where the entries can be changed.
     */
    public void onClick(View v) {

        if (v.getId() == R.id.btn_continue) {
            gotoNextStep();

        }
        if (v.getId() == R.id.btn_cancel) {
            onBackPressed();
        }


    }


    void initView() {

        setContentView(R.layout.activity_biller_bill_confirmation);
        setupToolbar();
        setTitle(R.string.bills_confirmation_nav);
        // Keeps the same step 3 of 5 header as the input screen.
        setStepsHeader(5, 3, getString(R.string.step_header_confirmation));

        TextView tv_biller_name = (TextView) findViewById(R.id.tv_model_biller);
        TextView tv_model_bill_number = (TextView) findViewById(R.id.tv_model_bill_number);
        TextView tv_model_auth_code = (TextView) findViewById(R.id.tv_model_auth_code);
        TextView tv_model_bill_issue_date = (TextView) findViewById(R.id.tv_model_issue_date);
        TextView tv_model_bill_due_date = (TextView) findViewById(R.id.tv_model_due_date);
        TextView tv_model_due_amount = (TextView) findViewById(R.id.tv_model_due_amount);
        TextView el_phone_member = (TextView) findViewById(R.id.el_phone);
        TextView tv_model_paid_amount = (TextView) findViewById(R.id.tv_model_paid_amount);
        TextView tv_model_commission = (TextView) findViewById(R.id.tv_model_commission);
        CustomTextView customTextView15 = (CustomTextView) findViewById(R.id.customTextView15);

        tv_model_amount =(TextView) findViewById(R.id.tv_model_amount);


        // Matches the input screen: layout2 is hidden only for online ("O") bills.
        if (Store.getInstance().bill.interfaceType.equals("O")) {
            LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.layout2);
            linearLayout2.setVisibility(View.GONE);


        } else {

            LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.layout2);
            linearLayout2.setVisibility(View.VISIBLE);

        }


        // Everything is inside one try, so the first missing value stops filling the remaining
        // fields and no error is shown.
        try {

            el_phone_member.setText(Store.getInstance().payment.custPhone);

            tv_model_bill_number.setText(Store.getInstance().payment.bill.billNumber);
            tv_model_auth_code.setText(Store.getInstance().payment.bill.ref);
            customTextView15.setText(Store.getInstance().payment.biller.BillLabelle);
            tv_model_bill_issue_date.setText(Store.getInstance().payment.bill.issueDate);
            tv_model_due_amount.setText(Store.getInstance().payment.bill.dueAmount.toString());
            tv_model_paid_amount.setText(Store.getInstance().payment.bill.paidAmount.toString());
            tv_biller_name.setText(Store.getInstance().payment.biller.name);
            tv_model_bill_due_date.setText(Store.getInstance().payment.bill.dueDate);

            // Joda Money's plus requires both values to have the same currency. For example, IQD
            // 1000 plus IQD 250 displays as IQD 1250 in the currency's scale. If the currencies
            // differ, the exception is caught and the commission field stays empty.
            tv_model_amount.setText(Store.getInstance().payment.money.plus(Store.getInstance().payment.bill.commission).toString());

            tv_model_commission.setText(Store.getInstance().payment.bill.commission.toString());

        } catch (Exception e) {
            e.getMessage();
        }
    }


    /**
     * The extras tell PinActivity which title to show and which service to run. This activity is
     * not finished, so back returns here.
     */
    public void gotoNextStep() {
        Intent intent = new Intent(this, PinActivity.class);
        intent.putExtra(Global.NAV_EXTRA_PARAM, getString(R.string.bills_nav));
        intent.putExtra(Global.SERVICE_EXTRA_PARAM, "payment");
        startActivity(intent);
    }

}
