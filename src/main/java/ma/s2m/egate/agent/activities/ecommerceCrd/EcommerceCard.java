/*
 * First of four steps in requesting a virtual card. On start it asks BankingService for the
 * denomination list, and doSuccess passes the reply to parseLstDinomination. The user then picks a
 * denomination from a dialog built from User.getInstance().dinominations, enters a first, middle
 * and last name, and types a phone number twice. Continue runs the Saripaar annotations first and
 * then checks that both phone fields are equal. When both checks pass, goToNextStep puts a Payment
 * holding the chosen denomination and the entered details into the Store singleton and opens
 * EcommerceCardConfirm.
 */
package ma.s2m.egate.agent.activities.ecommerceCrd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.throrinstudio.android.common.libs.validator.validate.OrTwoRequiredValidate;

import java.util.ArrayList;
import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.model.Dinomination;
import ma.s2m.egate.agent.model.EgateCard;
import ma.s2m.egate.agent.model.Payment;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.BankingService;
import ma.s2m.egate.agent.utils.CustomEditText;

public class EcommerceCard extends BaseActivity implements Validator.ValidationListener {

    @NotEmpty(messageResId = R.string.field_required)
    private EditText fnametxt;
    @NotEmpty(messageResId = R.string.field_required)
    private EditText middlenametxt;
    @NotEmpty(messageResId = R.string.field_required)
    private EditText lastnametxt;
    @NotEmpty(messageResId = R.string.field_required)
    private EditText denomination_idField;

    private EditText phone2;
    /**
     * Only phone1 carries a length rule. phone2 is checked only by the equality test in
     * onValidationSucceeded.
     */
    @Length(messageResId = R.string.input_lenght_10, min = 10)
    private EditText phone1;
    private Validator validator;
    private EgateCard egateCard;
    /**
     * Filled only when a row is picked in the denomination dialog; until then both stay null and
     * are copied as null into the Payment.
     */
    String code_denom, id_denom;

    BankingService service = null;
    OrTwoRequiredValidate orTwoRequiredValidate;
    String response_g;

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.denomination_id:
                openDialogDinominationBiller();
                break;

            case R.id.btn_continue:
                // validate() checks the annotated fields and reports to onValidationSucceeded or
                // onValidationFailed on this activity.
                validator.validate();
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

    @Override
    public void doSuccess(String response, String action) {
        service.parseLstDinomination(response);
    }

    void getCards(String response, String action){

    }
    public void initView()
    {
        setContentView(R.layout.commerccrd);
        setupToolbar();
        setTitle(R.string.card_virtual2);
        setStepsHeader(4, 1, getString(R.string.card_virtual));

        denomination_idField = findViewById(R.id.denomination_id);

        fnametxt = findViewById(R.id.fnametxt);
        middlenametxt = findViewById(R.id.middlenametxt);
        lastnametxt = findViewById(R.id.lastnametxt);
        phone2 = findViewById(R.id.phone2);
        phone1 = (CustomEditText) findViewById(R.id.phone1);

        phone1.setHint("+9647000000000");
        phone1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Any text not starting with the prefix is replaced by the bare prefix, so
                // deleting into it or typing into an empty field gives "+964". Setting the text
                // calls this watcher again, but the new text passes the check, so it stops there.
                if(!s.toString().startsWith("+964"))
                {
                    phone1.setText("+964");
                    // Puts the cursor after the prefix so the next digit is appended.
                    Selection.setSelection(phone1.getText(), phone1.getText().length());
                }
            }
        });

        phone2.setHint("+9647000000000");
        phone2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(!s.toString().startsWith("+964"))
                {
                    phone2.setText("+964");
                    Selection.setSelection(phone2.getText(), phone2.getText().length());
                }
            }
        });

        validator = new Validator(this);
        validator.setValidationListener(this);

        service = new BankingService(this);
        // Starts the denomination request when the screen opens, so the list is usually loaded
        // before the picker is used.
        service.getDinominationLst();
    }

    @Override
    public void onValidationSucceeded() {

        // Exact string comparison: both fields must match character for character, prefix
        // included.
        if (!phone1.getText().toString().equals(phone2.getText().toString())) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.msg_info)
                    .setMessage(R.string.err_confphone)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
                        // The empty handler only closes the dialog and leaves the user on the
                        // form. The dialog is not cancelable, so OK is the only way out.
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

            return;
        }

        goToNextStep();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {

        // Every failed rule puts its message on its own EditText; a view of any other kind gets a
        // long toast.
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

    private void openDialogDinominationBiller() {
        AlertDialog alert;

        final List<Dinomination> denominations = new ArrayList<>();
        // The list is copied into a final local so the click callback can index the same entries
        // the labels came from.
        denominations.addAll( User.getInstance().dinominations );

        List<String> libeles = new ArrayList<>();
        for (Dinomination d: denominations)
            libeles.add(d.libbele);
        // If no denominations have been loaded, the dialog opens with no rows and nothing can be
        // picked.
        String[] items = libeles.toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The item index matches both items and denominations, since they were built in
                // the same order.
                denomination_idField.setText(items[item]);
                id_denom = denominations.get(item).id;
                code_denom = denominations.get(item).code;
                // Clears the required-field error left by an earlier failed validation once a
                // value has been chosen.
                denomination_idField.setError(null);
            }
        });

        alert = builder.create();
        alert.show();
    }


    public void goToNextStep()
    {
        // A new Payment is built each time, replacing whatever Store held from an earlier pass.
        Payment payment = new Payment();
        Dinomination denomination = new Dinomination();

        denomination.code = code_denom;
        denomination.id = id_denom;
        // The label is read back from the text field, while the id and code come from the last
        // dialog pick.
        denomination.libbele = denomination_idField.getText().toString();
        denomination.fristname = fnametxt.getText().toString();
        denomination.middlename = middlenametxt.getText().toString();
        denomination.lastname = lastnametxt.getText().toString();
        // Only phone1 is stored; phone2 served only to confirm it.
        denomination.mphone= phone1.getText().toString();
        payment.selectDeno = denomination;

        Store.getInstance().payment = payment;
        redirectTo(EcommerceCardConfirm.class);
    }
}
