/*
 * Collects a username and a phone number for password recovery and keeps the phone prefixed with
 * +964. Both are validated through Saripaar annotations and stored in a fresh Forgot in the Store.
 * The confirm button triggers validation. Success leads through goToNextStep to
 * ForgotPassword2_Question_Activity with the advanced step counter, while failure marks the
 * fields.
 */
package ma.s2m.egate.agent.activities.forgot;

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

import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Forgot;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.utils.CustomEditText;

public class ForgotPassword1_Username_Phone_Activity extends BaseActivity implements Validator.ValidationListener {

    /**
     * These defaults apply only without intent extras, giving a header of 1 of 5.
     */
    private int allSteps = 5;
    private int currentStep = 1;

    // ===========================================================
    // declarations
    // ===========================================================
    @NotEmpty(messageResId = R.string.field_required)
    private EditText et_model_username;

    /**
     * The minimum counts the prefix too: +964 plus six digits already reaches ten characters.
     */
    @Length(min = 10, messageResId = R.string.input_lenght_10)
    private CustomEditText et_model_phone;

    private Validator validator;

    // ===========================================================
    // Event onClick
    // ===========================================================
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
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
        setContentView(R.layout.activity_username_phonenumber);
        setupToolbar();

        setTitle(getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));

        // get wizard params from intent
        this.allSteps = getIntent().getIntExtra(Global.ALL_STEPS_EXTRA_PARAM, this.allSteps);
        this.currentStep = getIntent().getIntExtra(Global.CURRENT_STEP_EXTRA_PARAM, this.currentStep);

        // Set layout params and header texts
        setStepsHeader(this.allSteps, this.currentStep, getString(R.string.msg_step_card));
        // The header shows the received step before the counter advances, so the next screen gets
        // step 2 when the defaults are used.
        this.currentStep++;

        // Get textFields
        et_model_username = ((EditText) findViewById(R.id.et_model_username));
        et_model_phone = ((CustomEditText) findViewById(R.id.et_model_phone));
        
        // Validation Init
        validator = new Validator(this);
        validator.setValidationListener(this);

        // Keep the country prefix at the start of the phone number
        et_model_phone.setHint("+9647000000000");
        // Any edit that leaves text not beginning with +964 resets the whole field to +964 and
        // drops the rest. For example, deleting the plus sign from +9647123 leaves just +964, and
        // typing 7 into an empty field gives +964 rather than 7.
        et_model_phone.addTextChangedListener(new TextWatcher() {
            public void  beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void  onTextChanged(CharSequence s, int start, int before, int count) {}
            public void  afterTextChanged(Editable s) {
                if (!s.toString().startsWith("+964")){
                    // setText fires afterTextChanged again, but the new text passes the check, so
                    // the reset stops after one round; the cursor is then moved to the end of the
                    // prefix.
                    et_model_phone.setText("+964");
                    Selection.setSelection(et_model_phone.getText(),et_model_phone.getText().length());
                }
            }
        });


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
        // Each failing field shows its collated message inline; other views get a toast.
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
        // Allocate Forgot object with user values
        Forgot forgot = new Forgot();
        // Builds a new Forgot holding only the username and phone, and replaces any earlier Store
        // entry with it.
        forgot.username = et_model_username.getText().toString();
        forgot.phone = et_model_phone.getText().toString();

        // Update Store
        Store.getInstance().forgot = forgot;
        // The current title is forwarded unchanged along with the step values.
        redirectTo(ForgotPassword2_Question_Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM), null, this.allSteps, this.currentStep);
    }

}
