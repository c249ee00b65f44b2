/*
 * Asks for a phone number of at least 10 characters as step 3 of 5 of a forgot-login flow, stores
 * it in the shared Store forgot object and moves on to ForgotLogin2_Question_Activity. The confirm
 * button runs Saripaar validation. Failures show on the field or as a toast, and success goes
 * straight to the next step with the navigation title carried over.
 */
package ma.s2m.egate.agent.activities.forgot;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;

import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Store;

public class not_used_ForgotLogin_Phone3Activity extends BaseActivity implements Validator.ValidationListener {

    private Validator validator;

    /**
     * Only the length is checked, so any 10 or more characters pass.
     */
    @Length(min = 10, messageResId = R.string.input_lenght_10)
    private EditText phone;

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                validator.validate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        setContentView(R.layout.activity_forgot_login_3);
        setupToolbar();
        setTitle(getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
        // The step numbers are fixed at 3 of 5 rather than read from the intent.
        setStepsHeader(5, 3, getString(R.string.msg_step_phone));
        phone = findViewById(R.id.et_model_phone);
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public void onValidationSucceeded() {
        // Only one rule exists, so nothing else needs checking before moving on.
        goToNextStep();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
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
        // Stored before the redirect so later steps can read the phone number from the shared
        // Store.
        Store.getInstance().forgot.phone = phone.getText().toString();
        redirectTo(ForgotLogin2_Question_Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
    }
}
