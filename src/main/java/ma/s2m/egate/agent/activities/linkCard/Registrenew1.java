/*
 * Collects a new member's personal details for card linking, writing free text and picked codes
 * into the shared Store.getInstance().cardLink object. Most fields with fixed choices (title,
 * gender, residency, the two Yes/No flags, nationality, identity type, birth date) are filled by
 * dialogs opened from onClick, and each dialog puts a label in the field and a code in cardLink.
 * Continue starts the Saripaar validator on the annotated fields. On success,
 * onValidationSucceeded screens for special characters, then validationField applies the
 * KYCLIST-required checks, and setData copies the typed text into cardLink and moves on to
 * RegisterNew2. If the device is offline at either check, the user is destroyed and sent to
 * LoginActivity.
 */
package ma.s2m.egate.agent.activities.linkCard;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.offline.LoginActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Contry;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.utils.CustomEditText;
import ma.s2m.egate.agent.utils.CustomTextView;

public class Registrenew1 extends BaseActivity implements Validator.ValidationListener {

    /**
     * A single character from this class is enough for find() to match, so "A&B" is rejected while
     * "O'Brien-Smith" passes, because apostrophe and hyphen are not in the class; the escaped
     * "\\\\" becomes one literal backslash in the class.
     */
    Pattern regex = Pattern.compile("[$&+,:;=\\\\?@#|/<>^*()%!]");
    /**
     * Holds the same class as regex minus the comma, '#', '/', '(' and ')', so text like "12/3
     * (B), #4" matches regex but not this pattern.
     */
    Pattern addrRegex = Pattern.compile("[$&+:;=\\\\?@|<>^*%!]");


    /**
     * Carries no Saripaar annotation, so validator.validate() never checks it; initView fills it
     * from cardLink.idcustomerfield.
     */
    CustomEditText idCustomerField;


    /**
     * Saripaar reads these annotations when validator.validate() runs; any failing field is
     * reported in onValidationFailed, and onValidationSucceeded is not called.
     */
    @NotEmpty(messageResId = R.string.field_required)
    CustomEditText customerTitle;

    /**
     * With max 20, a 21-character first name fails here before any KYCLIST or special-character
     * check runs.
     */
    @Length(max = 20, messageResId = R.string.characters_long_20)
    @NotEmpty(messageResId = R.string.field_required)
    CustomEditText firstName;


    @Length(max = 20, messageResId = R.string.characters_long_20)
    @NotEmpty(messageResId = R.string.field_required)
    CustomEditText middleName;

    @Length(max = 30, messageResId = R.string.characters_long_30)
    @NotEmpty(messageResId = R.string.field_required)
    CustomEditText lastName;


    @NotEmpty(messageResId = R.string.field_required)
    CustomEditText birthDate;


    /**
     * Has no annotation, so it is never checked by Saripaar; initView shows "NO" in it and openPEP
     * changes it.
     */
    CustomEditText pep;
    @NotEmpty(messageResId = R.string.field_required)
    CustomEditText birthPlace;


    @NotEmpty(messageResId = R.string.field_required)
    CustomEditText dep;


    @NotEmpty(messageResId = R.string.field_required)
    CustomEditText nationality;


    /**
     * Has no annotation; it is required only through validationField when KYCLIST flag 0 is "Y".
     */
    CustomEditText resedency;


    @NotEmpty(messageResId = R.string.field_required)
    CustomEditText identityType;

    @NotEmpty(messageResId = R.string.field_required)
    CustomEditText identityNumber;

    @Length(max = 30, messageResId = R.string.characters_long_30)
    @NotEmpty(messageResId = R.string.field_required)
    CustomEditText motherName;

    /**
     * Has no annotation; it starts empty, so with KYCLIST flag 0 at "Y" the user must pick a
     * gender before validationField lets the form through.
     */
    CustomEditText gender;

    /**
     * Label beside identityNumber, switched between the idnumber and passNum strings by the
     * identity-type and nationality dialogs.
     */
    CustomTextView typeId;
    private Calendar calendar;
    private Calendar calendar2;
    /**
     * Today's date, captured once in initView and used as the date picker's starting date; month
     * is zero-based, as Calendar returns it.
     */
    private int year, month, day;
    String currentdate;

    private Validator validator;


    /**
     * Routes clicks by view id: continue starts validation, and every other listed id opens the
     * picker for its field.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_continue:
                validator.validate();
                break;
            case R.id.gender:
                openDialogGender();
                break;
            case R.id.pep:
                openPEP();
                break;
            case R.id.r6: {
                // Activity.showDialog caches the dialog per id, so onCreateDialog runs only the
                // first time and its maximum date stays as computed then.
                showDialog(0);
                break;
            }
            case R.id.r8: {
                openDEP();
                break;
            }
            case R.id.resedency: {
                openDialogResedency();
                break;
            }
            case R.id.r9: {
                openDialogCOntr();
                break;
            }
            case R.id.r10: {
                openDialogIdtype();
                break;
            }
            case R.id.r2: {
                openDialogTitle();
                break;
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * setContentView must come first, or each findViewById returns null. Defaults are shown in
     * title, nationality, residency, pep and dep, but only nationality also writes its codes to
     * cardLink here; the other defaults stay display text until their dialog is used.
     */
    public void initView() {
        setContentView(R.layout.registrenew_1);
        setupToolbar();
        setTitle(R.string.newmember);
        setStepsHeader(5, 3, getString(R.string.custionfo));
        idCustomerField = (CustomEditText) findViewById(R.id.r1);
        customerTitle = (CustomEditText) findViewById(R.id.r2);

        firstName = (CustomEditText) findViewById(R.id.r3);

        middleName = (CustomEditText) findViewById(R.id.r4);
        lastName = (CustomEditText) findViewById(R.id.r5);
        birthDate = (CustomEditText) findViewById(R.id.r6);

        birthPlace = (CustomEditText) findViewById(R.id.r7);
        dep = (CustomEditText) findViewById(R.id.r8);

        nationality = (CustomEditText) findViewById(R.id.r9);
        identityType = (CustomEditText) findViewById(R.id.r10);
        identityNumber = (CustomEditText) findViewById(R.id.r11);
        pep = (CustomEditText) findViewById(R.id.pep);
        pep.setText("NO");
        dep.setText("NO");
        motherName = (CustomEditText) findViewById(R.id.mother_name);
        resedency = (CustomEditText) findViewById(R.id.resedency);
        gender = (CustomEditText) findViewById(R.id.gender);


        typeId = (CustomTextView) findViewById(R.id.doc_type);

        nationality.setText("Iraq");
        // Kept in step with nationality's default text, so submitting without opening the country dialog
        // still carries a nationality name and id.
        Store.getInstance().cardLink.nationality_entred = "Iraq";
        Store.getInstance().cardLink.nationality_id = "458";
        dep.setText("NO");
        validator = new Validator(this);
        validator.setValidationListener(this);

        resedency.setText("Yes");

        // Shows the value an earlier step left in cardLink.idcustomerfield.
        idCustomerField.setText(Store.getInstance().cardLink.idcustomerfield);


        customerTitle.setText("Mr");


        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // Formats with the device's default locale, giving text such as "2024/03/07" as the
        // pattern's shape.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        currentdate = df.format(new Date());


    }

    private void openDialogTitle() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The stored title code is the 1-based position in Global.TITLE, so tapping the second
        // entry stores "2".
        builder.setItems(Global.TITLE, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                customerTitle.setText(Global.TITLE[which]);
                Store.getInstance().cardLink.title_entred = "" + (which + 1);
                // Clearing the error removes any message left by a failed check, since the picked
                // value now fills the field.
                customerTitle.setError(null);
            }
        });
        builder.create().show();
    }

    private void openDialogGender() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Gender is coded the same way as title: index 0 is stored as "1", index 1 as "2".
        builder.setItems(Global.GENDRE, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gender.setText(Global.GENDRE[which]);
                Store.getInstance().cardLink.gender = "" + (which + 1);
                gender.setError(null);
            }
        });
        builder.create().show();
    }

    private void openDialogResedency() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(Global.RESEDENCY, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resedency.setText(Global.RESEDENCY[which]);
                // Only the exact labels "Yes" and "No" map to "Y" and "N"; any other entry updates
                // the text but leaves cardLink.resedency as it was.
                if (Global.RESEDENCY[which].equals("Yes"))
                    Store.getInstance().cardLink.resedency = "Y";
                else if (Global.RESEDENCY[which].equals("No"))
                    Store.getInstance().cardLink.resedency = "N";
                resedency.setError(null);
            }

        });
        builder.create().show();

    }

    private void openDialogIdtype() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(Global.IDENTIFICATIONS_EN, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                identityType.setText(Global.IDENTIFICATIONS_EN[which]);
                // The code is the 1-based index, so the second entry gives "2", the same value
                // openDialogCOntr stores when it forces the passport type.
                Store.getInstance().cardLink.idType = "" + (which + 1);
                identityType.setError(null);
                // Only the first entry uses the ID-number label; any other index shows the
                // passport-number label.
                if (which == 0)
                    typeId.setText(getResources().getString(R.string.idnumber));
                else
                    typeId.setText(getResources().getString(R.string.passNum));

            }

        });
        builder.create().show();

    }


    /**
     * The dep (R.id.r8) choice is stored in cardLink.pep_entred, while the pep field's choice
     * goes to dep_entred in openPEP. Both use the Global.DEP list, and index 0 means "Y".
     */
    private void openDEP() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(Global.DEP, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dep.setText(Global.DEP[which]);
                if (which == 0)
                    Store.getInstance().cardLink.pep_entred = "Y";
                else
                    Store.getInstance().cardLink.pep_entred = "N";
                dep.setError(null);
            }
        });
        builder.create().show();


    }

    private void openPEP() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(Global.DEP, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pep.setText(Global.DEP[which]);
                // Stores "Y" for index 0 and "N" for any other index, as in openDEP, but into the
                // other cardLink field.
                if (which == 0)
                    Store.getInstance().cardLink.dep_entred = "Y";
                else
                    Store.getInstance().cardLink.dep_entred = "N";

                pep.setError(null);
            }
        });
        builder.create().show();


    }


    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 0, sent by the birth-date field, gets a dialog; any other id returns null, so
        // nothing is shown.
        if (id == 0) {
            DatePickerDialog dp = new DatePickerDialog(this, myDateListener, year, month, day);
            DatePicker dpview = dp.getDatePicker();
            calendar2 = Calendar.getInstance();
            // latest selectable birth date: 18 years of 365 days ago
            calendar2.add(Calendar.DAY_OF_YEAR, -(365 * 18));
            // 365 * 18 = 6570 days, which falls 4 or 5 days short of 18 calendar years because of
            // leap days, so the limit date is a few days later than the same day 18 years back.
            dpview.setMaxDate(calendar2.getTimeInMillis());
            return dp;
        } else
            return null;
    }

    /**
     * DatePicker gives a zero-based month, so picking March gives selectedMonth 2 and showDate
     * receives 3.
     */
    private DatePickerDialog.OnDateSetListener myDateListener
            = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            showDate(selectedYear, selectedMonth + 1, selectedDay);
        }
    };

    /**
     * Pads day and month to two digits; for 1990, 3, 7 the field shows "07/03/1990" and cardLink
     * gets "07031990", day-month-year with no separators.
     */
    private void showDate(int year, int month, int day) {
        String sday = "";
        String smonth = "";
        String syear = "" + year;
        if (month < 10)
            smonth = "0" + month;
        else
            smonth = "" + month;
        if (day < 10)
            sday = "0" + day;
        else
            sday = "" + day;

        birthDate.setText(sday + "/" + smonth + "/" + syear);
        Store.getInstance().cardLink.datebirthday_entred = sday + smonth + syear;
        birthDate.setError(null);


    }

    private void openDialogCOntr() {
        String[] CONTRIE = Global.CONTRIE;
        List<Contry> countries = new ArrayList<Contry>();

        // each entry starts with a 3-character id followed by the country name
        for (String p : CONTRIE) {
            Contry v = new Contry();
            // Each entry must be at least 3 characters long, or substring(0, 3) throws; a
            // 3-character entry gives an empty name.
            v.id = p.substring(0, 3);
            v.name = p.substring(3);
            countries.add(v);

        }

        // The sort is by name only. The dialog array is built from the sorted list in the same
        // order, so countries.get(which) is the entry the user tapped.
        Collections.sort(countries, new Comparator<Contry>() {
            @Override
            public int compare(Contry contry, Contry contry2) {
                String char1 = contry.name;
                String char2 = contry2.name;
                // compareTo orders by UTF-16 code units and is case-sensitive, so every
                // uppercase-initial name sorts before every lowercase-initial one.
                return String.valueOf(char1).compareTo(String.valueOf(char2));
            }
        });

        // array[i] lines up with countries.get(i), and the click handler relies on that to map the
        // tapped row back to its id.
        String[] array = new String[countries.size()];
        int i = 0;
        for (Contry p : countries) {
            array[i] = p.name;
            i++;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(array, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // countries is read inside the listener, so it must stay effectively final.
                nationality.setText(countries.get(which).name);
                Store.getInstance().cardLink.nationality_entred = countries.get(which).name;
                Store.getInstance().cardLink.nationality_id = countries.get(which).id;
                nationality.setError(null);

                // Any nationality other than Iraq forces the passport type. It locks identityType and
                // stores idType "2", which matches what openDialogIdtype stores for its second
                // entry (index 1 + 1).
                if (!countries.get(which).name.equals("Iraq")) {
                    // Ispassport is set only in this branch; the Iraq branch below leaves it as it
                    // is.
                    Store.getInstance().cardLink.Ispassport = "1";
                    identityType.setEnabled(false);
                    // Removing the listener and disabling the field stops the picker from opening,
                    // so the forced passport type can't be changed until Iraq is chosen again.
                    identityType.setOnClickListener(null);
                    identityType.setClickable(false);
                    identityType.setText("Passport");
                    identityType.setError(null);
                    typeId.setText(getResources().getString(R.string.passNum));
                    Store.getInstance().cardLink.idType = "2";
                } else {

                    identityType.setClickable(true);
                    // Choosing Iraq clears the shown type, so the user must pick it again;
                    // cardLink.idType keeps its old value until openDialogIdtype runs.
                    identityType.setText("");
                    identityType.setEnabled(true);
                    identityType.setError(null);

                    typeId.setText(getResources().getString(R.string.idnumber));

                    // Puts back a click path to openDialogIdtype after the non-Iraq branch set the
                    // listener to null.
                    identityType.setOnClickListener(identityTypeClickListener);
                }


            }

        });
        builder.create().show();

    }

    /**
     * Kept as a field so openDialogCOntr can install the same instance again each time Iraq is
     * picked.
     */
    private View.OnClickListener identityTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openDialogIdtype();
        }
    };

    /**
     * Returns the one-character flag at position num, so for KYCLIST "YNY" and num 2 it gives "Y";
     * num must be below KYCLIST's length, or charAt throws StringIndexOutOfBoundsException.
     */
    public String GetRequiredFildFromServer(String KYCLIST, int num) {
        return Character.toString(KYCLIST.charAt(num));
    }

    /**
     * Only typed fields are copied here; picked codes were already written by the dialogs.
     * selectedTypeID gets the shown label, such as "Passport", not the numeric idType.
     */
    public void setData() {
        Store.getInstance().cardLink.fname_entred = firstName.getText().toString();
        Store.getInstance().cardLink.mideelname_entred = middleName.getText().toString();
        Store.getInstance().cardLink.lname_entred = lastName.getText().toString();
        Store.getInstance().cardLink.type_value = identityNumber.getText().toString();
        Store.getInstance().cardLink.palacebd_entred = birthPlace.getText().toString();
        Store.getInstance().cardLink.selectedTypeID = identityType.getText().toString();

        Store.getInstance().cardLink.motherName = motherName.getText().toString();
        redirectTo(RegisterNew2.class, false);

    }

    /**
     * Every check sits under flag 0 of KYCLIST. customerTitle, motherName, resedency and gender are
     * required whenever flag 0 is "Y". The other fields are required only when their own flag is
     * also "Y". If KYCLIST is empty, nothing is checked and the form goes straight to submission.
     */
    public void validationField() {
        // Collects failures, so every empty required field gets its error in one pass instead of
        // stopping at the first.
        boolean cancel = false;
        // An empty KYCLIST, or a flag 0 other than "Y", skips all checks and leaves cancel false,
        // so the form goes on to submission.
        if (Store.getInstance().cardLink.KYCLIST.length() > 0) {
            if (GetRequiredFildFromServer(Store.getInstance().cardLink.KYCLIST, 0).equals("Y")) {
                if (customerTitle.getText().toString().trim().equals("")) {
                    customerTitle.setError(getResources().getString(R.string.field_required));
                    cancel = true;
                }
                if (motherName.getText().toString().trim().equals("")) {
                    motherName.setError(getResources().getString(R.string.field_required));
                    cancel = true;
                }
                if (resedency.getText().toString().trim().equals("")) {
                    resedency.setError(getResources().getString(R.string.field_required));
                    cancel = true;
                }
                if (gender.getText().toString().trim().equals("")) {
                    gender.setError(getResources().getString(R.string.field_required));
                    cancel = true;
                }
                // The nested if has no braces: the error is raised only if the field is empty and
                // its flag is "Y". With flag 2 at "N", an empty first name passes here, though
                // @NotEmpty has already rejected it.
                if (firstName.getText().toString().trim().length() == 0)

                    if (GetRequiredFildFromServer(Store.getInstance().cardLink.KYCLIST, 2).equals("Y")) {
                        firstName.setError(getResources().getString(R.string.field_required));
                        cancel = true;
                    }
                if (middleName.getText().toString().trim().length() == 0)
                    if (GetRequiredFildFromServer(Store.getInstance().cardLink.KYCLIST, 3).equals("Y")) {
                        middleName.setError(getResources().getString(R.string.field_required));
                        cancel = true;
                    }
                if (lastName.getText().toString().trim().length() == 0)
                    if (GetRequiredFildFromServer(Store.getInstance().cardLink.KYCLIST, 4).equals("Y")) {
                        lastName.setError(getResources().getString(R.string.field_required));
                        cancel = true;
                    }
                // Index 5 is never read. Birth date uses flag 6, place 7, dep 8, nationality 12,
                // and identity number and type use 13 and 14, so KYCLIST needs at least 15
                // characters when flag 0 is "Y".
                if (birthDate.getText().toString().trim().length() == 0)
                    if (GetRequiredFildFromServer(Store.getInstance().cardLink.KYCLIST, 6).equals("Y")) {
                        birthDate.setError(getResources().getString(R.string.field_required));
                        cancel = true;
                    }
                if (birthPlace.getText().toString().trim().length() == 0)
                    if (GetRequiredFildFromServer(Store.getInstance().cardLink.KYCLIST, 7).equals("Y")) {
                        birthPlace.setError(getResources().getString(R.string.field_required));
                        cancel = true;
                    }
                if (dep.getText().toString().trim().length() == 0)
                    if (GetRequiredFildFromServer(Store.getInstance().cardLink.KYCLIST, 8).equals("Y")) {
                        dep.setError(getResources().getString(R.string.field_required));
                        cancel = true;
                    }
                if (nationality.getText().toString().trim().length() == 0)
                    if (GetRequiredFildFromServer(Store.getInstance().cardLink.KYCLIST, 12).equals("Y")) {
                        nationality.setError(getResources().getString(R.string.field_required));
                        cancel = true;
                    }
                if (identityType.getText().toString().trim().length() == 0)
                    if (GetRequiredFildFromServer(Store.getInstance().cardLink.KYCLIST, 14).equals("Y")) {
                        identityType.setError(getResources().getString(R.string.field_required));
                        cancel = true;
                    }
                if (identityNumber.getText().toString().trim().length() == 0)
                    if (GetRequiredFildFromServer(Store.getInstance().cardLink.KYCLIST, 13).equals("Y")) {
                        identityNumber.setError(getResources().getString(R.string.field_required));
                        cancel = true;
                    }
            }

        }
        if (!cancel) {
            // Connectivity is checked again at this point, after the same check already passed in
            // onValidationSucceeded.
            if (isOnline())
                setData();
            else {
                // Clears the stored user before redirecting, so the login screen starts without a
                // session.
                User.destroy();
                redirectTo(LoginActivity.class, "connectionlogout", true);
            }
        }
    }

    /**
     * Runs only after every Saripaar annotation has passed. It then checks the fields in a fixed
     * order and returns at the first one containing a character from regex, so only one field
     * shows an error at a time.
     */
    @Override
    public void onValidationSucceeded() {
        boolean validate = true;
        if (Store.getInstance().cardLink.KYCLIST.length() > 0) {
            if (GetRequiredFildFromServer(Store.getInstance().cardLink.KYCLIST, 0).equals("Y")) {
                // These checks run only when KYCLIST is not empty and flag 0 is "Y"; otherwise any
                // text, special characters included, goes straight to the online check.
                if (regex.matcher(customerTitle.getText()).find()) {
                    validate = false;
                    customerTitle.setError(getString(R.string.error_this_field_cannot_contain_special_character));
                    return;
                }
                if (regex.matcher(firstName.getText()).find()) {
                    validate = false;
                    firstName.setError(getString(R.string.error_this_field_cannot_contain_special_character));
                    return;
                }
                if (regex.matcher(gender.getText()).find()) {
                    validate = false;
                    gender.setError(getString(R.string.error_this_field_cannot_contain_special_character));
                    return;
                }
                if (regex.matcher(middleName.getText()).find()) {
                    validate = false;
                    middleName.setError(getString(R.string.error_this_field_cannot_contain_special_character));
                    return;
                }
                if (regex.matcher(lastName.getText()).find()) {
                    validate = false;
                    lastName.setError(getString(R.string.error_this_field_cannot_contain_special_character));
                    return;
                }

                if (regex.matcher(motherName.getText()).find()) {
                    validate = false;
                    motherName.setError(getString(R.string.error_this_field_cannot_contain_special_character));
                    return;
                }
                // pep and dep hold dialog labels such as "NO", so they match here only if a
                // Global.DEP entry holds a character from regex.
                if (regex.matcher(pep.getText()).find()) {
                    validate = false;
                    pep.setError(getString(R.string.error_this_field_cannot_contain_special_character));
                    return;
                }
                if (regex.matcher(birthPlace.getText()).find()) {
                    validate = false;
                    birthPlace.setError(getString(R.string.error_this_field_cannot_contain_special_character));
                    return;
                }
                if (regex.matcher(dep.getText()).find()) {
                    validate = false;
                    dep.setError(getString(R.string.error_this_field_cannot_contain_special_character));
                    return;
                }
                if (regex.matcher(nationality.getText()).find()) {
                    validate = false;
                    nationality.setError(getString(R.string.error_this_field_cannot_contain_special_character));
                    return;
                }
                if (regex.matcher(resedency.getText()).find()) {
                    validate = false;
                    resedency.setError(getString(R.string.error_this_field_cannot_contain_special_character));
                    return;
                }

                if (regex.matcher(identityType.getText()).find()) {
                    validate = false;
                    identityType.setError(getString(R.string.error_this_field_cannot_contain_special_character));
                    return;
                }
                if (regex.matcher(identityNumber.getText()).find()) {
                    validate = false;
                    identityNumber.setError(getString(R.string.error_this_field_cannot_contain_special_character));
                    return;
                }
                if (regex.matcher(motherName.getText()).find()) {
                    validate = false;
                    motherName.setError(getString(R.string.error_this_field_cannot_contain_special_character));
                    return;
                }
            }
        }
        // Every path that sets validate to false returns first, so validate is always true when
        // this line is reached. The KYCLIST-required fields are checked next, in validationField.
        if (validate) {
            // Being offline here logs the user out before validationField runs, so none of its
            // KYCLIST errors are shown.
            if (isOnline())
                validationField();
            else {
                User.destroy();
                redirectTo(LoginActivity.class, "connectionlogout", true);
            }
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // getCollatedErrorMessage joins the messages of every rule that failed on that view, so a
        // field that is both empty and too long shows both.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Views that are EditText instances get an inline error; any other view gets a long
            // Toast with the same message.
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
