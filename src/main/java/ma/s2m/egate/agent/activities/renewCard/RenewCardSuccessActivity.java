/*
 * Shows the end of a card renewal, titled from the navigation extra, with the up arrow hidden; the
 * done button opens homeActivity.
 */
package ma.s2m.egate.agent.activities.renewCard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.config.Global;

public class RenewCardSuccessActivity extends BaseActivity {

    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_done:
                // Starts the home screen; this activity is not finished here.
                startActivity(new Intent(this, homeActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.renew_card_success_activity);

        setupToolbar();

        setTitle(getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));

        // getSupportActionBar may return null, so the arrow is only hidden when a bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }



}
