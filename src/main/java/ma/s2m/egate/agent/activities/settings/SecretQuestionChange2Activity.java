package ma.s2m.egate.agent.activities.settings;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.profile.ProfileActivity;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;

/**
 * Final secret-question screen, shown once the switch accepted the change. It shows the new
 * question and keeps it on the user, so the next change or PIN reset asks the new one. Done opens
 * the profile.
 */
public class SecretQuestionChange2Activity extends BaseActivity {

    /**
     * Handler named in the layout; only btn_done acts.
     */
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_done:
                redirectTo(ProfileActivity.class, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    public void initView() {

        setContentView(R.layout.activity_secret_question_2);

        setupToolbar();

        setTitle(R.string.change_secret_question_nav);

        setStepsHeader(2, 2, getString(R.string.msg_step_done));

        // No up arrow, so the toolbar cannot return to the earlier step.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        TextView secretQuestion = (TextView) findViewById(R.id.model_secret_question);

        // Question is the 2-character key followed by the text, the same form as
        // User.secretQuestion, which SecretQuestionChange1 and PinForgot2 cut with substring(2).
        String question = Store.getInstance().settings.Question;
        // Guards substring(2): a null or shorter value leaves both the layout text and the user's
        // old question untouched.
        if (question != null && question.length() >= 2) {
            // Stored in full keyed form, not the text cut for display, since the later screens cut
            // it themselves.
            User.getInstance().secretQuestion = question;
            secretQuestion.setText(question.substring(2));
        }
    }

    /**
     * Returning true with no items gives an empty options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Left empty so back cannot return to the PIN step, and Done is the only exit.
     */
    @Override
    public void onBackPressed() {
    }

}
