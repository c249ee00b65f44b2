/*
 * Reads the verification code, checks only that it is not empty, stores it in the shared
 * enrollment and asks RegisterService to verify it. Any success reply then moves on to the
 * username/password step. The home button is hidden on this screen, and the code expects Store to
 * already hold the enrollment created in the card step.
 */
package ma.s2m.egate.agent.activities.register;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.RegisterService;

public class Enrollment2_OPT_Activity extends BaseActivity implements Validator.ValidationListener {

    /**
     * Only emptiness is checked; any length or characters pass.
     */
    @NotEmpty(messageResId = R.string.field_required)
    protected EditText et_model_otp;
    private Validator validator;

    public void onClick(View v) {
        if (v.getId() == R.id.btn_validate) {
            validator.validate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initView();

    }

    public void initView() {
        setContentView(R.layout.activity_otp);
        setupToolbar();
        setTitle(getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
        // Step 2 of 5 in the header.
        setStepsHeader(5, 2, getString(R.string.verification_code_hint));
        // disable home (back) button
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // The view id is model_otp, not the field's name.
        et_model_otp = (EditText) findViewById(R.id.model_otp);

        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public void onValidationSucceeded() {
        registerVerification();
    }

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

    public void registerVerification() {
        RegisterService registerService = new RegisterService(this);
        // Written before the request so the verification call sends the typed code.
        Store.getInstance().enrollment.otp = et_model_otp.getText().toString();
        registerService.RequestEnrollmentOTPVerification(Store.getInstance().enrollment);
    }

    @Override
    public void doSuccess(String json, String action) {
        // Any success reply advances, whatever the action value.
        goToNextStep();
    }

    public void goToNextStep() {
        // The typed code replaces the OTP copied from User in the card step, and the token is
        // refreshed from User.
        Store.getInstance().enrollment.otp = et_model_otp.getText().toString();
        Store.getInstance().enrollment.idTocken = User.getInstance().idTocken;
        redirectTo(Enrollment3_Login_Password_Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
    }
}
