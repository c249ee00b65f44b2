/*
 * Closes the password change flow. Back navigation is switched off and the menu stays empty, so
 * the done button is the only way on. After an expired-password change it clears the user and logs
 * out; otherwise it returns to ProfileActivity.
 */
package ma.s2m.egate.agent.activities.settings;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.profile.ProfileActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.User;

public class PasswordChange2Activity extends BaseActivity {

    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_done:
                String isExpired = getIntent().getStringExtra(Global.NAV_EXTRA_PARAM) == null ? "NO" : getIntent().getStringExtra(Global.NAV_EXTRA_PARAM);
                if (isExpired.equals("YES")) {
                    // The user singleton is cleared before the app logs out.
                    User.destroy();
                    getApp().logout();
                } else {
                    redirectTo(ProfileActivity.class, true);
                }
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

        setContentView(R.layout.activity_password_change_2);

        setupToolbar();

        setTitle(R.string.change_password_nav);

        setStepsHeader(2, 2, getString(R.string.msg_step_done));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar shows no menu items.
        return true;
    }

    /**
     * Left empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

}
