/*
 * Shows a past bill from Store read-only, reusing the bill layout with its input parts hidden.
 * initView hides the continue button, the amount input and several sections. It then copies
 * Store.bill into payment.bill and fills the text fields, putting the last payment date in the
 * due-date slot and the bill amount in plain text. Opening this screen overwrites
 * Store.payment.bill and Store.payment.money.
 */
package ma.s2m.egate.agent.activities.card;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.service.AccountsService;
import ma.s2m.egate.agent.utils.CustomTextView;

public class BillerBillHistoryActivity extends BaseActivity {

    private TextView tv_model_commission;
    AccountsService service = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();


    }

    void initView() {

        setContentView(R.layout.activity_biller_bill_history);
        setupToolbar();
        setTitle(R.string.bills_history_nav);
        // Header for step 3 of 3, the last step of the history flow.
        setStepsHeader(3, 3, getString(R.string.bill_details));

        TextView tv_biller_name = (TextView) findViewById(R.id.tv_model_biller);
        TextView tv_model_bill_number = (TextView) findViewById(R.id.tv_model_bill_number);
        TextView tv_model_auth_code = (TextView) findViewById(R.id.tv_model_auth_code);
        TextView tv_model_bill_issue_date = (TextView) findViewById(R.id.tv_model_issue_date);
        TextView tv_model_bill_due_date = (TextView) findViewById(R.id.tv_model_due_date);
        TextView tv_model_due_amount = (TextView) findViewById(R.id.tv_model_due_amount);
        TextView tv_model_paid_amount = (TextView) findViewById(R.id.tv_model_paid_amount);
        tv_model_commission = (TextView) findViewById(R.id.tv_model_commission);


        TextView tv_amount =(TextView) findViewById(R.id.tv_model_amount);
       EditText et_amount = (EditText) findViewById(R.id.et_model_amount);
        CustomTextView customTextView15 = (CustomTextView) findViewById(R.id.customTextView15);
     Button btn_continue = (Button) findViewById(R.id.btn_continue);
        // Hiding the button and the amount input leaves this screen with no way to start a
        // payment.
        btn_continue.setVisibility(View.GONE);
        et_amount.setVisibility(View.GONE);


            // Unlike the payment screens, layout2 is always shown here, whatever the interface
            // type. layout6, layout10 and layout33 are always hidden.
            LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.layout2);
            linearLayout2.setVisibility(View.VISIBLE);
            LinearLayout linearLayout6 = (LinearLayout) findViewById(R.id.layout6);
            linearLayout6.setVisibility(View.GONE);
        LinearLayout layout10 = (LinearLayout) findViewById(R.id.layout10);
        layout10.setVisibility(View.GONE);
        LinearLayout layout33 = (LinearLayout) findViewById(R.id.layout33);
        layout33.setVisibility(View.GONE);


        // Assigns the same object and replaces any pending payment's bill, so viewing history
        // changes the Store state the payment screens read.
        Store.getInstance().payment.bill = Store.getInstance().bill;
            // None of these reads is inside a try, so every value dereferenced here must be set,
            // or the screen fails while loading.
            tv_model_bill_number.setText(Store.getInstance().payment.bill.billNumber);
            tv_model_auth_code.setText(Store.getInstance().payment.bill.ref);
            customTextView15.setText(Store.getInstance().payment.biller.BillLabelle);
            tv_model_bill_issue_date.setText(Store.getInstance().payment.bill.issueDate);
            tv_model_due_amount.setText(Store.getInstance().payment.bill.dueAmount.toString());
            tv_model_paid_amount.setText(Store.getInstance().payment.bill.paidAmount.toString());
            tv_biller_name.setText(Store.getInstance().payment.biller.name);
            // The due-date view shows the date of the last payment.
            tv_model_bill_due_date.setText(Store.getInstance().payment.bill.dateOfLastPayment);

            Store.getInstance().payment.money = Store.getInstance().bill.amount;
            // Money.toString() puts the currency code before the amount, so the text reads as
            // "CODE value".
            tv_amount.setText(Store.getInstance().payment.money.toString());

        }


    }
