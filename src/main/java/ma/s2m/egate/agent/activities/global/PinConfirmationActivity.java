/*
 * Last step of enrollment: the user types a PIN twice, the entries are checked for length and
 * match, and the PIN is stored in the shared enrollment record. That record is then sent through
 * RegisterService. When doSuccess runs it redirects to LoginActivity.
 */
package ma.s2m.egate.agent.activities.global;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Password;

import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.offline.LoginActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.service.RegisterService;

public class PinConfirmationActivity extends BaseActivity implements Validator.ValidationListener {
    /**
     * Rejects a PIN shorter than four characters with the input_lenght_4 message.
     */
    @Password(messageResId = R.string.input_lenght_4, min = 4)
    protected EditText et_model_pin;
    @ConfirmPassword(messageResId = R.string.err_no_same)
    protected EditText et_model_pin_confirm;
    private Validator validator;

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_validate:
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
        setContentView(R.layout.activity_pin_with_confirmation);
        setupToolbar();
        setTitle(getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
        // Shown as step five of five in the enrollment header.
        setStepsHeader(5, 5, getString(R.string.msg_step_pin));
        et_model_pin = (EditText) findViewById(R.id.et_model_pin);
        et_model_pin_confirm = (EditText) findViewById(R.id.et_model_pin_confirm);
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public void onValidationSucceeded() {
        // Compare both PINs
        if (!et_model_pin.getText().toString().equals(et_model_pin_confirm.getText().toString())) {
            et_model_pin_confirm.setError(getString(R.string.err_no_same) + "!");
        } else {
            goToNextStep();
        }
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

    public void registerUser() {
        RegisterService service = new RegisterService(PinConfirmationActivity.this);
        // The PIN is written into the shared enrollment object before the request, so the request
        // sends it with the enrollment fields already stored there.
        Store.getInstance().enrollment.pin = et_model_pin.getText().toString();
        service.requestEnrollmentNewUser(Store.getInstance().enrollment);
    }

    public void goToNextStep() {
        registerUser();
    }

    @Override
    public void doSuccess(String response, String trxStatus) {
        // Any success callback leads to the login screen.
        redirectTo(LoginActivity.class, true);
    }
}
