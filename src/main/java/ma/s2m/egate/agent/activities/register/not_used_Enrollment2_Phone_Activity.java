/*
 * A phone-number step: it validates a number of at least ten characters and, if online, stores it
 * in the shared enrollment and opens the OTP step with the same title. Offline, User is destroyed
 * and LoginActivity opens with "connectionlogout". It sends no request of its own and expects
 * Store to already hold the enrollment.
 */
package ma.s2m.egate.agent.activities.register;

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
import ma.s2m.egate.agent.activities.offline.LoginActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;

public class not_used_Enrollment2_Phone_Activity extends BaseActivity implements Validator.ValidationListener {
    /**
     * At least ten characters, with no upper bound.
     */
    @Length(min = 10, messageResId = R.string.input_lenght_10)
    private EditText et_model_phone;
    private Validator validator;

    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            validator.validate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initView();
    }

    public void initView() {
        // Uses the card step's layout, but only the phone field is bound and validated here.
        setContentView(R.layout.activity_cardnumber_expirydate_phonenumber);
        setupToolbar();
        setTitle(getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
        // Labelled step 2 of 5, the same position as the OTP screen.
        setStepsHeader(5, 2, getString(R.string.msg_step_phone));
        et_model_phone = (EditText) findViewById(R.id.et_model_phone);

        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public void onValidationSucceeded() {
        // Offline is only detected after validation passes.
        if (isOnline()) {
            goToNextStep();
        } else {
            User.destroy();
            redirectTo(LoginActivity.class, "connectionlogout", true);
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

    public void goToNextStep() {
        // Overwrites any phone already stored in the enrollment.
        Store.getInstance().enrollment.phone = et_model_phone.getText().toString();
        redirectTo(Enrollment2_OPT_Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
    }

}
