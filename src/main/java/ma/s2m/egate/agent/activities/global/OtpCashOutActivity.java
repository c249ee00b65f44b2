/*
 * OTP screen for cash-out that works in two rounds. On opening it asks AccountsService for a
 * telecom OTP for the phone number stored on the pending payment. The first doSuccess reply is
 * parsed and sets isOtpservice to 1. Only after that does a validated entry send the typed code,
 * with the user's id token, for verification. The second doSuccess then sets the payment type and
 * opens CashIn1Activity; doSuccess tells the two replies apart only by isOtpservice.
 */
package ma.s2m.egate.agent.activities.global;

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
import ma.s2m.egate.agent.activities.payment.CashIn1Activity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.AccountsService;
import ma.s2m.egate.agent.service.BankingService;

public class OtpCashOutActivity extends BaseActivity implements Validator.ValidationListener {

    @NotEmpty(messageResId = R.string.field_required)
    protected EditText otp;
    private Validator validator;
    private BankingService service;
    /**
     * These defaults apply when the intent has no step extras, giving a header of step 1 of 5.
     */
    int allSteps = 5;
    int currentStep = 1;
    private String serviceName;
    // 0 while the OTP is being requested, 1 once its reply has come and the code can be verified
    int  isOtpservice = 0;
    AccountsService accountsService = null;
    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void onClick(View view) {
        if (view.getId() == R.id.btn_validate)
            validator.validate();
    }
    public void initView() {
        setContentView(R.layout.activity_otp);
        setupToolbar();
        setTitle(getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
        allSteps = getIntent().getIntExtra(Global.ALL_STEPS_EXTRA_PARAM, allSteps);
        currentStep = getIntent().getIntExtra(Global.CURRENT_STEP_EXTRA_PARAM, currentStep);
        setStepsHeader(allSteps, currentStep, getString(R.string.msg_step_otp));
        currentStep ++;
        otp = (EditText) findViewById(R.id.model_otp);
        accountsService = new AccountsService(this);
        isOtpservice =0 ;
        // Store's payment phoneNumber must already be set by an earlier screen; each run of
        // onCreate resets the flag and requests a new OTP.
        accountsService.getTelecomOTP(Store.getInstance().payment.phoneNumber);
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public void onValidationSucceeded() {
        toStep4();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);
            if (view instanceof EditText) {
                ((EditText)view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void toStep4(){
        // A tap that comes before the OTP request has answered does nothing, so the user must
        // press validate again later.
        if (isOtpservice == 0)
            return;
        service = new BankingService(this);
        service.requestCheckOTPVerificationPhoneTelecom(User.getInstance().idTocken,otp.getText().toString());
    }

    @Override
    public void doSuccess(String response, String status) {
        // A flag of 1 means this reply answers the verification sent from toStep4.
        if (isOtpservice == 1)
        {
            // The payment is marked with type "1" before the cash-in screen opens.
            Store.getInstance().payment.SelectedType ="1";
            redirectTo(CashIn1Activity.class);

        }
        else
        {
            // For the first reply, the OTP response is parsed and then the flag is set so the next
            // validate goes through to verification.
            service = new BankingService(this);
            service.parseOTP(response);
            isOtpservice =1 ;
        }

    }
}
