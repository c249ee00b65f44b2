/*
 * Verifies the user's phone before a forgotten PIN can be reset. Creating the screen requests a
 * telecom OTP for the user's phone through AccountsService, and the first success reply is parsed
 * into otpValue. After the entered code passes validation, BankingService checks it against
 * otpValue, and the second success reply opens PinForgot3Activity. typeservice tells doSuccess
 * which of these two replies it is handling.
 */
package ma.s2m.egate.agent.activities.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Password;

import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.AccountsService;
import ma.s2m.egate.agent.service.BankingService;

public class PinForgot1Activity extends BaseActivity implements Validator.ValidationListener {

    /**
     * Only a minimum length of 6 is enforced.
     */
    @Password(messageResId = R.string.input_lenght_6, min = 6)
    private EditText otp;

    private AccountsService aService;
    private BankingService bService;
    private Validator validator;
    /**
     * Null until the OTP reply is parsed in doSuccess.
     */
    private String otpValue;

    /**
     * 0 while waiting for the generated OTP, 1 once verification has been sent.
     */
    private int typeservice = 0;

    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_continue:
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
        // Set to 0 before the OTP request so its reply is parsed rather than treated as a passed
        // verification.
        typeservice = 0;
        aService = new AccountsService(this);
        aService.getTelecomOTP(User.getInstance().phone);
    }


    public void initView() {

        setContentView(R.layout.activity_pin_forgot_1);

        setupToolbar();

        setTitle(R.string.verification_code_hint);

        setStepsHeader(3, 1, getString(R.string.verification_code_hint));

        otp = (EditText) findViewById(R.id.et_model_otp);

        validator = new Validator(this);

        validator.setValidationListener(this);
    }


    @Override
    public void onValidationSucceeded() {

        // Verified only once the OTP reply has set otpValue; switched before verifying so the next
        // success callback redirects instead of parsing an OTP.
        if (otpValue == null)
            return;
        typeservice = 1;

        toStep2();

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

    public void toStep2() {

        bService = new BankingService(this);
        // Sends the generated value alongside the code as typed, untrimmed.
        bService.requestCheckOTPVerificationPhoneTelecom(otpValue, otp.getText().toString());
    }


    @Override
    public void doSuccess(String result, String methodName) {
        // With typeservice 0 the reply holds the generated OTP; with 1 it is the verification
        // reply.
        if (typeservice == 0) {
            otpValue = aService.otpGenerated(result);
        } else {
            redirectTo(PinForgot3Activity.class);
        }
    }

}
