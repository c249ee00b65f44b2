/*
 * Profile home screen: it inflates its layout into the navigation container and shows the identity
 * and address fields held in the User singleton. Button and footer taps lead to the balance,
 * stock, edit, password, secret-question and PIN screens. The values are bound once in initView,
 * so they reflect whatever the edit flow last wrote into User before this activity was created.
 * Back leads to the home screen.
 */
package ma.s2m.egate.agent.activities.profile;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.balance.BalanceActivity;
import ma.s2m.egate.agent.activities.base.NavigationActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.activities.settings.PasswordChange1Activity;
import ma.s2m.egate.agent.activities.settings.PinInitActivity;
import ma.s2m.egate.agent.activities.settings.SecretQuestionChange1Activity;
import ma.s2m.egate.agent.activities.stock.StockActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Forgot;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;

public class ProfileActivity extends NavigationActivity {

    Button balance;
    Button stock;
    ImageView imgpin;
    ImageView imgpass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initView();

    }

    public void initView() {
        setTitle(R.string.profile_title);

        // Inflated into the inherited mContent container instead of replacing the content view.
        getLayoutInflater().inflate(R.layout.activity_profile, mContent);
        balance = (Button) findViewById(R.id.balance);
        stock = (Button) findViewById(R.id.stock);
        imgpin = (ImageView) findViewById(R.id.btn_footer_4);
        imgpass = (ImageView) findViewById(R.id.btn_footer_2);


        // Checks the language code: only an Arabic default locale swaps in the alternative PIN and
        // password footer icons, and any other language keeps the layout defaults.
        boolean arabic = Locale.getDefault().getLanguage().toUpperCase().equals("AR");
        if(arabic) {
            imgpin.setImageDrawable(getResources().getDrawable(R.drawable.piniconar));
            imgpass.setImageDrawable(getResources().getDrawable(R.drawable.passiconar));
        }

        balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectTo(BalanceActivity.class);
            }
        });
        stock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectTo(StockActivity.class);
            }
        });

        // The footer PIN and password images get direct listeners and also have cases in onClick.
        // Both paths open the same screens, so a change to one destination should be made in both.
        imgpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectTo(PinInitActivity.class);
            }
        });
        imgpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectTo(PasswordChange1Activity.class);
            }
        });


        TextView name = (TextView) findViewById(R.id.model_name);
        TextView id_client = (TextView) findViewById(R.id.model_id_client);
        TextView phone = (TextView) findViewById(R.id.et_model_phone);

        TextView first_name = (TextView) findViewById(R.id.model_first_name);
        TextView last_name = (TextView) findViewById(R.id.model_last_name);
        TextView phone_adres = (TextView) findViewById(R.id.et_model_phone_adres);
        TextView address = (TextView) findViewById(R.id.model_address);
        TextView email = (TextView) findViewById(R.id.model_email);
        TextView city = (TextView) findViewById(R.id.model_city);
        TextView address2 = (TextView) findViewById(R.id.model_address2);
        TextView street = (TextView) findViewById(R.id.model_street);
        TextView zipCode = (TextView) findViewById(R.id.model_zipCode);
        TextView poBox = (TextView) findViewById(R.id.model_poBox);


        // name, idClient and phone are not part of the edit flow and show whatever User already
        // holds; the rest mirror the fields edited in EditProfileAddressActivity. A null ville
        // here would throw.
        name.setText(User.getInstance().name);
        id_client.setText(User.getInstance().idClient);
        phone.setText(User.getInstance().phone);
        first_name.setText(User.getInstance().first_name);
        last_name.setText(User.getInstance().last_name);
        phone_adres.setText(User.getInstance().phone_adrr);
        address.setText(User.getInstance().address);
        city.setText(User.getInstance().ville.nameCity);
        email.setText(User.getInstance().email);
        address2.setText(User.getInstance().address2);
        street.setText(User.getInstance().street);
        zipCode.setText(User.getInstance().zipCode);
        poBox.setText(User.getInstance().poBox);



    }

    public void onClick(View v) {

        switch (v.getId()) {

            // btn_footer_1 opens the editable form that starts the profile edit.
            case R.id.btn_footer_1:

                redirectTo(EditProfileAddressActivity.class);

                break;

            case R.id.btn_footer_2:

                redirectTo(PasswordChange1Activity.class);

                break;
            case R.id.btn_footer_3:

                // Create Forgot passs model an initiate it to use the service
                Forgot f = new Forgot();
                // The fresh Forgot model must be in Store before the secret-question screen opens.
                // The navigation extra from this activity's own intent is passed on, and it is
                // null if this screen was opened without one.
                Store.getInstance().forgot = f;

                redirectTo(SecretQuestionChange1Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));

                break;

            case R.id.btn_footer_4:
                redirectTo(PinInitActivity.class);

                break;

        }

    }

    /**
     * Back opens the home screen rather than returning to whatever was on the stack before.
     */
    @Override
    public void onBackPressed() {

        redirectTo(homeActivity.class, true);
    }

    /**
     * Returns true without adding any items, so the options menu has no entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;

    }

}
