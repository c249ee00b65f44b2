/*
 * Final step of the profile edit: it shows the confirmed address details from the Store register.
 * While building the view, it also copies every register field into the User singleton that
 * ProfileActivity reads. Because that copy happens in initView, simply opening this screen commits
 * the edit locally. The done button then returns to the profile, and back navigation is disabled
 * so the finished flow cannot be re-entered from here.
 */
package ma.s2m.egate.agent.activities.profile;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.model.Register;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;

public class EditProfile4Activity extends BaseActivity {

    TextView email;
    TextView city;
    TextView address;
    TextView address2;
    TextView street;
    TextView poBox;
    TextView zipCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initView();

    }

    public void initView() {

        setContentView(R.layout.activity_profile_edit_4);

        setupToolbar();

        this.setTitle(R.string.edit_profile_nav);
        setStepsHeader(4, 4, getString(R.string.msg_step_done));

        // Hides the up arrow so the toolbar offers no way back; the null check avoids a crash when
        // no action bar is attached.
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        address = (TextView) findViewById(R.id.model_address);
        address2 = (TextView) findViewById(R.id.model_address2);
        street = (TextView) findViewById(R.id.model_street);
        zipCode = (TextView) findViewById(R.id.model_zipCode);
        poBox = (TextView) findViewById(R.id.model_poBox);
        city = (TextView) findViewById(R.id.model_city);

        email = (TextView) findViewById(R.id.model_email);

        Register register = Store.getInstance().register;

        // Bind
        email.setText(register.email);
        city.setText(register.city.nameCity);
        address.setText(register.address);
        address2.setText(register.address2);
        street.setText(register.street);
        poBox.setText(register.poBox);
        zipCode.setText(register.zipCode);

        User.getInstance().first_name = register.firstName;
        User.getInstance().last_name = register.lastName;
        User.getInstance().phone_adrr = register.phone_adrr;
        User.getInstance().email = register.email;
        // The city is shared by reference, so afterwards User and the register point to the same
        // Ville object.
        User.getInstance().ville = register.city;
        User.getInstance().address = register.address;
        User.getInstance().address2 = register.address2;
        User.getInstance().street=register.street;
        User.getInstance().poBox = register.poBox;
        User.getInstance().zipCode=register.zipCode;

    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_done:

                redirectTo(ProfileActivity.class, true);

                break;
        }

    }

    /**
     * Left empty so the system back button does nothing here; the done button is the only exit.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return (true);

    }

}
