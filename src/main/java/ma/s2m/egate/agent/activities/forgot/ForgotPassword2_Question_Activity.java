/*
 * Collects username, phone, secret question and answer for password recovery, requests an OTP with
 * forgotPasswordWithoutPin, then moves to ForgotPassword3_Password_PasswordConfirmation_Activity.
 * Questions come from User when already cached, otherwise from a GlobalService request. The
 * continue button validates all annotated fields, and the question field opens a picker instead.
 * One doSuccess handles both the question-list reply and the OTP reply, choosing by whether
 * questions is still empty. The list must therefore be loaded before the recovery request is sent.
 */
package ma.s2m.egate.agent.activities.forgot;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.ArrayList;
import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Forgot;
import ma.s2m.egate.agent.model.SecretQuestion;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.BankingService;
import ma.s2m.egate.agent.service.GlobalService;
import ma.s2m.egate.agent.utils.CustomEditText;

public class ForgotPassword2_Question_Activity extends BaseActivity implements Validator.ValidationListener {

    /**
     * Fallback step values for a launch without extras, giving a header of 1 of 4.
     */
    private int allSteps = 4;
    private int currentStep = 1;

    // ===========================================================
    // declarations
    // ===========================================================
    @NotEmpty(messageResId = R.string.field_required)
    private EditText et_model_secret_question;

    /**
     * Only a lower bound is enforced; this phone field has no +964 watcher, unlike the one in
     * ForgotPassword1_Username_Phone_Activity.
     */
    @Length(min = 10, messageResId = R.string.input_lenght_10)
    private CustomEditText et_model_phone;


    @NotEmpty(messageResId = R.string.field_required)
    private EditText et_model_answer_question;

    @NotEmpty(messageResId = R.string.field_required)
    private EditText et_model_username;

    private Validator validator;

    /**
     * Exists only when the questions had to be requested; doSuccess parses the list with it.
     */
    private GlobalService globalService;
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
            openDialogQuestions();
        }
    }

    // ===========================================================
    // onCreate
    // ===========================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Initialised first so that later callbacks never meet a null list, even if setup throws.
        questions = new ArrayList<>();

        try {
            super.onCreate(savedInstanceState);

            initView();
            getListQuestions();
        } catch (Exception ex) {
            // Setup failures, including a failed question request, appear as a toast instead of
            // propagating.
            Toast.makeText(ForgotPassword2_Question_Activity.this, "getListQuestions : e" + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    // =======================================================================
    // initView
    // =======================================================================
    public void initView() {
        serviceOtp = new BankingService(this);

        // Set view
        setContentView(R.layout.activity_phone_number);
        setupToolbar();

        setTitle(getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));

        // get wizard params from intent
        this.allSteps = getIntent().getIntExtra(Global.ALL_STEPS_EXTRA_PARAM, this.allSteps);
        this.currentStep = getIntent().getIntExtra(Global.CURRENT_STEP_EXTRA_PARAM, this.currentStep);

        // Set layout params and header texts
        setStepsHeader(this.allSteps, this.currentStep, getString(R.string.msg_step_secret));
        // After the header shows the received step, the counter moves on; with the defaults, step
        // 2 goes to the next screen.
        this.currentStep++;

        // Get textFields
        et_model_secret_question = ((EditText) findViewById(R.id.et_model_secret_question));
        et_model_answer_question = ((EditText) findViewById(R.id.et_model_answer_question));

        et_model_username = ((EditText) findViewById(R.id.et_model_username));

        et_model_phone = ((CustomEditText) findViewById(R.id.et_model_phone));


        // init Forgot obj
        Store.getInstance().forgot = new Forgot();

        // Validation Init
        validator = new Validator(this);
        // The fields are bound and a fresh Forgot is put in the Store before the validator is
        // created. This discards any Forgot from an earlier screen; the dialog and
        // onValidationSucceeded refill it.
        validator.setValidationListener(this);

    }

    public void getListQuestions() {
        // A cached non-empty list is reused directly; an empty one triggers a request that is
        // answered in doSuccess.
        if (User.getInstance().questions.isEmpty()) {
            globalService = new GlobalService(this);
            globalService.requestListQuestions();
        } else {
            questions = User.getInstance().questions;

        }
    }

    @Override
    public void doSuccess(String response, String type) {
        // An empty list means this reply carries the questions; after that, replies are treated as
        // the OTP answer. If the parsed list is empty, the next reply is parsed as questions
        // again.
        if (questions.isEmpty()) {
            questions = globalService.parseQuestions(response);
        } else {
            // Parse OTP
            serviceOtp.parseOTP(response);
            // Update Store with token ang otp
            Store.getInstance().forgot.idTocken = User.getInstance().idTocken;
            // The token and OTP are taken from User after parseOTP and stored on the Forgot before
            // moving on.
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
        // Rows keep the order of questions, so the index which picks the matching SecretQuestion.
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
                et_model_secret_question.setError(null);
                // The dialog stores the key, not the shown text, in the Store.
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
        // Copies phone, username and answer into the shared Forgot; the question key is already
        // there from the dialog.
        serviceOtp = new BankingService(this);
        Store.getInstance().forgot.phone = et_model_phone.getText().toString();
        Store.getInstance().forgot.username = et_model_username.getText().toString();
        Store.getInstance().forgot.answerQuestion = et_model_answer_question.getText().toString();
        serviceOtp.forgotPasswordWithoutPin(Store.getInstance().forgot);
    }

    // =======================================================================
    // onValidationFailed
    // =======================================================================
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // EditText views get an inline error, and anything else gets a toast.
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
        Store.getInstance().forgot.answerQuestion = et_model_answer_question.getText().toString();
        // secretQuestion is replaced here by the field's visible text, so the next screen sees the
        // question text rather than the key stored by the dialog.
        Store.getInstance().forgot.secretQuestion = et_model_secret_question.getText().toString();

        // The step values are forwarded after the increment made in initView.
        redirectTo(ForgotPassword3_Password_PasswordConfirmation_Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM), null, this.allSteps, this.currentStep);
    }

}
