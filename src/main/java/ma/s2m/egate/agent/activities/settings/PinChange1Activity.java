/*
 * First of two PIN change steps. Validation requires an old PIN, a new PIN of at least 4
 * characters and a matching confirmation; onValidationSucceeded then rechecks the match and
 * rejects a new PIN equal to the old one. Accepted input goes to BankingService.changePin, and a
 * success reply opens PinChange2Activity.
 */
package ma.s2m.egate.agent.activities.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;

import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.model.Settings;
import ma.s2m.egate.agent.service.BankingService;

public class PinChange1Activity extends BaseActivity implements Validator.ValidationListener {

    @NotEmpty(messageResId = R.string.field_required)
    private EditText oldPin;

    /**
     * Only a minimum length of 4 is set and no scheme is given; the message resource names that
     * length.
     */
    @Password(messageResId = R.string.input_lenght_4, min = 4)
    private EditText newPin;

    @ConfirmPassword(messageResId = R.string.err_no_same)
    private EditText comfirmPin;

    private Validator validator;

    private BankingService service;

    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_cancel:
                this.onBackPressed();
                break;
            case R.id.btn_confirm:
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

    public void initView() {

        setContentView(R.layout.activity_pin_change_1);

        setupToolbar();

        setTitle(R.string.change_pin_nav);

        setStepsHeader(2, 1, getString(R.string.msg_step_from));

        oldPin = (EditText) findViewById(R.id.model_pin_old);
        newPin = (EditText) findViewById(R.id.model_pin_new);
        comfirmPin = (EditText) findViewById(R.id.et_model_pin_confirm);

        validator = new Validator(this);

        validator.setValidationListener(this);

    }

    @Override
    public void onValidationSucceeded() {

        // A mismatch marks the confirm field and returns without calling the service.
        if (!newPin.getText().toString().equals(comfirmPin.getText().toString())) {
            comfirmPin.setError(getString(R.string.err_no_same) + "!");
            return;
        }

        // Exact comparison: an old and new PIN of "1234" and "1234" are rejected, while "1234" and
        // "4321" go on to changePin.
        if (oldPin.getText().toString().equals(newPin.getText().toString())) {

            showAlert(getString(R.string.alert_error), getString(R.string.err_no_same_pin));

        } else {

            changePin();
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

    /**
     * PINs are sent exactly as typed, untrimmed.
     */
    public void changePin() {

        service = new BankingService(this);

        Settings settings = new Settings();
        settings.oldPin = oldPin.getText().toString();
        settings.newPin = newPin.getText().toString();

        service.changePin(settings);

    }

    /**
     * Any success reply leads to step 2; the reply text is not read.
     */
    @Override
    public void doSuccess(String result, String methodName) {

        redirectTo(PinChange2Activity.class);
    }


}
