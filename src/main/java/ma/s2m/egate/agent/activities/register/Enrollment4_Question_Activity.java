/*
 * Lets the user pick a secret question and type an answer. The question list comes from User when
 * it is already filled, otherwise from GlobalService. Tapping the question field opens a dialog of
 * question texts, and choosing one shows its text and stores its trimmed key in the shared
 * enrollment. Continue checks that both fields have text and, if online, stores the answer and
 * opens PinConfirmationActivity; offline it logs the user out to LoginActivity.
 */
package ma.s2m.egate.agent.activities.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.ArrayList;
import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.global.PinConfirmationActivity;
import ma.s2m.egate.agent.activities.offline.LoginActivity;
import ma.s2m.egate.agent.model.SecretQuestion;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.GlobalService;
import ma.s2m.egate.agent.service.RegisterService;

public class Enrollment4_Question_Activity extends BaseActivity implements Validator.ValidationListener {
    @NotEmpty(messageResId = R.string.field_required)
    private EditText et_model_secret_question;
    @NotEmpty(messageResId = R.string.field_required)
    private EditText et_model_answer_question;
    private Validator validator;
    /**
     * Set to an empty list in onCreate, so doSuccess and the dialog never see null.
     */
    private List<SecretQuestion> questions;
    /**
     * Only assigned when the list has to be requested, and doSuccess then uses it to parse.
     */
    private GlobalService globalService;

    public void onClick(View v) {
        switch (v.getId()) {
            // The question EditText acts as a button that opens the picker.
            case R.id.et_model_secret_question:
                openDialogQuestions();
                break;
            case R.id.btn_continue:
                validator.validate();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before getQuestions, whose cached branch replaces this list.
        questions = new ArrayList<>();
        initView();
        getQuestions();
    }

    public void initView() {
        setContentView(R.layout.activity_secret_question);
        setupToolbar();
        setTitle(R.string.enrollment_new_customer);
        setStepsHeader(5, 4, getString(R.string.secret_question_hint));
        et_model_secret_question = (EditText) findViewById(R.id.et_model_secret_question);
        et_model_answer_question = (EditText) findViewById(R.id.et_model_answer_question);
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    public void getQuestions() {
        // Assigning the cached list shares User's list rather than copying it.
        if (User.getInstance().questions.isEmpty()) {
            globalService = new GlobalService(this);
            globalService.requestListQuestions();
        } else {
            questions = User.getInstance().questions;
        }
    }

    @Override
    public void doSuccess(String json, String action) {
        // An empty list means the reply is treated as the question list; once the list has
        // entries, any success reply advances. If the parsed list is empty, the next reply is
        // parsed again.
        if (questions.isEmpty()) {
            questions = globalService.parseQuestions(json);
        } else {
            goToNextStep();
        }
    }

    @Override
    public void onValidationSucceeded() {
        // Validation checks only that both fields have text; the question key in the enrollment is
        // set only by the dialog.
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

    private void openDialogQuestions() {
        // Labels are added in list order, so a dialog row index also indexes questions; for
        // example, tapping the third row gives index 2 and stores questions.get(2).key.
        List<String> arr = new ArrayList<>();
        for (SecretQuestion item : questions) {
            arr.add(item.value);
        }
        // Final so the anonymous listener can read it.
        final String items[] = arr.toArray(new String[]{});
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        et_model_secret_question.setText(items[item]);

                        // Clears a required-field error left by an earlier failed validation.
                        et_model_secret_question.setError(null);
                        // The key is trimmed, while the displayed text is not.
                        Store.getInstance().enrollment.secretQuestion = questions.get(item).key.trim();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends the stored enrollment as a new-user request; when questions is not empty, its success
     * reply goes through doSuccess to goToNextStep.
     */
    public void registerUser() {
        RegisterService registerService = new RegisterService(this);
        registerService.requestEnrollmentNewUser(Store.getInstance().enrollment);
    }

    public void goToNextStep() {
        // The answer is stored as typed, without trimming.
        Store.getInstance().enrollment.answerQuestion = et_model_answer_question.getText().toString();
        // No navigation extra is passed to the PIN screen.
        redirectTo(PinConfirmationActivity.class);
    }
}
