/*
 * First step of choosing a new secret question: the user picks a question from a dialog list and
 * types an answer, then control passes to PinActivity with the service tag "changequestion". The
 * question list comes from the User cache when it is filled, otherwise from a GlobalService
 * request whose response arrives in doSuccess. The chosen key, the joined key and text, and the
 * new answer go into the Settings object in Store, which must already exist;
 * SecretQuestionChange1Activity creates it before opening this screen.
 */
package ma.s2m.egate.agent.activities.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import ma.s2m.egate.agent.activities.global.PinActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.SecretQuestion;
import ma.s2m.egate.agent.model.Settings;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.BankingService;
import ma.s2m.egate.agent.service.GlobalService;

public class SecretNewQuestionChange1Activity extends BaseActivity implements Validator.ValidationListener {
    @NotEmpty(messageResId=R.string.field_required)
    private EditText et_model_secret_new_question;
    @NotEmpty(messageResId=R.string.field_required)
    private EditText et_model_answer_question;
    private GlobalService globalService;
    private List<SecretQuestion> questions;

    private Validator validator;
    public void onClick(View v) {

        // A click on the question field opens the picker dialog; continue runs validation, whose
        // outcome arrives in the listener methods.
        switch (v.getId()) {
            case R.id.et_model_secret_new_question:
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
        initView();
        // Runs after initView, which sets questions to an empty list that getListQuestions may
        // then replace.
        getListQuestions();
    }

    public void initView()
    {
        setContentView(R.layout.activity_secret_newquestion);
        setupToolbar();
        setTitle(R.string.change_secret_question_nav);
        setStepsHeader(2, 1, getString(R.string.msg_step_secret));

        et_model_secret_new_question = (EditText) findViewById(R.id.et_model_secret_new_question);
        et_model_answer_question = (EditText) findViewById(R.id.et_model_answer_question);
        questions = new ArrayList<>();

        validator = new Validator(this);
        validator.setValidationListener(this);

    }

    public void getListQuestions()
    {
        if(User.getInstance().questions.isEmpty())
        {
            globalService = new GlobalService(this);
            globalService.requestListQuestions();
        }
        else
        {
            // Takes the User's list itself, not a copy, so both names refer to one list.
            questions = User.getInstance().questions;
        }
    }

    @Override
    public void doSuccess(String response, String code)
    {
        // Parses only while the list is still empty; until the response arrives the picker has no
        // items. The parsed list stays local to this activity.
        if(questions.isEmpty())
        {
            questions = globalService.parseQuestions(response);
        }
    }
    private void openDialogQuestions()
    {
        List<String> listItems = new ArrayList<String>();
        for(SecretQuestion question : questions)
        {
            listItems.add(question.value);
        }
        // items keeps the order of questions, so dialog index i selects questions.get(i) below.
        final String[] items = listItems.toArray(new String[listItems.size()]);

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(SecretNewQuestionChange1Activity.this);
        mBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                et_model_secret_new_question.setText(items[i]);
                et_model_secret_new_question.setError(null);
                // newSecretQuestion is the trimmed key alone; Question joins the untrimmed key
                // with the displayed text, e.g. key "AB" and text "xyz" give "ABxyz".
                Store.getInstance().settings.newSecretQuestion = (questions.get(i).key).trim();
                Store.getInstance().settings.Question = questions.get(i).key +   et_model_secret_new_question.getText().toString() ;
            }
        });
        AlertDialog mDialog = mBuilder.create();
        mDialog.show();
    }

    public void changeSecretQuestion()
    {
        BankingService service = new BankingService(this);
        // Reads the Settings already in Store, so the previous step's key and answer and the
        // picked question stay with it; the reassignment below stores the same object.
        Settings settings = Store.getInstance().settings;
        settings.newAnswerQuestion = et_model_answer_question.getText().toString();

        Store.getInstance().settings = settings;

        Intent intent = new Intent(SecretNewQuestionChange1Activity.this, PinActivity.class);
        // Passes on the caller's navigation extra unchanged, which is null if the caller did not
        // set it.
        intent.putExtra(Global.NAV_EXTRA_PARAM, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
        intent.putExtra(Global.SERVICE_EXTRA_PARAM, "changequestion");
        startActivity(intent);
    }
    @Override
    public void onValidationSucceeded() {
        changeSecretQuestion();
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
