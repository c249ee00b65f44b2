/*
 * Collects card number, expiry and phone for username recovery, validates them with Saripaar
 * annotations and passes them on through the shared Store. The confirm button starts validation.
 * The validator then calls onValidationSucceeded, which runs goToNextStep, or onValidationFailed,
 * which shows the errors. initView must run before any click, because it creates the validator and
 * binds the annotated fields.
 */
package ma.s2m.egate.agent.activities.forgot;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.CreditCard;
import com.mobsandgeeks.saripaar.annotation.Length;

import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Forgot;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.utils.CustomEditText;

public class ForgotLogin1_Card_Phone_Activity extends BaseActivity implements Validator.ValidationListener {

    /**
     * These defaults apply only when the intent carries no step extras; the header then reads step
     * 1 of 4.
     */
    private int allSteps = 4;
    private int currentStep = 1;

    // ===========================================================
    // declarations
    // ===========================================================
    @CreditCard(cardTypes = {CreditCard.Type.MASTERCARD, CreditCard.Type.VISA}, messageResId = R.string.input_invalid_card)
    private EditText et_model_cardNumber;

    /**
     * Expiry must be exactly four characters, so 1225 passes while 125 or 12/25 fails.
     */
    @Length(max = 4, min = 4, messageResId = R.string.input_lenght_4)
    private EditText et_model_expDate;

    /**
     * Only a minimum is checked: any phone text of ten or more characters passes.
     */
    @Length(min = 10, messageResId = R.string.input_lenght_10)
    private CustomEditText et_model_phone;

    private Validator validator;

    // ===========================================================
    // Event onClick
    // ===========================================================
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            // Runs the annotation checks on all bound fields; the outcome arrives through
            // onValidationSucceeded or onValidationFailed.
            validator.validate();
        }
    }

    // ===========================================================
    // onCreate
    // ===========================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    // =======================================================================
    // initView
    // =======================================================================
    public void initView() {

        // Set view
        setContentView(R.layout.activity_cardnumber_expirydate_phonenumber);
        setupToolbar();

        setTitle(getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));

        // get wizard params from intent
        this.allSteps = getIntent().getIntExtra(Global.ALL_STEPS_EXTRA_PARAM, this.allSteps);
        this.currentStep = getIntent().getIntExtra(Global.CURRENT_STEP_EXTRA_PARAM, this.currentStep);

        // Set layout params and header texts
        setStepsHeader(this.allSteps, this.currentStep, getString(R.string.msg_step_card));
        // The header shows the received step, then the counter moves on so that goToNextStep
        // passes the next number. With the defaults, this screen shows step 1 and forwards 2.
        this.currentStep++;

        // Get textFields
        et_model_cardNumber = ((EditText) findViewById(R.id.et_model_cardNumber));
        et_model_expDate = ((EditText) findViewById(R.id.et_model_expDate));
        et_model_phone = ((CustomEditText) findViewById(R.id.et_model_phone));

        // Validation Init
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    // =======================================================================
    // onValidationSucceeded
    // =======================================================================
    @Override
    public void onValidationSucceeded() {
        goToNextStep();
    }

    // =======================================================================
    // onValidationFailed
    // =======================================================================
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each failing field gets its collated message inline; a failing view that is not an
        // EditText has its message shown as a toast instead.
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

    // =======================================================================
    // goToNextStep
    // =======================================================================
    public void goToNextStep() {

        // A fresh Forgot replaces any earlier one in the Store, so values from a previous attempt
        // do not carry over. The phone is set through the Store after the assignment, on the same
        // object.
        Forgot forgot = new Forgot();
        forgot.cardNumber = et_model_cardNumber.getText().toString();
        forgot.expDate = et_model_expDate.getText().toString();
        Store.getInstance().forgot = forgot;
        Store.getInstance().forgot.phone = et_model_phone.getText().toString();
        redirectTo(ForgotLogin2_Question_Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM), null, this.allSteps, this.currentStep);
    }

}
