package ma.s2m.egate.agent.activities.offline;

import android.content.Intent;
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
import ma.s2m.egate.agent.activities.forgot.ForgotInitActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.activities.register.Enrollment1_Card_Activity;
import ma.s2m.egate.agent.activities.register.RegisterTermAndConditionsActivity;
import ma.s2m.egate.agent.activities.settings.PasswordChange1Activity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.GlobalService;

/**
 * Start screen: logs the agent in, and opens the jobs that need no session (forgot, enrolment,
 * contact, exchange rates, locations, terms).
 */
public class LoginActivity extends BaseActivity implements Validator.ValidationListener {

    /**
     * The idle logout thread runs once per process.
     */
    private static boolean inactivityDetectStarted = false;

    @NotEmpty(messageResId = R.string.field_required)
    private EditText et_model_username;
    @NotEmpty(messageResId = R.string.field_required)
    private EditText et_model_password;
    private Validator validator;
    private GlobalService service;

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                validator.validate();
                break;
            case R.id.btn_forgot:
                redirectTo(ForgotInitActivity.class);
                break;
            case R.id.btn_enrollment:
                redirectTo(Enrollment1_Card_Activity.class, getString(R.string.enrollment_new_customer));
                break;
            case R.id.btn_contact:
                redirectTo(ContactFeedbackActivity.class);
                break;
            case R.id.btn_exchange:
                redirectTo(ForexActivity.class);
                break;
            case R.id.btn_locations:
                redirectTo(LocationsActivity.class);
                break;
            case R.id.btn_terms:
                redirectTo(RegisterTermAndConditionsActivity.class);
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
        setContentView(R.layout.activity_login);
        et_model_username = (EditText) findViewById(R.id.et_model_username);
        et_model_password = (EditText) findViewById(R.id.et_model_password);
        validator = new Validator(this);
        validator.setValidationListener(this);
        // Screens that find the network gone drop the session and come back here.
        if ("connectionlogout".equals(getIntent().getStringExtra(Global.NAV_EXTRA_PARAM))) {
            showAlert(getString(R.string.msg_info), getString(R.string.err_network));
        }
    }

    @Override
    public void onValidationSucceeded() {
        service = new GlobalService(this);
        service.requestLogin(et_model_username.getText().toString(), et_model_password.getText().toString(), Global.language);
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

    @Override
    public void doSuccess(String response, String code) {
        service.parseLogin(response);
        // An expired password must be changed first; the agent then logs in again.
        if (service.isPasswordExpired(response)) {
            Intent intent = new Intent(this, PasswordChange1Activity.class);
            intent.putExtra(Global.NAV_EXTRA_PARAM, "YES");
            intent.putExtra(Global.USERNAME_EXTRA_PARAM, et_model_username.getText().toString());
            startActivity(intent);
            return;
        }
        User.getInstance().loggedIn = true;
        if (!inactivityDetectStarted) {
            inactivityDetectStarted = true;
            getApp().startUserInactivityDetectThread();
        }
        redirectTo(homeActivity.class, true);
    }
}
