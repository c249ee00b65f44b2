/*
 * Collects the customer's address and contact details as step 2 of a five-step new-member flow,
 * then decides whether the family-card step comes next. The continue button runs the annotation
 * validator. On success, validationField applies extra checks driven by the KYC string, copies the
 * entries into the shared Store card-link record and requests the family card list. Country, area
 * and city come from pick dialogs; choosing an area asks the banking service for that area's
 * cities, which openDialogCity later reads from User. Replies arrive in doSuccess, where
 * serviceName marks the family-card reply and routes to RegisterNew3 or RegisterNew4.
 */
package ma.s2m.egate.agent.activities.linkCard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.offline.LoginActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Area;
import ma.s2m.egate.agent.model.Contry;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.model.Ville;
import ma.s2m.egate.agent.service.BankingService;
import ma.s2m.egate.agent.utils.CustomEditText;

public class RegisterNew2 extends BaseActivity implements Validator.ValidationListener {
    /**
     * Continue only starts validation; the outcome comes back later through onValidationSucceeded
     * or onValidationFailed. The three picker fields open their selection dialogs instead of
     * taking typed input.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continue:
                validator.validate();
                break;
            case R.id.m1:
                openDialogCOntr();
                break;
            case R.id.m2:
                openDialogArea();
                break;
            case R.id.m3:
                openDialogCity();
                break;
        }

    }

    Pattern regex = Pattern.compile("[$&+,:;=\\\\?@#|/<>^*()%!]");
    /**
     * Any one of these characters anywhere in the PO box fails validationField; unlike regex, this
     * class allows comma, hash, slash and parentheses.
     */
    Pattern addrRegex = Pattern.compile("[$&+:;=\\\\?@|<>^*%!]");
    CustomEditText secondPhone;
    /**
     * These three layouts are switched by the country dialog: Iraq shows the area and first city
     * rows, any other country shows the second city row.
     */
    LinearLayout aaereaLayout;
    LinearLayout firstCityLayout;
    LinearLayout secondCityLayout;

    /**
     * Saripaar reads these annotations when validator.validate() runs; street must be 5 to 20
     * characters long.
     */
    @NotEmpty(messageResId = R.string.field_required)
    @Length(max = 20, min = 5, messageResId = R.string.characters_long_20_5)
    CustomEditText street;
    @NotEmpty(messageResId = R.string.field_required)
    @Length(max = 20, messageResId = R.string.characters_long_20)
    CustomEditText city;
    @NotEmpty(messageResId = R.string.field_required)
    @Length(max = 30, messageResId = R.string.characters_long_30)
    CustomEditText poBox;
    @Email(messageResId = R.string.invalide_email)
    @Length(max = 60, messageResId = R.string.characters_long_60)
    @NotEmpty(messageResId = R.string.field_required)
    CustomEditText email;
    @NotEmpty(messageResId = R.string.field_required)
    CustomEditText phone;
    @NotEmpty(messageResId = R.string.field_required)
    CustomEditText area;
    @NotEmpty(messageResId = R.string.field_required)
    CustomEditText city2;
    @NotEmpty(messageResId = R.string.field_required)
    CustomEditText country;

    /**
     * Created in initView after the fields are bound, with this activity as both the annotated
     * target and the listener.
     */
    private Validator validator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

    }

    /**
     * doSuccess checks this to tell the family-card reply from a city-list reply; it stays empty
     * until getFamilyCardList runs, and picking an area empties it again.
     */
    String serviceName = "";
    BankingService service;

    /**
     * serviceName is set before the request goes out, so doSuccess reads the reply as the family
     * card list; the customer id comes from the card link filled in an earlier step.
     */
    void getFamilyCardList() {
        serviceName = "Family card";
        service = new BankingService(this);
        service.getFamilyCardList(Store.getInstance().cardLink.idcustomerfield);

    }

    /**
     * No items are added; returning true still lets the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public void initView() {
        setContentView(R.layout.register2);
        setupToolbar();
        setTitle(R.string.newmember);
        // Marks this screen as step 2 of 5 in the header.
        setStepsHeader(5, 2, getString(R.string.custadress));
        country = (CustomEditText) findViewById(R.id.m1);
        area = (CustomEditText) findViewById(R.id.m2);
        city = (CustomEditText) findViewById(R.id.m3);
        city2 = (CustomEditText) findViewById(R.id.m4);
        poBox = (CustomEditText) findViewById(R.id.m5);
        street = (CustomEditText) findViewById(R.id.m4bis);
        email = (CustomEditText) findViewById(R.id.m6);
        phone = (CustomEditText) findViewById(R.id.m7);
        secondPhone = (CustomEditText) findViewById(R.id.m8);

        aaereaLayout = (LinearLayout) findViewById(R.id.arealayout);
        firstCityLayout = (LinearLayout) findViewById(R.id.firstcity);
        secondCityLayout = (LinearLayout) findViewById(R.id.secondecity);
        // Iraq is the default in both the field and Store, with code 458, so a user who never
        // opens the country dialog still has a country name and code set.
        country.setText("Iraq");
        Store.getInstance().cardLink.contryselected = "Iraq";
        Store.getInstance().cardLink.contry_code = "458";
        // The phone field is prefilled with the number entered in an earlier step.
        phone.setText(Store.getInstance().cardLink.entredphone);


        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    /**
     * Each Global.CONTRIE entry is split into a 3-character code and the rest as the name. An
     * entry shorter than 3 characters makes substring throw.
     */
    private void openDialogCOntr() {
        String[] CONTRIE = Global.CONTRIE;
        int i = 0;
        final List<Contry> countries = new ArrayList<>();
        for (String s : CONTRIE) {
            Contry v = new Contry();
            v.id = s.substring(0, 3);
            v.name = s.substring(3);
            countries.add(v);
        }
        // Sorting happens before str is built, so the dialog index i maps directly into countries.
        Collections.sort(countries, new Comparator<Contry>() {
            public int compare(Contry p1, Contry p2) {
                // String.valueOf turns a null name into "null", so sorting never throws on it.
                return String.valueOf(p1.name).compareTo(String.valueOf(p2.name)); //ascending order
            }

        });
        String[] str = new String[countries.size()];
        for (Contry v : countries) {
            str[i++] = v.name;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                country.setText(countries.get(i).name);

                Store.getInstance().cardLink.contryselected = countries.get(i).name;
                Store.getInstance().cardLink.contry_code = countries.get(i).id;
                country.setError(null);
                // The comparison is exact, so only the name "Iraq" uses the area and city pickers;
                // every other name gets the second city field.
                if (countries.get(i).name.equals("Iraq")) {
                    secondCityLayout.setVisibility(View.GONE);
                    aaereaLayout.setVisibility(View.VISIBLE);
                    firstCityLayout.setVisibility(View.VISIBLE);


                } else {
                    secondCityLayout.setVisibility(View.VISIBLE);
                    aaereaLayout.setVisibility(View.GONE);
                    firstCityLayout.setVisibility(View.GONE);
                }


            }
        });
        builder.create().show();
    }

    /**
     * Built like the country list, except each Global.AEREA entry carries a 2-character code
     * before the name.
     */
    private void openDialogArea() {
        String[] AEREA = Global.AEREA;
        int i = 0;
        final List<Area> areas = new ArrayList<>();
        for (String s : AEREA) {
            Area v = new Area();
            v.id = s.substring(0, 2);
            v.name = s.substring(2);
            areas.add(v);
        }
        Collections.sort(areas, new Comparator<Area>() {
            public int compare(Area p1, Area p2) {
                return String.valueOf(p1.name).compareTo(String.valueOf(p2.name)); //ascending order
            }

        });
        String[] str = new String[areas.size()];
        for (Area v : areas) {
            str[i++] = v.name;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                area.setText(areas.get(i).name);
                Store.getInstance().cardLink.area_code = areas.get(i).id;
                // The city list depends on the area, so the choice triggers a fetch and city is
                // cleared to drop a city from the previous area.
                serviceName = "";
                service = new BankingService(RegisterNew2.this);
                service.getCitys(areas.get(i).id);


                area.setError(null);
                city.setText("");

            }
        });
        builder.create().show();
    }


    /**
     * Every reply first goes to parseCityLst. Only when serviceName is "Family card" is the card
     * list parsed and its count read. A count of 0 skips card selection and goes to RegisterNew4;
     * any other count goes to RegisterNew3. totalCardNumberS must hold an integer, or parseInt
     * throws.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void doSuccess(String data, String url) {
        service.parseCityLst(data);
        if (serviceName.equals("Family card")) {
            service.parseFamilyCardList(data);
            int totalCardNumberI = Integer.parseInt(Store.getInstance().cardLink.totalCardNumberS);

            if (totalCardNumberI == 0) {
                Store.getInstance().cardLink.isFamilyCard = false;
                redirectTo(RegisterNew4.class, false);
            } else {
                Store.getInstance().cardLink.isFamilyCard = true;
                redirectTo(RegisterNew3.class, false);
            }
        }


    }

    /**
     * The cities are copied from User when the dialog opens, in the server's order and unsorted.
     * If the city reply for the chosen area has not arrived yet, the previous list is shown.
     */
    private void openDialogCity() {
        final List<Ville> cities = new ArrayList<>(User.getInstance().cities);
        List<String> str = new ArrayList<>();
        for (Ville ville : cities) {
            str.add(ville.nameCity);
        }
        String[] strArray = str.toArray(new String[0]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(strArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                city.setText(cities.get(i).nameCity);
                // Only the city code is stored here; the name stays in the field.
                Store.getInstance().cardLink.city_code = cities.get(i).idCity;

            }
        });
        builder.create().show();
    }

    /**
     * Returns the single character at pos as a string. It throws if source is shorter than pos +
     * 1. For example, with 'Y' at index 10 and 'N' at index 11, email becomes required and phone
     * stays optional.
     */
    public String GetRequiredFildFromServer(String source, int pos) {

        return Character.toString(source.charAt(pos));
    }

    /**
     * Runs only after the annotation checks pass. The KYC checks collect errors in err and keep
     * going. The street and PO box checks set their error and return at once, so the request is
     * not sent. Offline, the user session is destroyed and the app returns to login with the
     * "connectionlogout" flag.
     */
    public void validationField() {
        boolean err = false;

        // The KYC checks below run only when a KYC string is present; the street and box checks
        // after them run with any KYC string.
        if (Store.getInstance().cardLink.KYCLIST.length() > 0) {


            if (email.getText().toString().trim().length() == 0 && GetRequiredFildFromServer(Store.getInstance().cardLink.KYCLIST, 10).equals("Y")) {
                err = true;
                email.setError(getResources().getString(R.string.field_required));

            }
            if (phone.getText().toString().trim().length() == 0 && GetRequiredFildFromServer(Store.getInstance().cardLink.KYCLIST, 11).equals("Y")) {
                err = true;
                phone.setError(getResources().getString(R.string.field_required));

            }
        }
        // matches must cover the whole text, so this needs at least one ASCII letter anywhere. "12
        // 5" fails, "12 A st" passes, and accented letters do not count.
        if (!street.getText().toString().matches(".*[a-zA-Z]+.*")) {
            street.setError(getString(R.string.contain_at_least_one_char));
            return;
        }
        if (addrRegex.matcher(poBox.getText()).find()) {
            poBox.setError(getResources().getString(R.string.field_required));
            return;
        }

        // err is set only by the KYC checks, because the street and box failures have already
        // returned.
        if (!err) {
            if (isOnline()) {
                setData();
            } else {
                User.destroy();
                redirectTo(LoginActivity.class, "connectionlogout", true);
            }

        }
    }

    /**
     * Country, area and city codes were stored by the dialogs, and the phone number in an earlier
     * step, so only the typed fields are copied here. Navigation waits for the family-card reply
     * in doSuccess.
     */
    public void setData() {
        Store.getInstance().cardLink.streat_entrd = street.getText().toString();//Street Entred
        Store.getInstance().cardLink.bbox = poBox.getText().toString();//bbox
        Store.getInstance().cardLink.second_phone = secondPhone.getText().toString();// second  Phone
        Store.getInstance().cardLink.email_entred = email.getText().toString();// Email Entred
        Store.getInstance().cardLink.city2_entred = city2.getText().toString();// city2

        getFamilyCardList();
    }


    @Override
    public void onValidationSucceeded() {

        validationField();

    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The empty body swallows the back press, so the back button cannot leave this step.
     */
    @Override
    public void onBackPressed() {

    }

}
