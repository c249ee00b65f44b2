package ma.s2m.egate.agent.activities.forgot;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.offline.LoginActivity;
import ma.s2m.egate.agent.config.Global;

/**
 * Final Activity
 */
public class ForgotEnd_Done_Activity extends BaseActivity {

    // ===========================================================
    // declaration
    // ===========================================================
    private int allSteps = 4;
    private int currentStep = 4;

    // ===========================================================
    // Event onClick
    // ===========================================================
    public void onClick(View v) {
        // Go to login activity
        if (v.getId() == R.id.btn_done) {
            redirectTo(LoginActivity.class, true);
        }
    }

    // ===========================================================
    // onCreate
    // ===========================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

    }

    /**
     * Builds the final wizard screen. The layout must be set before setupToolbar and the header,
     * which work on views inside it.
     */
    public void initView() {

        // Set view
        setContentView(R.layout.activity_forgot_4);
        setupToolbar();

        setTitle(getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));

        // get wizard params from intent
        // The step count and position come from the previous screen. The defaults of 4 of 4 apply
        // only when the intent carries no value.
        this.allSteps = getIntent().getIntExtra(Global.ALL_STEPS_EXTRA_PARAM, this.allSteps);
        this.currentStep = getIntent().getIntExtra(Global.CURRENT_STEP_EXTRA_PARAM, this.currentStep);

        // Set layout params and header texts
        setStepsHeader(this.allSteps, this.currentStep, getString(R.string.msg_step_done));

        // eliminate left arrow icon in the action bar
        if (getSupportActionBar() != null) {
            // The up arrow is hidden so that login, reached through the done button, is the only
            // way out of this screen.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        TextView tv_message = (TextView) findViewById(R.id.message_success);
        // The string resource name comes from the action extra. For example, an action of
        // "password" looks up "msg_forgot_password_success", so every action value needs a
        // matching resource.
        String stringID = "msg_forgot_" + getIntent().getStringExtra(Global.ACTION_EXTRA_PARAM) + "_success";
        tv_message.setText(this.getStringResourceByName(stringID));

    }

    /**
     * Back is swallowed so the user cannot return into a wizard that has already finished.
     */
    @Override
    public void onBackPressed() {
        // Disable it here
    }

    /**
     * Returning true with no items shows an empty options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Do not add menu items here
        return true;
    }

}
