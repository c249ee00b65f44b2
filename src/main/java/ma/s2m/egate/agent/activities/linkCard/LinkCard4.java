package ma.s2m.egate.agent.activities.linkCard;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.LinckCard;
import ma.s2m.egate.agent.model.Store;

/**
 * Last step of linking a card: shown once the switch accepted the customer. It shows the linked
 * card and its holder; back is blocked and Done goes home.
 */
public class LinkCard4 extends BaseActivity {

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                redirectTo(homeActivity.class, true);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        setContentView(R.layout.linkcard_4);
        setupToolbar();
        setTitle(R.string.newmember);
        setStepsHeader(5, 5, getString(R.string.msg_step_done));
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        TextView cardNumber = findViewById(R.id.card_number);
        TextView holderName = findViewById(R.id.holder_name);
        TextView phoneNumber = findViewById(R.id.phone_number);

        // PinActivity keeps nothing from the reply for this service, so the screen shows the
        // cardLink the earlier steps filled: the card from the card lookup (linkcard_custinfo),
        // the names from Registrenew1 and the phone from the phone lookup.
        LinckCard cardLink = Store.getInstance().cardLink;

        cardNumber.setText(maskNumber(cardLink.card_number, Global.maskPAN));
        holderName.setText(cardLink.fname_entred + " " + cardLink.mideelname_entred + " " + cardLink.lname_entred);
        phoneNumber.setText(cardLink.entredphone);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no toolbar menu is shown on this step.
        return true;
    }

    /**
     * Empty on purpose, so the user cannot go back into the KYC or PIN steps.
     */
    @Override
    public void onBackPressed() {
    }
}
