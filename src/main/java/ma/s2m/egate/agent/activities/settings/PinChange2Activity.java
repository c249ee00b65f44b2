package ma.s2m.egate.agent.activities.settings;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.profile.ProfileActivity;

/**
 * Final PIN-change screen, shown once the switch accepted the new PIN. Done opens the profile.
 */
public class PinChange2Activity extends BaseActivity {

    /**
     * Handler named in the layout; btn_done is the only id acted on, and other clicks are ignored.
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

        // Same "done" layout as the password change: steps header and a Done button.
        setContentView(R.layout.activity_password_change_2);

        setupToolbar();

        setTitle(R.string.change_pin_nav);

        // Step 2 of 2 of the PIN-change header, marked done.
        setStepsHeader(2, 2, getString(R.string.msg_step_done));

        // No up arrow, so the toolbar cannot lead back to the PIN form either.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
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
     * Left empty so back cannot return to the PIN form, and Done is the only exit.
     */
    @Override
    public void onBackPressed() {
    }

}
