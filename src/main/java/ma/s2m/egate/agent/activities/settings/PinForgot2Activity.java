/*
 * Second step of recovering a forgotten PIN. It shows the user's current secret question, takes
 * the answer, and after validation saves the question key and answer in the shared Store settings,
 * then opens PinForgot3Activity. The stored question string is split by position: the first two
 * characters act as the key and the rest is the visible text. Saripaar's Validator checks the
 * @NotEmpty fields when continue is pressed and reports through the listener methods.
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
import ma.s2m.egate.agent.model.SecretQuestion;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.GlobalService;

public class PinForgot2Activity extends BaseActivity implements Validator.ValidationListener{
    private SecretQuestion _secretQuestion;
    private GlobalService service;
    @NotEmpty(messageResId=R.string.field_required)
    private EditText secretQuestion;
    @NotEmpty(messageResId=R.string.field_required)
    private EditText answerQuestion;
    private Validator validator;
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_continue:
                // Validation ends in onValidationSucceeded or onValidationFailed; nothing moves on
                // from here directly.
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
        setContentView(R.layout.activity_pin_forgot_2);
        setupToolbar();
        setTitle(R.string.forgot_pin_nav);
        setStepsHeader(4, 2, getString(R.string.msg_step_secret));

        secretQuestion = (EditText) findViewById(R.id.et_model_secret_question);
        answerQuestion = (EditText) findViewById(R.id.et_model_answer_question);

        // Drops the first two characters, e.g. a stored "ABxyz" shows "xyz"; a string shorter than
        // two characters throws StringIndexOutOfBoundsException.
        secretQuestion.setText(User.getInstance().secretQuestion.substring(2));

        // Disabled, so its @NotEmpty check passes whenever the question text after the key is
        // non-empty.
        secretQuestion.setEnabled(false);

        validator = new Validator(this);
        validator.setValidationListener(this);

    }
    @Override
    public void onValidationSucceeded() {
        toStep3();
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

    public void toStep3()
    {
        // Keeps only the two-character key, the counterpart of the substring(2) shown on screen,
        // and writes into the Settings object already held by Store, so that object must exist.
        Store.getInstance().settings.secretQuestion = User.getInstance().secretQuestion.substring(0, 2);
        Store.getInstance().settings.answerQuestion = answerQuestion.getText().toString();

        redirectTo(PinForgot3Activity.class);
    }
}
