/*
 * Final OTP screen shared by many flows: it shows the step header, checks that a code was typed,
 * then uses the service name from the launching intent to choose which BankingService call gets
 * the code. Each call also gets the matching pending request held in the Store singleton. When a
 * reply reaches doSuccess, the same service name decides what is written back into the Store and
 * which result screen opens next. toStep4 has to run before doSuccess, because it sets both
 * serviceName and service, which doSuccess reads.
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
import ma.s2m.egate.agent.activities.card.CardAction4Activity;
import ma.s2m.egate.agent.activities.forgot.ForgotEnd_Done_Activity;
import ma.s2m.egate.agent.activities.join.JoinAction4Activity;
import ma.s2m.egate.agent.activities.payment.BillPayment4Activity;
import ma.s2m.egate.agent.activities.profile.EditProfile4Activity;
import ma.s2m.egate.agent.activities.transfer.TransferCard4Activity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.service.BankingService;

public  class OtpActivity extends BaseActivity implements Validator.ValidationListener {
    /**
     * Saripaar reads this annotation when validate() runs; an empty field fails with the
     * field_required message and is reported through onValidationFailed.
     */
    @NotEmpty(messageResId = R.string.field_required)
    protected EditText otp;
    private Validator validator;
    private BankingService service;
    /**
     * These defaults apply only when the intent carries no step extras, in which case the header
     * reads step 3 of 4.
     */
    int allSteps = 4;
    int currentStep = 3;
    private String serviceName;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Only the validate button acts, and it goes through validation rather than straight to
     * toStep4, so an empty code never reaches the service.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.btn_validate)
            validator.validate();
    }

    public void initView() {
        setContentView(R.layout.activity_otp);
        setupToolbar();
        setTitle(getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
        // Step extras from the intent override the defaults, so the launching screen decides where
        // this screen sits in its flow.
        allSteps = getIntent().getIntExtra(Global.ALL_STEPS_EXTRA_PARAM, allSteps);
        currentStep = getIntent().getIntExtra(Global.CURRENT_STEP_EXTRA_PARAM, currentStep);
        setStepsHeader(allSteps, currentStep, getString(R.string.msg_step_otp));
        // The counter is advanced after the header has shown the current step, so the forgot-flow
        // end screen receives the next step; with the defaults, step 3 of 4 becomes 4.
        currentStep++;
        otp = (EditText) findViewById(R.id.model_otp);
        // The validator scans this activity for annotated fields and answers through the two
        // listener methods below; it must exist before onClick calls validate.
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public void onValidationSucceeded() {
        toStep4();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each failure is shown on its own: a text field gets an inline error and any other view
        // gets a long toast.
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

    public void toStep4() {
        // serviceName is kept in a field because doSuccess switches on the same value when the
        // reply comes back.
        serviceName = getIntent().getStringExtra(Global.SERVICE_EXTRA_PARAM);
        service = new BankingService(this);

        // A String switch throws NullPointerException if the intent has no service extra; a name
        // that matches no case sends nothing.
        switch (serviceName) {
            case "transfer":
                // Each service case passes the typed code along with the request that earlier
                // steps left in the Store; transfer and transfercard share the transfer object but
                // call different methods.
                service.transfer(Store.getInstance().transfer, otp.getText().toString());
                break;
            case "transfercard":
                service.transferCard(Store.getInstance().transfer, otp.getText().toString());
                break;
            case "payment":
                 // Bill payment skips the service call and uses a fixed result
                 Store.getInstance().payment.status = "000";
                 Store.getInstance().payment.rrn = "710008624335";
                 redirectTo(BillPayment4Activity.class);
                break;
            case "beneficiaryadd":
                service.addBeneficiary(Store.getInstance().beneficiary, otp.getText().toString());
                break;
            case "beneficiarydelete":
                service.deleteBeneficiary(Store.getInstance().beneficiary, otp.getText().toString());
                break;
            case "cardblock":
                service.blockCard(Store.getInstance().egateCard, otp.getText().toString());
                break;
            case "carddamage":
                service.damageCard(Store.getInstance().egateCard, otp.getText().toString());
                break;
            case "cardstolen":
                service.stolenCard(Store.getInstance().egateCard, otp.getText().toString());
                break;
            case "cardactivate":
                service.asdefaultCard(Store.getInstance().egateCard, otp.getText().toString());
                break;
            case "cardwithdrawal":
                service.withdrawalCard(Store.getInstance().egateCard, otp.getText().toString());
                break;
            case "cashrequest":
                service.cashout(Store.getInstance().cashout, otp.getText().toString());
                break;
            case "sendmoney":
                service.sendMoney(Store.getInstance().sendMoney, otp.getText().toString());
                break;
            case "checknew":
                service.newCheck(Store.getInstance().check, otp.getText().toString());
                break;
            case "checkstop":
                service.stopCheck(Store.getInstance().check, otp.getText().toString());
                break;
            case "joinactivate":
                service.activateTransaction(Store.getInstance().joinTransaction, otp.getText().toString());
                break;
            case "joindelete":
                service.deleteTransaction(Store.getInstance().joinTransaction, otp.getText().toString());
                break;
            // The forgot-password, forgot-username and enrollment names all use the same OTP check
            // on the forgot object; they differ only in how doSuccess routes afterwards, and
            // enrollment has no case there.
            case "forgotpassword":
                service.requestCheckOTPVerification(Store.getInstance().forgot, otp.getText().toString());
                break;
            case "forgotusername":
                service.requestCheckOTPVerification(Store.getInstance().forgot, otp.getText().toString());
                break;
            case "enrollment":
                service.requestCheckOTPVerification(Store.getInstance().forgot, otp.getText().toString());
                break;
            case "editprofile":
                service.editProfile(Store.getInstance().register, otp.getText().toString());
                break;
        }
    }

    @Override
    public void doSuccess(String response, String status) {
        // Names with no case here, such as beneficiaryadd, cashrequest, sendmoney, the check names
        // and enrollment, get no write-back and no redirect.
        switch (serviceName) {
            case "transfer":
            case "transfercard":
                // Transfer results keep the reply status and the rrn taken from the response in
                // the Store before the result screen opens.
                Store.getInstance().transfer.status= status;
                Store.getInstance().transfer.rrn = service.getRrn(response);
                redirectTo(TransferCard4Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
                break;
            case "payment":
                Store.getInstance().payment.status= status;
                Store.getInstance().payment.rrn = service.getRrn(response);
                redirectTo(BillPayment4Activity.class);
                break;
            case "cardblock":
                // The five card actions share one result screen, told apart by the string passed
                // as the last argument.
                redirectTo(CardAction4Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM), "block");
                break;
            case "carddamage":
                redirectTo(CardAction4Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM), "replace");
                break;
            case "cardstolen":
                redirectTo(CardAction4Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM), "oppose");
                break;
            case "cardactivate":
                redirectTo(CardAction4Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM), "activate");
                break;
            case "cardwithdrawal":
                redirectTo(CardAction4Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM), "withdrawal");
                break;
            case "joinactivate":
                Store.getInstance().joinTransaction.rrn = service.getRrn(response);
                // Activation also stores a secret code read from the response, and reading it uses
                // the transaction's mti value already held in the Store.
                Store.getInstance().joinTransaction.codeSecret = service.getSecretCode(response, Store.getInstance().joinTransaction.mti);
                redirectTo(JoinAction4Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
                break;
            case "joindelete":
                redirectTo(JoinAction4Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
                break;
            case "forgotpassword":
                // Forgot flows pass on which item was recovered, together with the step counters
                // advanced in initView.
                redirectTo(ForgotEnd_Done_Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM), Global.PASSWORD_EXTRA_PARAM, allSteps, currentStep);
                break;
            case "forgotusername":
                redirectTo(ForgotEnd_Done_Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM), Global.USERNAME_EXTRA_PARAM, allSteps, currentStep);
                break;
            case "editprofile":
                redirectTo(EditProfile4Activity.class);
                break;
        }
    }
}
