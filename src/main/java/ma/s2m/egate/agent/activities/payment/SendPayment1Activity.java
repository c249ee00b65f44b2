/*
 * Collects the send payment form, step 1 of 4: source account, agent number, amount and memo. When
 * continue is pressed, the Saripaar Validator checks the fields annotated @NotEmpty and calls back
 * onValidationSucceeded or onValidationFailed. On success, a Payment is built, put in the Store
 * singleton, and SendPayment2Activity is opened to read it. The source account starts as the
 * user's first account and can be changed through a chooser dialog. The selected Account object is
 * kept in fromAccount, while the text field only shows its formatted label.
 */
package ma.s2m.egate.agent.activities.payment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.ArrayList;
import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.model.Account;
import ma.s2m.egate.agent.model.Payment;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;

import org.joda.money.Money;

/**
 * Activity = Send payment
 */
public class SendPayment1Activity extends BaseActivity implements Validator.ValidationListener {

    // model
    @NotEmpty(messageResId = R.string.field_required)
    private EditText from;
    @NotEmpty(messageResId = R.string.field_required)
    private EditText agentNumber;
    @NotEmpty(messageResId = R.string.field_required)
    private EditText amount;
    private EditText memo;

    // inputs verifications
    private Validator validator;

    // models from object
    private Account fromAccount;

    /**
     * onclick listener
     *
     * @param v
     */
    public void onClick(View v) {
        // A tap on the source field opens the account chooser.
        switch (v.getId()) {
            case R.id.btn_continue:
                validator.validate();
                break;
            case R.id.model_from:
                openDialogFrom();
                break;
        }
    }

    /**
     * onCreate
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run before populateData, because populateData writes into the from view
        // that initView looks up.
        initView();
        populateData();
    }

    /**
     * initView components
     */
    public void initView() {
        setContentView(R.layout.activity_sendpayment_1);
        setupToolbar();
        setTitle(R.string.send_payment_nav);
        setStepsHeader(4, 1, getString(R.string.msg_step_from));

        // init components
        from = (EditText) findViewById(R.id.model_from);
        agentNumber = (EditText) findViewById(R.id.model_agent_number);
        amount = (EditText) findViewById(R.id.model_amount);
        memo = (EditText) findViewById(R.id.model_memo);

        //validator
        validator = new Validator(this);
        // Saripaar reads this activity's annotated fields by reflection, so they must be assigned
        // by findViewById before validate is called.
        validator.setValidationListener(this);
    }

    /**
     * populate initial data
     */
    public void populateData() {
        // With no accounts, fromAccount stays null and the from field stays empty, so the
        // @NotEmpty rule stops the flow before toStep2 reads fromAccount.currency.
        if (!User.getInstance().accounts.isEmpty()) {
            this.fromAccount = User.getInstance().accounts.get(0);
            // The label is format1 applied to the formatted balance; openDialogFrom builds its
            // labels the same way, so this text matches the dialog's first entry.
            from.setText(this.fromAccount.format1(formatAmount(this.fromAccount.amount, this.fromAccount.currency)));
        }
    }

    /**
     * validation succeeded, go to confirmation
     */
    @Override
    public void onValidationSucceeded() {
        toStep2();
    }

    /**
     * validation failed
     *
     * @param errors
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each error goes to its own view: an EditText gets an inline error, and any other view
        // shows a long toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages ;)
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /*
    !!!#################### Utils ##################### !!!
     */

    /**
     * dialog from choose accounts
     */
    private void openDialogFrom() {
        // prepare data
        List<String> entries = new ArrayList<>();
        // Labels follow the order of User.getInstance().accounts, so the position tapped in the
        // dialog indexes that same list.
        for (Account entry : User.getInstance().accounts) // List<Account> values
            entries.add(entry.format1(formatAmount(entry.amount, entry.currency)));
        final String[] values = entries.toArray(new String[0]); // List<String> to String[]

        //show
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(values, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int pos) {
                from.setText(values[pos]);
                // The Account is taken from the live list at the tapped position, so it matches
                // the label only while that list keeps the order used to build the dialog.
                fromAccount = User.getInstance().accounts.get(pos);
                // Clears any error left on the field by an earlier failed validation, since the
                // field now holds a value.
                from.setError(null);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /*
    !!!#################### Intents ##################### !!!
     */

    /**
     * redirect to confirmation view
     */
    public void toStep2() {
        // A new Payment replaces whatever the Store held, so each pass through this step starts
        // the send flow from fresh data.
        Payment payment = new Payment();
        payment.fromAccount = fromAccount;
        payment.agentNumber = agentNumber.getText().toString();
        // Money.parse needs text with a currency code and an amount, such as "USD 10.00"; a bare
        // number takes the source account's currency.
        payment.money = Money.parse(withCurrency(amount.getText().toString(), fromAccount.currency));
        payment.memo = memo.getText().toString();
        // SendPayment2Activity reads this Store entry in its initView, so it must be set before
        // the redirect below.
        Store.getInstance().payment = payment;

        redirectTo(SendPayment2Activity.class);
    }

}
