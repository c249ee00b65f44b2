/*
 * Editable profile form and the first step of the edit flow. initView fills the fields from the
 * User singleton and resolves the id of the current city. Tapping the city field opens a sorted
 * picker, and the validate button runs Saripaar over the annotated fields. On success, editProfile
 * packs the form into a new Register in Store and opens the confirmation screen. doSuccess is a
 * separate path that writes the form straight into User and returns to the profile.
 */
package ma.s2m.egate.agent.activities.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Optional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Register;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.model.Ville;

public class EditProfileAddressActivity extends BaseActivity implements
        Validator.ValidationListener {

    /**
     * Saripaar reads these annotations from the fields of this activity. NotEmpty fields must hold
     * text, Optional ones may stay empty, and the email field must match an email format.
     */
    @NotEmpty(messageResId = R.string.field_required)
    EditText first_name;// prenom

    @NotEmpty(messageResId = R.string.field_required)
    EditText last_name;// nom

    @Optional
    EditText phone_adres;// tele

    @NotEmpty(messageResId = R.string.field_required)
    EditText address1;// adres

    @Optional
    EditText street;// street
    @Optional
    EditText address2;//second adres

    @Optional
    EditText poBox;//bp
    @Optional
    EditText zipCode;//code postal


    @NotEmpty(messageResId = R.string.field_required)
    EditText city;// ville

    @Email
    EditText email;// email

    Validator validator;

    /**
     * Get ville in EN (à modifier si autre langue )
     */
    void getIdVille() {

        // Each CITIES_EN entry is a three-character id followed by the name; for example,
        // "007Sample" gives id "007" and name "Sample". The first entry whose name exactly equals
        // the user's city name writes its id into that same User Ville object. With no match, the
        // id is left as it was, and a null ville on User would throw.
        for (String s : Global.CITIES_EN) {

            Ville ville = new Ville();
            ville.idCity = s.substring(0, 3);
            ville.nameCity = s.substring(3);

            if (ville.nameCity.equals(User.getInstance().ville.nameCity)) {

                User.getInstance().ville.idCity = ville.idCity;
                break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initView();

    }

    public void initView() {

        setContentView(R.layout.activity_edit_profile);

        setupToolbar();
        this.setTitle(R.string.edit_profile_nav);
        setStepsHeader(3, 2, getString(R.string.edit_profile_nav));

        first_name = (EditText) findViewById(R.id.model_first_name);
        last_name = (EditText) findViewById(R.id.model_last_name);
        phone_adres = (EditText) findViewById(R.id.model_phone_adres);
        address1 = (EditText) findViewById(R.id.model_address);
        address2=(EditText)findViewById(R.id.model_address2);
        zipCode=(EditText)findViewById(R.id.model_zipCode);
        street=(EditText)findViewById(R.id.model_street);
        poBox=(EditText)findViewById(R.id.model_poBox);

        city = (EditText) findViewById(R.id.model_city);
        email = (EditText) findViewById(R.id.model_email);

        first_name.setText(User.getInstance().first_name);
        last_name.setText(User.getInstance().last_name);
        phone_adres.setText(User.getInstance().phone_adrr);
        address1.setText(User.getInstance().address);
        address2.setText(User.getInstance().address2);
        zipCode.setText(User.getInstance().zipCode);
        street.setText(User.getInstance().street);
        poBox.setText(User.getInstance().poBox);
        city.setText(User.getInstance().ville.nameCity);
        // Runs after the city text is set so the city has an id even if the picker is never
        // opened; in that case the Ville kept on User is what editProfile later uses.
        getIdVille();
        email.setText(User.getInstance().email);

        // Create the Validator
        validator = new Validator(this);
        // The listener is this activity. validate() later checks the current contents of the
        // annotated fields and reports to onValidationSucceeded or onValidationFailed.
        validator.setValidationListener(this);

    }

    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.model_city:
                openDialogCity();
                break;

            case R.id.btn_validate:
                validator.validate();
                break;

        }
    }

    private void openDialogCity() {
        List<Ville> villes = new ArrayList<>();

        for (String s : Global.CITIES_EN) {

            Ville ville = new Ville();
            ville.idCity = s.substring(0, 3);
            ville.nameCity = s.substring(3);
            villes.add(ville);
        }


        // Sorts by name; String.valueOf turns a null name into "null" rather than throwing.
        // Sorting happens before the names array is built, so both stay in the same order.
        Collections.sort(villes, new Comparator<Ville>() {
            @Override
            public int compare(Ville ville1, Ville ville2) {

                String s1 = String.valueOf(ville1.nameCity);
                String s2 = String.valueOf(ville2.nameCity);

                return s1.compareTo(s2);
            }
        });

        String cityNames[] = new String[villes.size()];

        int i = 0;

        for (Ville v : villes) {

            cityNames[i] = v.nameCity;
            i++;
        }

        // The dialog callback indexes this same sorted list, so the index of cityNames and villes must
        // stay aligned.
        final List<Ville> finalVilles = villes;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(cityNames, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The picked Ville replaces the User city at once, before validation or
                // confirmation. Clearing the error removes a NotEmpty message left by an earlier
                // failed validation.
                city.setText(finalVilles.get(which).nameCity);
                User.getInstance().ville = finalVilles.get(which);
                city.setError(null);
            }
        });
        builder.create().show();
    }

    @Override
    public void onValidationSucceeded() {
        editProfile();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each failing field shows its message inline on the EditText; a failing view of any other
        // type falls back to a long toast.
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

    @Override
    public void doSuccess(String result, String service) {

        // Copies the text fields into User and returns to the profile. The city is not copied here
        // because the picker already wrote it to User.
        User.getInstance().first_name = first_name.getText().toString();
        User.getInstance().last_name = last_name.getText().toString();
        User.getInstance().phone_adrr = phone_adres.getText().toString();
        User.getInstance().address = address1.getText().toString();
        User.getInstance().address2 = address2.getText().toString();
        User.getInstance().street=street.getText().toString();
        User.getInstance().zipCode=zipCode.getText().toString();
        User.getInstance().poBox=poBox.getText().toString();
        User.getInstance().email = email.getText().toString();
        redirectTo(ProfileActivity.class);
    }

    public void editProfile() {

        Register r = new Register();
        r.firstName = first_name.getText().toString();
        r.lastName = last_name.getText().toString();
        r.phone_adrr = phone_adres.getText().toString();
        r.address = address1.getText().toString();
        r.address2 = address2.getText().toString();
        r.street=street.getText().toString();
        r.zipCode=zipCode.getText().toString();
        r.poBox=poBox.getText().toString();
        r.city.nameCity = city.getText().toString();
        // The city comes from the User Ville object, which carries either the picker choice or the
        // original city with the id resolved by getIdVille.
        r.city = User.getInstance().ville;
        r.email = email.getText().toString();
        r.imageUrl = "";

        // Stored in the shared Store so the confirmation and final screens read the same Register
        // after the redirect.
        Store.getInstance().register = r;

        redirectTo(EditProfile2Activity.class);

    }

}
