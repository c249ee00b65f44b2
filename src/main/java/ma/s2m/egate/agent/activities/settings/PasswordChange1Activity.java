/*
 * First of two password change steps. The form checks that the old password is present, that the
 * new one has at least 8 mixed-case alphanumeric characters and that it matches its confirmation.
 * It then rejects a new password equal to the old one before sending both to BankingService. When
 * the navigation extra is "YES", the screen treats the password as expired: it reads the login
 * from the intent, shows an explanatory alert and passes "YES" on to PasswordChange2Activity so
 * that step logs the user out.
 */
package ma.s2m.egate.agent.activities.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;

import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Settings;
import ma.s2m.egate.agent.service.BankingService;

public class PasswordChange1Activity extends BaseActivity implements Validator.ValidationListener {

    @NotEmpty(messageResId = R.string.field_required)
    private EditText oldPassword;

    /**
     * Both rules must pass: a minimum length of 8 and the mixed-case alphanumeric scheme.
     */
    @Length(messageResId = R.string.input_lenght_8, min = 8)
    @Password(messageResId = R.string.password_error, scheme = Password.Scheme.ALPHA_NUMERIC_MIXED_CASE)
    private EditText newPassword;

    @ConfirmPassword(messageResId = R.string.err_no_same)
    private EditText comfirmPassword;

    private Validator validator;

    private BankingService service;

    /**
     * Empty unless the expired flow supplies a username, and sent as is with the change request.
     */
    private String login = "";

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

        setContentView(R.layout.activity_password_change_1);

        setupToolbar();

        setTitle(R.string.change_password_nav);

        setStepsHeader(2, 1, getResources().getString(R.string.change_password_nav));

        // A missing extra counts as "NO", so equals below never runs on null.
        String isExpired = getIntent().getStringExtra(Global.NAV_EXTRA_PARAM) == null ? "NO" : getIntent().getStringExtra(Global.NAV_EXTRA_PARAM);

        if (isExpired.equals("YES")) {

            login = getIntent().getStringExtra(Global.USERNAME_EXTRA_PARAM);

            showAlert(getString(R.string.msg_info), getString(R.string.msg_password_expired));

        }

        oldPassword = (EditText) findViewById(R.id.model_password_old);
        newPassword = (EditText) findViewById(R.id.model_password_new);
        comfirmPassword = (EditText) findViewById(R.id.et_model_password_confirm);

        validator = new Validator(this);
        validator.setValidationListener(this);

    }

    @Override
    public void onValidationSucceeded() {

        // Repeats the confirmation check before sending; a mismatch marks the confirm field and
        // stops.
        if (!newPassword.getText().toString().equals(comfirmPassword.getText().toString())) {
            comfirmPassword.setError(getString(R.string.err_no_same) + "!");
            return;
        }

        // The comparison is exact and untrimmed: "Abc12345" against "abc12345" counts as different
        // and goes on to changePassword.
        if (oldPassword.getText().toString().equals(newPassword.getText().toString())) {

            showAlert(getString(R.string.alert_error), getString(R.string.err_no_same_pass));

        } else {

            changePassword();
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
     * Passwords are sent exactly as typed, without trimming.
     */
    public void changePassword() {

        service = new BankingService(this);

        Settings settings = new Settings();
        settings.oldPassword = this.oldPassword.getText().toString();
        settings.newPassword = this.newPassword.getText().toString();

        service.RequestChangePassword(settings, login);
    }

    /**
     * Reads the flag again from the intent rather than from a field; "YES" is forwarded to step 2,
     * and anything else opens it with no extra.
     */
    @Override
    public void doSuccess(String result, String serviceName) {

        String isExpired = getIntent().getStringExtra(Global.NAV_EXTRA_PARAM) == null ? "NO" : getIntent().getStringExtra(Global.NAV_EXTRA_PARAM);

        if (isExpired.equals("YES")) {
            redirectTo(PasswordChange2Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
        } else {
            redirectTo(PasswordChange2Activity.class);
        }


    }

}
