/*
 * Shows the profile edits held in the shared Store register as read-only text, as the confirmation
 * step of the edit flow. initView reads Store.getInstance().register, which the address form fills
 * just before opening this screen, and copies each field into a label. The confirm button then
 * hands off to the PIN screen tagged with the "editprofile" service, while cancel goes back to the
 * form.
 */
package ma.s2m.egate.agent.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.global.PinActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Register;
import ma.s2m.egate.agent.model.Store;

public class EditProfile2Activity extends BaseActivity {

    protected TextView first_name;// prenom
    protected TextView last_name;// nom
    protected TextView phone_adres;// tele
    protected TextView poBox;// bp
    protected TextView address;// adres
    protected TextView address2;// adres
    protected TextView street;//libellé de la voie
    protected TextView zipCode;
    protected TextView city;// ville
    protected TextView email;// email

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initView();

    }

    public void initView() {
        setContentView(R.layout.activity_profile_edit_2);

        setupToolbar();

        this.setTitle(R.string.edit_profile_nav);
        setStepsHeader(4, 2, getString(R.string.msg_step_confirmation));

        // The register must already be set and its city must be non-null, or the binding below
        // throws. EditProfileAddressActivity.editProfile sets both before redirecting here.
        Register r = Store.getInstance().register;

        // Get views
        email = (TextView) findViewById(R.id.model_email);
        city = (TextView) findViewById(R.id.model_city);
        address = (TextView) findViewById(R.id.model_address);
        address2 = (TextView) findViewById(R.id.model_address2);
        phone_adres = (TextView) findViewById(R.id.model_phone_adres);
        first_name = (TextView) findViewById(R.id.model_first_name);
        last_name = (TextView) findViewById(R.id.model_last_name);
        poBox = (TextView) findViewById(R.id.model_poBox);
        zipCode = (TextView) findViewById(R.id.model_zipCode);
        street = (TextView) findViewById(R.id.model_street);

        email.setText(r.email);
        city.setText(r.city.nameCity);
        first_name.setText(r.firstName);
        last_name.setText(r.lastName);
        phone_adres.setText(r.phone_adrr);
        address.setText(r.address);
        address2.setText(r.address2);
        street.setText(r.street);
        poBox.setText(r.poBox);
        zipCode.setText(r.zipCode);


    }

    public void onClick(View v) {



        switch (v.getId()) {

            // Confirm writes nothing itself; it only moves on to PIN entry, with the register
            // still held in Store.
            case R.id.btn_confirm:

                toStep3();

                break;
            case R.id.btn_cancel:

                onBackPressed();

                break;

            default:
                break;

        }

    }

    public void toStep3() {
        // Both extras carry this flow's identity into PinActivity: the edit-profile title goes
        // under NAV_EXTRA_PARAM and the literal "editprofile" goes under SERVICE_EXTRA_PARAM.
        Intent intent = new Intent(this, PinActivity.class);
        intent.putExtra(Global.NAV_EXTRA_PARAM, this.getString(R.string.edit_profile_nav));
        intent.putExtra(Global.SERVICE_EXTRA_PARAM, "editprofile");
        startActivity(intent);
    }



}
