/*
 * Takes a username, a password and its confirmation, and checks them against Saripaar rules plus
 * an exact-match test. If the device is online, both values go into the shared enrollment and the
 * secret-question step opens. If it is offline, User is destroyed and LoginActivity opens with
 * "connectionlogout". Nothing reaches the server from this screen; the values stay in Store for
 * later steps.
 */
package ma.s2m.egate.agent.activities.register;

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
import ma.s2m.egate.agent.activities.offline.LoginActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;

public class Enrollment3_Login_Password_Activity extends BaseActivity implements Validator.ValidationListener {
    /**
     * Both annotations apply: the password must be mixed-case alphanumeric and at least eight
     * characters, and each broken rule adds its message to the collated error.
     */
    @Password(scheme = Password.Scheme.ALPHA_NUMERIC_MIXED_CASE, messageResId = R.string.password_error)
    @Length(min = 8, messageResId = R.string.input_lenght_8)
    private EditText et_model_password;
    /**
     * Only a minimum of six characters, with no rule on which characters.
     */
    @Length(min = 6, messageResId = R.string.input_lenght_6)
    private EditText et_model_username;
    @ConfirmPassword(messageResId = R.string.err_no_same)
    private EditText et_model_password_confirm;
    private Validator validator;

    public void onClick(View v) {
        if (v.getId() == R.id.btn_validate) {
            validator.validate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        setContentView(R.layout.activity_username_password);
        setupToolbar();
        setTitle(getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
        // Step 3 of 5; the label joins the password and username hints with "/".
        setStepsHeader(5, 3, getString(R.string.password_hint) + "/" + getString(R.string.username_hint));
        // disable home button(back btn) after verification step
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        et_model_password = (EditText) findViewById(R.id.et_model_password);
        et_model_username = (EditText) findViewById(R.id.et_model_username);
        et_model_password_confirm = (EditText) findViewById(R.id.et_model_password_confirm);
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public void onValidationSucceeded() {

        // Case-sensitive exact comparison; on a mismatch only the error is shown, and nothing is
        // stored or navigated.
        if (!et_model_password.getText().toString().equals(et_model_password_confirm.getText().toString())) {
            et_model_password_confirm.setError(getString(R.string.err_no_same) + "!");
            return;
        }
        // The connectivity check comes after validation, so offline users still see field errors
        // first.
        if (isOnline()) {
            Store.getInstance().enrollment.password = et_model_password.getText().toString();
            // The enrollment field is spelled usename.
            Store.getInstance().enrollment.usename = et_model_username.getText().toString();
            redirectTo(Enrollment4_Question_Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
        } else {
            User.destroy();
            // The third argument is passed as true, unlike the forward navigation above.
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

}
