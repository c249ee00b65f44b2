/*
 * Final step of the forgot-password flow: validates a new password and its confirmation, stores it
 * in the shared Store forgot object and sends the whole forgot request through BankingService. It
 * reuses the step-3 layout and its field ids. The confirm button starts Saripaar validation, a
 * successful result is rechecked for equal texts, changePassword fires the request, and doSuccess,
 * the callback for the answer, redirects to ForgotEnd_Done_Activity.
 */
package ma.s2m.egate.agent.activities.forgot;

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
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.service.BankingService;

public class ForgotPassword4Activity extends BaseActivity implements Validator.ValidationListener {

    /**
     * Replaced with a new instance each time changePassword sends a request.
     */
    private BankingService service;
    private Validator validator;

    /**
     * At least 8 characters, mixing letters, digits and both letter cases; the confirmation field
     * must match it.
     */
    @Length(min = 8, messageResId = R.string.input_lenght_8)
    @Password(scheme = Password.Scheme.ALPHA_NUMERIC_MIXED_CASE, messageResId = R.string.password_error)
    private EditText newPassword;

    @ConfirmPassword(messageResId = R.string.err_no_same)
    private EditText comfirmPassword;

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // No break follows, but this is the only case, so nothing falls through.
                validator.validate();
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
        setTitle(getString(R.string.forgot_password_nav));
        // The header is fixed at step 4 of 4 instead of being read from the intent.
        setStepsHeader(4, 4, getString(R.string.msg_step_password));
        newPassword = findViewById(R.id.et_model_password);
        comfirmPassword = findViewById(R.id.et_model_password_confirm);
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public void onValidationSucceeded() {
        // A mismatch marks the confirmation field and sends nothing.
        if (!newPassword.getText().toString().equals(comfirmPassword.getText().toString())) {
            comfirmPassword.setError(getString(R.string.err_no_same) + "!");
        } else {
            changePassword();
        }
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

    public void changePassword() {
        service = new BankingService(this);
        // The new password is put on the Store object before it is sent, so the request carries it
        // along with whatever earlier steps stored there.
        Store.getInstance().forgot.newPassword = newPassword.getText().toString();
        // The navigation title from the launching intent is passed along with the request.
        service.requestForgotPassword(Store.getInstance().forgot, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
    }

    @Override
    public void doSuccess(String response, String requestTag) {
        // Neither the response body nor the tag is read; any success leads to the done screen with
        // the forgot-password title and the password extra.
        redirectTo(ForgotEnd_Done_Activity.class, getString(R.string.forgot_password_nav), Global.PASSWORD_EXTRA_PARAM);
    }

}
