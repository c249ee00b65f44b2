/*
 * Third step of PIN recovery: the user enters and confirms a new PIN of at least four characters,
 * which is sent through BankingService.forgotPin, and on success the flow goes on to
 * PinForgot4Activity. Saripaar annotations drive validation, with @ConfirmPassword tying the
 * confirmation field to the @Password field, followed by an explicit equality check before the
 * request.
 */
package ma.s2m.egate.agent.activities.settings;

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
import ma.s2m.egate.agent.model.Settings;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.service.BankingService;

public class PinForgot3Activity extends BaseActivity implements Validator.ValidationListener {

    @Password(min=4, messageResId=R.string.input_lenght_4)
    private EditText newPin;
    @ConfirmPassword(messageResId = R.string.err_no_same)
    private EditText comfirmPin;


    private BankingService service;
    private Validator validator;

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                validator.validate();
                break;
            case R.id.btn_cancel:
                onBackPressed();
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        setContentView(R.layout.activity_pin_forgot_3);
        setupToolbar();
        setTitle(R.string.forgot_pin_nav);
        setStepsHeader(3, 2, getString(R.string.msg_step_new_pin));

        newPin = (EditText) findViewById(R.id.model_pin_new);
        comfirmPin = (EditText) findViewById(R.id.et_model_pin_confirm);

        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public void onValidationSucceeded() {
        // Plain text comparison of both fields; on mismatch the error shows on the confirmation
        // field with a trailing "!" and no request is sent.
        if (!newPin.getText().toString().equals(comfirmPin.getText().toString())) {
            comfirmPin.setError(getString(R.string.err_no_same) + "!");
            return;
        }
        changePin();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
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


    public void changePin() {
        service = new BankingService(this);
        // Builds a new Settings in which only newPin carries a value, while question, answer and
        // old password are empty strings.
        Settings settings = new Settings();
        settings.answerQuestion = "";
        settings.secretQuestion = "";
        settings.oldPassword = "";
        settings.newPin = newPin.getText().toString();

        // Replaces the shared settings, so anything written there earlier, such as the key and
        // answer from PinForgot2Activity, is no longer held by Store.
        Store.getInstance().settings = settings;

        service.forgotPin(Store.getInstance().settings);
    }

    @Override
    public void doSuccess(String response, String code) {
        // Neither response nor code is examined; every call here moves on to the final step.
        redirectTo(PinForgot4Activity.class);
    }

}
