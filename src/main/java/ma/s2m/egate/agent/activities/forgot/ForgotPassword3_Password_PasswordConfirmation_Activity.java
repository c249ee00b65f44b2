/*
 * Collects a new password and its confirmation as one step of a multi-step forgot-password or
 * forgot-username flow, then hands off to OtpActivity. initView reads the title and step counters
 * from the launching intent, draws the step header and wires a Saripaar Validator to the two
 * fields. The confirm button triggers validation, and the listener callbacks either mark errors on
 * the fields or, on success, compare the two texts once more and move on. The chosen password is
 * written to the shared Store forgot object before the next screen starts, and the step counters
 * are forwarded so the next screen continues the numbering.
 */
package ma.s2m.egate.agent.activities.forgot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.Password;

import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.global.OtpActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Store;

public class ForgotPassword3_Password_PasswordConfirmation_Activity extends BaseActivity implements Validator.ValidationListener {
    /**
     * Defaults used only when the launching intent carries no step extras; initView overwrites
     * both from the intent.
     */
    private int allSteps = 5;
    private int currentStep = 3;
    private Validator validator;

    /**
     * Saripaar checks these when validate() runs: at least 8 characters, mixing letters, digits
     * and both letter cases.
     */
    @Length(min = 8, messageResId = R.string.input_lenght_8)
    @Password(scheme = Password.Scheme.ALPHA_NUMERIC_MIXED_CASE, messageResId = R.string.password_error)
    private EditText et_model_password;

    @ConfirmPassword(messageResId = R.string.err_no_same)
    private EditText et_model_password_confirm;

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Runs the annotated rules; the outcome arrives through onValidationSucceeded or
                // onValidationFailed, not as a return value.
                validator.validate();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        setContentView(R.layout.activity_forgot_password_3);
        setupToolbar();
        setTitle(getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
        allSteps = getIntent().getIntExtra(Global.ALL_STEPS_EXTRA_PARAM, allSteps);
        currentStep = getIntent().getIntExtra(Global.CURRENT_STEP_EXTRA_PARAM, currentStep);
        // The header shows the step as received, and the counter is then bumped so goToNextStep
        // forwards the next number, e.g. step 3 of 5 here is sent on as 4.
        setStepsHeader(allSteps, currentStep, getString(R.string.msg_step_password));
        currentStep++;
        et_model_password = findViewById(R.id.et_model_password);
        et_model_password_confirm = findViewById(R.id.et_model_password_confirm);
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public void onValidationSucceeded() {
        // An explicit equality check on top of @ConfirmPassword; a mismatch marks the confirmation
        // field and keeps the user on this screen.
        if (!et_model_password.getText().toString().equals(et_model_password_confirm.getText().toString())) {
            et_model_password_confirm.setError(getString(R.string.err_no_same) + "!");
        } else {
            goToNextStep();
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each failed rule is shown as an error on its own EditText; an error tied to any other
        // kind of view falls back to a long toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void goToNextStep() {
        Intent intent = new Intent(this, OtpActivity.class);
        // Stored before navigation so that later steps can read the password from the shared
        // Store.
        Store.getInstance().forgot.newPassword = et_model_password.getText().toString();
        intent.putExtra(Global.NAV_EXTRA_PARAM, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
        intent.putExtra(Global.ALL_STEPS_EXTRA_PARAM, allSteps);
        intent.putExtra(Global.CURRENT_STEP_EXTRA_PARAM, currentStep);
        // The navigation title picks the service the OTP screen targets: the forgot-username title
        // gives "forgotusername", any other title gives "forgotpassword".
        if (getIntent().getStringExtra(Global.NAV_EXTRA_PARAM).equals(getString(R.string.forgot_username_nav))) {
            intent.putExtra(Global.SERVICE_EXTRA_PARAM, "forgotusername");
        }else {
            intent.putExtra(Global.SERVICE_EXTRA_PARAM, "forgotpassword");
        }
        startActivity(intent);
    }
}
