/*
 * Collects the amount, payment mode and customer phone for the bill held in Store, gets a
 * commission from the server, then moves to the confirmation screen. initView copies Store.bill
 * into Store.payment.bill, fills the read-only bill fields, and defaults to full payment with the
 * amount locked. Tapping the payment-mode field opens a dialog whose choices depend on the bill's
 * interface type. Tapping continue runs Saripaar validation; success calls getCommission, and the
 * server reply arrives in doSuccess. doSuccess parses the reply and shows a fee dialog, and its OK
 * button stores money and phone in Store.payment and redirects to BillerBillConfirmationActivity.
 */
package ma.s2m.egate.agent.activities.card;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.AccountsService;
import ma.s2m.egate.agent.utils.CustomEditText;
import ma.s2m.egate.agent.utils.CustomTextView;

import org.joda.money.Money;

public class BillerBillActivity extends BaseActivity implements Validator.ValidationListener {

    /**
     * Built in initView after the annotated fields are bound. Saripaar checks them on validate():
     * amount and payment mode must not be empty, and the phone needs at least 10 characters.
     */
    Validator validator;
    @NotEmpty(messageResId = R.string.field_required)
    private EditText et_model_amount;
    @NotEmpty(messageResId = R.string.field_required)
    private CustomEditText et_model_payment_mode;
    private TextView tv_model_commission;
    /**
     * The ten-character minimum counts the "+964" prefix that the text watcher keeps, so at least
     * six digits must follow it.
     */
    @Length(messageResId = R.string.input_lenght_10, min = 10)
    private EditText et_phone_number;

    /**
     * The amount field's own text color, captured in initView before any mode turns it gray. Modes
     * that re-enable the field restore it.
     */
    int iColor;


    /**
     * Replaced on each getCommission call. doSuccess parses the reply through this same instance,
     * so it relies on getCommission having run first.
     */
    AccountsService service = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    /**
     * items and itemsCode are parallel arrays, so the tapped index picks both the label and the
     * code. Full payment ("F") locks the amount to the bill amount in gray. Partial payment ("P")
     * clears it for free entry with a "0.0" hint.
     */
    private void openDialogPaymentModeOffline() {
        final String[] items = {getString(R.string.full_payment),
                getString(R.string.partial_payment)
        };
        final String[] itemsCode = {"F", "P"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Clears any validation error left on the field, now that it holds a value.
                et_model_payment_mode.setError(null);
                et_model_payment_mode.setText(items[item]);
                // Written to Store.bill, which initView made the same object as
                // Store.payment.bill, so the mode is visible through both.
                Store.getInstance().bill.paymentMode = itemsCode[item];


                if (Store.getInstance().bill.paymentMode.equals("F")) {
                    // getAmount() yields the bare decimal without the currency code that
                    // Money.toString() prepends, so the field holds a number setAmount can later
                    // normalize.
                    et_model_amount.setText(Store.getInstance().payment.bill.amount.getAmount().toString());
                    et_model_amount.setEnabled(false);
                    et_model_amount.setTextColor(Color.GRAY);

                }
                if (Store.getInstance().bill.paymentMode.equals("P")) {
                    et_model_amount.setText("");
                    et_model_amount.setHint("0.0");
                    et_model_amount.setEnabled(true);
                    et_model_amount.setTextColor(iColor);

                }
            }
        });
        builder.create().show();
    }

    /**
     * Adds over-payment ("O") to the offline choices. Full payment locks the amount to the bill
     * amount; over and partial payment both prefill the bill amount but leave it editable in the
     * normal color.
     */
    private void openDialogPaymentModeOnline() {
        final String[] items = {getString(R.string.full_payment),
                getString(R.string.partial_payment),
                getString(R.string.over_payment)
        };
        final String[] itemsCode = {"F", "P", "O"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                et_model_payment_mode.setError(null);
                et_model_payment_mode.setText(items[item]);
                Store.getInstance().bill.paymentMode = itemsCode[item];
                if (Store.getInstance().bill.paymentMode.equals("F")) {
                    et_model_amount.setText(Store.getInstance().payment.bill.amount.getAmount().toString());
                    et_model_amount.setEnabled(false);
                    et_model_amount.setTextColor(Color.GRAY);

                }
                if (Store.getInstance().bill.paymentMode.equals("O")) {
                    et_model_amount.setText(Store.getInstance().payment.bill.amount.getAmount().toString());
                    et_model_amount.setEnabled(true);
                    et_model_amount.setTextColor(iColor);

                }
                if (Store.getInstance().bill.paymentMode.equals("P")) {

                    et_model_amount.setText(Store.getInstance().payment.bill.amount.getAmount().toString());
                    et_model_amount.setEnabled(true);
                    et_model_amount.setTextColor(iColor);

                }

            }
        });
        builder.create().show();
    }


    /**
     * Dispatches on the tapped view's id. Continue only triggers validation, whose outcome arrives
     * through the listener callbacks. The payment-mode field opens the online dialog when
     * payment.bill.interfaceType is "O" and the offline dialog for any other value.
     */
    public void onClick(View v) {


        if (v.getId() == R.id.btn_continue) {

            validator.validate();


        }
        if (v.getId() == R.id.et_model_payment_mode) {
            if (Store.getInstance().payment.bill.interfaceType.equals("O")) {

                openDialogPaymentModeOnline();
            } else {
                openDialogPaymentModeOffline();

            }
        }


    }


    /**
     * When bill.interfaceType is "F", the entered amount is parsed in the bill currency and must
     * not exceed the bill amount. For example, with a bill of 50 and an entry of "60", setAmount
     * gives "60.000", which is greater, so an alert is shown and no server call is made. Any other
     * interface type goes to the server without this check.
     */
    @Override
    public void onValidationSucceeded() {
        if (Store.getInstance().bill.interfaceType.equals("F")) {
            Store.getInstance().payment.money = Money.parse(Store.getInstance().payment.bill.currency + setAmount(et_model_amount.getText().toString()));
            // Less-than-or-equal, written as two Money comparisons.
            if (Store.getInstance().payment.money.isLessThan(Store.getInstance().payment.bill.amount) || Store.getInstance().payment.money.isEqual(Store.getInstance().payment.bill.amount)) {

                getCommission();
            } else {


                showAlert(getString(R.string.alert_error), getString(R.string.amount_over_amount_bill));

            }
        } else {
            getCommission();
        }

    }

    /**
     * Sends the biller id, the normalized amount, the biller's service type and the fixed code
     * "P". No result is returned here; the reply is handled in doSuccess.
     */
    void getCommission() {
        service = new AccountsService(this);
        service.getCommission(Store.getInstance().payment.biller.id, setAmount(et_model_amount.getText().toString()), Store.getInstance().payment.biller.serviceType, "P");
    }

    /**
     * Rebuilds payment.money from the field, using IQD when the bill has no currency. It then
     * builds the commission in the bill amount's currency from User.getInstance().Commission. The
     * dialog cannot be cancelled and has only an OK button, so the only way forward is
     * gotoNextStep.
     */
    public void gotoCommission() {
        if (Store.getInstance().payment.bill.currency != null) {
            Store.getInstance().payment.money = Money.parse(Store.getInstance().payment.bill.currency + setAmount(et_model_amount.getText().toString()));

        } else {
            Store.getInstance().payment.money = Money.parse("IQD" + setAmount(et_model_amount.getText().toString()));
        }
        // Builds a string of the form "CODE value", with the currency code and the commission
        // value separated by a space, for Money.parse.
        Store.getInstance().payment.bill.commission = Money.parse(Store.getInstance().payment.bill.amount.getCurrencyUnit() + " " + User.getInstance().Commission);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.confirm_btn);
        builder.setMessage(getResources().getString(R.string.msg_fee0_1) + " (" + Store.getInstance().payment.bill.commission + ") " + getResources().getString(R.string.msg_fee0_2))
                .setCancelable(false)
                .setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        gotoNextStep();
                    }
                });


        builder.create().show();


    }

    /**
     * The reply is parsed before gotoCommission, which reads the commission value to build the fee
     * dialog.
     */
    @Override
    public void doSuccess(String response, String url) {
        service.parseCommission(response);
        gotoCommission();
    }

    /**
     * EditText views show the collated message inline. Any other view type falls back to a long
     * toast, one per error.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {

        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Order matters here. The layout is inflated before lookups; iColor is captured before the
     * field can turn gray; payment.bill is assigned before any payment.bill read; and the
     * validator is created last, once its annotated fields are bound.
     */
    void initView() {
        final String[] items = {getString(R.string.full_payment),
                getString(R.string.partial_payment)
        };
        final String[] itemsCode = {"F", "P"};


        setContentView(R.layout.activity_biller_bill);
        setupToolbar();
        setTitle(R.string.bills_nav);
        // Header for step 3 of 5.
        setStepsHeader(5, 3, getString(R.string.step_header_confirmation));

        TextView tv_biller_name = (TextView) findViewById(R.id.tv_model_biller);
        TextView tv_model_bill_number = (TextView) findViewById(R.id.tv_model_bill_number);
        TextView tv_model_auth_code = (TextView) findViewById(R.id.tv_model_auth_code);
        TextView tv_model_bill_issue_date = (TextView) findViewById(R.id.tv_model_issue_date);
        TextView tv_model_bill_due_date = (TextView) findViewById(R.id.tv_model_due_date);
        TextView tv_model_due_amount = (TextView) findViewById(R.id.tv_model_due_amount);
        TextView tv_model_paid_amount = (TextView) findViewById(R.id.tv_model_paid_amount);
        CustomTextView customTextView15 = (CustomTextView) findViewById(R.id.customTextView15);

        tv_model_commission = (TextView) findViewById(R.id.tv_model_commission);


        et_model_amount = (EditText) findViewById(R.id.et_model_amount);
        et_phone_number = (EditText) findViewById(R.id.et_model_phone);

        et_model_amount.setEnabled(false);
        iColor = et_model_amount.getCurrentTextColor();

        et_model_payment_mode = (CustomEditText) findViewById(R.id.et_model_payment_mode);
        et_phone_number.setHint("+964" + "7000000000");


        // Keeps the "+964" country prefix in the phone field
        et_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Any edit that removes the prefix resets the whole field to "+964" and puts the
                // cursor at the end. setText fires this watcher again, but the new text starts
                // with the prefix, so it does not recurse.
                if (!s.toString().startsWith("+964")) {
                    et_phone_number.setText("+964");
                    Selection.setSelection(et_phone_number.getText(), et_phone_number
                            .getText().length());

                }

            }
        });

        // Online bills hide layout2; other bills show it. layout10 is hidden in both branches.
        if (Store.getInstance().bill.interfaceType.equals("O")) {
            LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.layout2);
            linearLayout2.setVisibility(View.GONE);

            LinearLayout layout10 = (LinearLayout) findViewById(R.id.layout10);
            layout10.setVisibility(View.GONE);
        } else {
            LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.layout2);
            linearLayout2.setVisibility(View.VISIBLE);

            LinearLayout layout10 = (LinearLayout) findViewById(R.id.layout10);
            layout10.setVisibility(View.GONE);
        }


        // Assigns the same object rather than a copy, so later writes through Store.bill, such as
        // paymentMode, show through payment.bill.
        Store.getInstance().payment.bill = Store.getInstance().bill;
        // If any of these four reads throws, the rest of the block is skipped and the error is
        // dropped silently.
        try {
            tv_model_bill_number.setText(Store.getInstance().payment.bill.billNumber);
            tv_model_auth_code.setText(Store.getInstance().payment.bill.ref);
            customTextView15.setText(Store.getInstance().payment.biller.BillLabelle);
            tv_model_bill_issue_date.setText(Store.getInstance().payment.bill.issueDate);
        } catch (Exception e) {
            e.getMessage();
        }
        // These reads sit outside the try, so the bill must carry dueAmount and paidAmount, and
        // the biller a name.
        tv_model_due_amount.setText(Store.getInstance().payment.bill.dueAmount.toString());
        tv_model_paid_amount.setText(Store.getInstance().payment.bill.paidAmount.toString());
        tv_biller_name.setText(Store.getInstance().payment.biller.name);
        tv_model_bill_due_date.setText(Store.getInstance().payment.bill.dueDate);

        Store.getInstance().payment.money = Store.getInstance().bill.amount;
        et_model_amount.setText(Store.getInstance().payment.money.toString());
        et_model_payment_mode.setError(null);
        // Defaults to index 0, full payment, as if that entry had been picked in a dialog, so the
        // amount ends up locked to the bill amount.
        et_model_payment_mode.setText(items[0]);
        Store.getInstance().bill.paymentMode = itemsCode[0];
        if (Store.getInstance().bill.paymentMode.equals("F")) {
            et_model_amount.setText(Store.getInstance().payment.bill.amount.getAmount().toString());
            et_model_amount.setEnabled(false);
            et_model_amount.setTextColor(Color.GRAY);

        }


        validator = new Validator(this);
        validator.setValidationListener(this);

    }

    /**
     * Reads the field again, since the amount could have changed after the commission dialog was
     * built. It stores the phone, and sets totalmoney to the bill's due amount rather than to
     * money plus commission. The confirmation screen reads these Store values.
     */
    public void gotoNextStep() {


        if (Store.getInstance().payment.bill.currency != null) {
            Store.getInstance().payment.money = Money.parse(Store.getInstance().payment.bill.currency + setAmount(et_model_amount.getText().toString()));

        } else {
            Store.getInstance().payment.money = Money.parse("IQD" + setAmount(et_model_amount.getText().toString()));
        }
        Store.getInstance().payment.custPhone = et_phone_number.getText().toString();


        Store.getInstance().payment.totalmoney = Store.getInstance().payment.bill.dueAmount;
        redirectTo(BillerBillConfirmationActivity.class);

    }

    // Uses "." as decimal separator and pads the fraction to three digits
    public String setAmount(String amount) {


        // Every comma becomes a dot, so "12,5" becomes "12.5".
        String s = amount.replace(",", ".");

        // A value with no separator gets three zero decimals: "12" becomes "12.000", and an empty
        // string becomes ".000".
        if (s.contains(".") == false) {
            s = s + ".000";
        } else {

            // Counts the digits after the first dot and pads to three: "12." becomes "12.000",
            // "12.5" becomes "12.500", "12.50" becomes "12.500", and "12.500" stays as it is.
            String sub = s.substring(s.indexOf(".") + 1, s.length());

            if (sub.length() == 0) {

                s = s + "000";

            } else if (sub.length() == 1) {

                s = s + "00";

            } else if (sub.length() == 2) {

                s = s + "0";
            } else if (sub.length() == 3) {

            } else if (sub.length() > 3) {
                s = s.substring(0, s.indexOf(".") + 3);
            } else {
                s = "";
            }
        }
        return s;
    }

}
