/*
 * Collects the secret question, its answer, card number, expiry and phone for username recovery,
 * then asks the backend for an OTP and moves to OtpActivity. onCreate prepares the view and loads
 * the question list, either from User or through a GlobalService request. The continue button
 * validates the fields. On success the inputs are copied into the Store's Forgot and sent with
 * forgotUsernameWithoutPin. The question list and the OTP reply both arrive in doSuccess, which
 * tells them apart only by whether questions is still empty.
 */
package ma.s2m.egate.agent.activities.forgot;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.CreditCard;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.ArrayList;
import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.global.OtpActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Forgot;
import ma.s2m.egate.agent.model.SecretQuestion;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.BankingService;
import ma.s2m.egate.agent.service.GlobalService;
import ma.s2m.egate.agent.utils.CustomEditText;

public class ForgotLogin2_Question_Activity extends BaseActivity implements Validator.ValidationListener {

    /**
     * Fallback step values for when the intent has no step extras; with them the header reads 1 of
     * 3.
     */
    private int allSteps = 3;
    private int currentStep = 1;

    // ===========================================================
    // declarations
    // ===========================================================
    @NotEmpty(messageResId = R.string.field_required)
    private EditText et_model_secret_question;

    @NotEmpty(messageResId = R.string.field_required)
    private EditText et_model_answer_question;

    private Validator validator;

    /**
     * The card is accepted only as a MasterCard or Visa number.
     */
    @CreditCard(cardTypes = {CreditCard.Type.MASTERCARD, CreditCard.Type.VISA}, messageResId = R.string.input_invalid_card)
    private EditText et_model_cardNumber;

    @Length(max = 4, min = 4, messageResId = R.string.input_lenght_4)
    private EditText et_model_expDate;

    @Length(min = 10, messageResId = R.string.input_lenght_10)
    private CustomEditText et_model_phone;

    /**
     * Created only when User has no cached questions; doSuccess uses it to parse the question
     * list.
     */
    private GlobalService globalService;
    /**
     * Sends the recovery request and parses its OTP reply; initView creates one and
     * onValidationSucceeded replaces it before each request.
     */
    private BankingService serviceOtp;
    private List<SecretQuestion> questions;

    // ===========================================================
    // Event onClick
    // ===========================================================
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_continue) {
            validator.validate();
        } else if (id == R.id.et_model_secret_question) {
            // The question field opens a picker instead of taking typed text.
            openDialogQuestions();
        }
    }

    // ===========================================================
    // onCreate
    // ===========================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before anything else so that doSuccess and openDialogQuestions find a list rather
        // than null, even if the setup below throws.
        questions = new ArrayList<>();

        try {
            super.onCreate(savedInstanceState);

            initView();
            getListQuestions();
        } catch (Exception ex) {
            // Any exception in setup or in the question request is shown as a toast with its
            // message instead of propagating.
            Toast.makeText(ForgotLogin2_Question_Activity.this, "getListQuestions : e" + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    // =======================================================================
    // initView
    // =======================================================================
    public void initView() {
        serviceOtp = new BankingService(this);

        // Set view
        setContentView(R.layout.activity_forget_login_phone_number);
        setupToolbar();

        setTitle(getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));

        // get wizard params from intent
        this.allSteps = getIntent().getIntExtra(Global.ALL_STEPS_EXTRA_PARAM, this.allSteps);
        this.currentStep = getIntent().getIntExtra(Global.CURRENT_STEP_EXTRA_PARAM, this.currentStep);

        // Set layout params and header texts
        setStepsHeader(this.allSteps, this.currentStep, getString(R.string.msg_step_secret));
        // After the current step is shown, the counter advances so that goToNextStep hands
        // OtpActivity the following step; with the defaults that is 2 of 3.
        this.currentStep++;

        // Get textFields
        et_model_secret_question = ((EditText) findViewById(R.id.et_model_secret_question));
        et_model_answer_question = ((EditText) findViewById(R.id.et_model_answer_question));
        et_model_cardNumber = ((EditText) findViewById(R.id.et_model_cardNumber));
        et_model_expDate = ((EditText) findViewById(R.id.et_model_expDate));
        et_model_phone = ((CustomEditText) findViewById(R.id.et_model_phone));


        // init Forgot obj
        Store.getInstance().forgot = new Forgot();

        // Validation Init
        validator = new Validator(this);
        // The fields are bound and a fresh Forgot is placed in the Store before the validator is
        // created. This replaces any Forgot an earlier screen stored; the dialog and
        // onValidationSucceeded refill it.
        validator.setValidationListener(this);

    }

    public void getListQuestions() {
        // Reuses questions already held by User; otherwise it requests them, and the reply is
        // parsed in doSuccess.
        if (User.getInstance().questions.isEmpty()) {
            globalService = new GlobalService(this);
            globalService.requestListQuestions();
        } else {
            questions = User.getInstance().questions;
        }
    }

    @Override
    public void doSuccess(String response, String type) {
        // A response that arrives while the list is empty is read as the question list. Once
        // questions holds entries, each later response is read as the OTP reply to
        // forgotUsernameWithoutPin. If the parsed list comes back empty, the next reply is parsed
        // as questions again.
        if (questions.isEmpty()) {
            questions = globalService.parseQuestions(response);
        } else {
            // Parse OTP
            serviceOtp.parseOTP(response);
            // Update Store with token ang otp
            Store.getInstance().forgot.idTocken = User.getInstance().idTocken;
            // The token and OTP are read from User after parseOTP and copied into the Store's
            // Forgot before leaving for OtpActivity.
            Store.getInstance().forgot.otp = User.getInstance().otp;

            // Goto next step with params
            goToNextStep();
        }
    }

    // =======================================================================
    // openDialogQuestions
    // =======================================================================
    private void openDialogQuestions() {
        // Add items query to an array of String
        List<String> questionTexts = new ArrayList<>();
        // Dialog rows are built in list order, so the tapped index which points to the same
        // SecretQuestion in questions.
        for (SecretQuestion q : questions) {
            questionTexts.add(q.value);
        }
        final String[] items = questionTexts.toArray(new String[0]);
        // Build alert
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                et_model_secret_question.setText(items[which]);
                // Clears any required-field error left by an earlier failed validation.
                et_model_secret_question.setError(null);
                // The Store keeps the question key, while the field shows the question text.
                Store.getInstance().forgot.secretQuestion = questions.get(which).key;

            }
        });
        // Build and open alert
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // =======================================================================
    // onValidationSucceeded
    // =======================================================================
    @Override
    public void onValidationSucceeded() {
        // The secret question key is not read here; it is already in the Store if the dialog was
        // used.
        serviceOtp = new BankingService(this);
        Store.getInstance().forgot.answerQuestion = et_model_answer_question.getText().toString();
        Store.getInstance().forgot.cardNumber = et_model_cardNumber.getText().toString();
        Store.getInstance().forgot.expDate = et_model_expDate.getText().toString();
        Store.getInstance().forgot.phone = et_model_phone.getText().toString();

        serviceOtp.forgotUsernameWithoutPin(Store.getInstance().forgot);
    }

    // =======================================================================
    // onValidationFailed
    // =======================================================================
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // EditText views get an inline error, and any other failing view gets a toast.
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

    // =======================================================================
    // goToNextStep
    // =======================================================================
    public void goToNextStep() {
        Intent intent = new Intent(this, OtpActivity.class);
        intent.putExtra(Global.NAV_EXTRA_PARAM,
                getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));

        intent.putExtra(Global.ALL_STEPS_EXTRA_PARAM, allSteps);
        intent.putExtra(Global.CURRENT_STEP_EXTRA_PARAM, currentStep);
        // Handle which request , username or password.
        if (getIntent().getStringExtra(Global.NAV_EXTRA_PARAM).equals(getString(R.string.forgot_username_nav))) {
            intent.putExtra(Global.SERVICE_EXTRA_PARAM, "forgotusername");
        } else {
            intent.putExtra(Global.SERVICE_EXTRA_PARAM, "forgotpassword");
        }

        startActivity(intent);
    }

}
