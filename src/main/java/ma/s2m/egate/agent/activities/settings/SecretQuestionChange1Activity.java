/*
 * First step of changing the secret question. It shows the current question text and takes the
 * user's answer; after validation it starts a fresh Settings in Store holding the current question
 * key and answer, then opens SecretNewQuestionChange1Activity. The current question string is
 * split by position: the first two characters are the key and the rest is the text.
 */
package ma.s2m.egate.agent.activities.settings;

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
import ma.s2m.egate.agent.model.Settings;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.GlobalService;

public class SecretQuestionChange1Activity extends BaseActivity implements Validator.ValidationListener {

    @NotEmpty(messageResId=R.string.field_required)
    private EditText et_model_secret_question;
    @NotEmpty(messageResId=R.string.field_required)
    private EditText et_model_answer_question;
    private GlobalService globalService;

    private Validator validator;
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_continue:
                validator.validate();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

    }

    public void initView()
    {
        setContentView(R.layout.activity_secret_question);
        setupToolbar();
        setTitle(R.string.change_secret_question_nav);
        setStepsHeader(2, 1, getString(R.string.msg_step_secret));


        et_model_secret_question = (EditText) findViewById(R.id.et_model_secret_question);
        et_model_answer_question = (EditText) findViewById(R.id.et_model_answer_question);

        // Shows everything after the two-character key; a string shorter than two characters
        // throws StringIndexOutOfBoundsException.
        et_model_secret_question.setText(User.getInstance().secretQuestion.substring(2));

        globalService = new GlobalService(this);

        validator = new Validator(this);
        validator.setValidationListener(this);
    }


    @Override
    public void onValidationSucceeded() {

        // A new Settings here clears whatever Store held; the next screen adds to this object, so
        // this step must come first.
        Store.getInstance().settings = new Settings();
        // Trimmed two-character key, matching the trim applied to the new key on the next screen.
        Store.getInstance().settings.secretQuestion = User.getInstance().secretQuestion.substring(0, 2).trim();
        Store.getInstance().settings.answerQuestion = et_model_answer_question.getText().toString();

        redirectTo(SecretNewQuestionChange1Activity.class);
    }

    @Override
    public void doSuccess(String response, String code)
    {
        // The parsed list is not kept, and this activity starts no request of its own.
        globalService.parseQuestions(response);
    }
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages ;)
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

}
