/*
 * Links a card to a customer through two lookups that reuse one input field: first by the entered
 * value, then by phone number. A press on btn_validate goes through the Validator to
 * onValidationSucceeded, which sends one of the two BankingService requests. Each reply comes back
 * through doSuccess. After the first reply the screen switches to phone entry; after the second it
 * shows a confirmation dialog. vLink gathers values from both replies. myPhoneInput is bound only
 * while the first reply is handled, so the phone step depends on that step having run first.
 */
package ma.s2m.egate.agent.activities.linkCard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.hbb20.CountryCodePicker;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.model.LinckCard;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.BankingService;
import ma.s2m.egate.agent.service.lib.Formatter;
import ma.s2m.egate.agent.utils.CustomTextView;

/**
 * Two-step screen: the same field first takes a value sent to getinfocast, then, once the hint
 * text changes, takes a phone number sent to getinfocastByPhone. The hint text in stepHint is what
 * tells the steps apart.
 */
public class linkcard_custinfo extends BaseActivity implements Validator.ValidationListener{
    /**
     * Replaced with a new BankingService before each request; the reply to that request arrives in
     * doSuccess.
     */
    BankingService service = null;
    /**
     * The Validator checks this when btn_validate is pressed; an empty value stops both lookups
     * and puts field_required on the field.
     */
    @NotEmpty(messageResId = R.string.field_required)
    private EditText lookupField;
    public CustomTextView stepHint;
    private Validator validator;
    /**
     * One Formatter serves both replies; getTag is called after parse on the same instance, so
     * tags are read from the reply just parsed.
     */
    public Formatter formatter;
    /**
     * Collects values from the first reply and the phone lookup, and is placed in
     * Store.getInstance().cardLink only when the agent confirms a dialog.
     */
    public LinckCard vLink;
    /**
     * Assigned only in the first-step branch of doSuccess; the phone-step code in
     * onValidationSucceeded and doSuccess reads it, so it is set by then only if that branch ran.
     */
    CountryCodePicker myPhoneInput;
    /**
     * Only btn_validate starts work; its outcome arrives in onValidationSucceeded or
     * onValidationFailed.
     */
    public void onClick(View view) {

        if (view.getId() == R.id.btn_validate) {
            validator.validate();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }
    /**
     * Binds the field and the hint. This class never sets the hint to castnewcard, so the first
     * step can only run if the layout's hint starts with that text.
     */
    public void initView() {
        setContentView(R.layout.linkcard1_activity);
        setupToolbar();
        setTitle(R.string.new_card);
        setStepsHeader(5, 1,getString(R.string.custionfo));
        lookupField = (EditText) findViewById(R.id.pin);
        stepHint = (CustomTextView) findViewById(R.id.et_model_bill_ref_hint);
        formatter = new Formatter();
        vLink =new LinckCard();
        validator = new Validator(this);
        validator.setValidationListener(this);
    }
    /**
     * Sends the first lookup with the entered value; the reply is handled by doSuccess while the
     * hint still reads castnewcard.
     */
    void custinfo(String pin)
    {

        service = new BankingService(this);
        service.getinfocast(pin);
    }
    /**
     * The branch is chosen from the hint text, not from the reply: while the hint reads
     * castnewcard this is the first reply, otherwise it is the phone lookup reply.
     */
    @Override
    public void doSuccess(String code, String message) {


        if(stepHint.getText().toString().equals(getResources().getString(R.string.castnewcard))) {
        // Changing the hint moves the screen to the phone step, so later validations and replies
        // take the else branches.
        stepHint.setText(getResources().getString(R.string.mnumber));
            // The first-step value is saved here because the field is cleared a few lines below.
            vLink.idcustomerfield=lookupField.getText().toString();
            myPhoneInput= findViewById(R.id.my_phone_input);
            // Linking the picker to the field lets getFullNumberWithPlus build the number from the
            // selected country code plus the field text.
            myPhoneInput.registerCarrierNumberEditText(lookupField);
        myPhoneInput.setVisibility(View.VISIBLE);
        // From now on the field takes at most 10 characters of the national number, typed on a
        // phone keyboard.
        lookupField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            lookupField.setText("");
            lookupField.setInputType(InputType.TYPE_CLASS_PHONE);
            formatter.getTag("070");
            formatter.parse(code, false);
            vLink.PreparedProgram=formatter.getTag("190");
            vLink.card_number=formatter.getTag("061");
            vLink.anonyms_cus_code=formatter.getTag("208");
            vLink.KYCLIST=formatter.getTag("199");
            Log.d("KYCLIST",vLink.KYCLIST);
            vLink.merchant= User.getInstance().idMerchant;
        }
        else {
            // Stored for both outcomes of the phone lookup.
            vLink.entredphone=myPhoneInput.getFullNumberWithPlus();
            // With message 053 no customer details are parsed; customer_code becomes NEW and the
            // err_053 dialog asks whether to continue.
            if(message.equals("053")){
                vLink.customer_code="NEW";
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(R.string.msg_info);

                alertDialogBuilder
                        .setMessage(R.string.err_053)
                        .setCancelable(false)
                        .setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .setPositiveButton(R.string.ok_add, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Store carries vLink to the next screen, and it is set only on
                                // confirmation.
                                Store.getInstance().cardLink=vLink;
                                goToNextStep();
                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            }
            else {
                // Any message other than 053 is handled as an existing customer whose details are
                // in tag 104.
                formatter.parse(code, false);
                String type = formatter.getTag("104");
                // Tag 104 is read as a fixed-width record, each part trimmed: title 0-8, full name
                // 8-48, gender 48-49, birth date 49-57, nationality 57-77, phone 77-91, customer
                // code 91-101, first identifier 101-126. A value shorter than 126 characters makes
                // substring throw.
                vLink.title = type.substring(0, 8).trim();
                vLink.full_name = type.substring(8, 48).trim();
                vLink.gender = type.substring(48, 49).trim();
                vLink.dateBday = type.substring(49, 57).trim();
                vLink.nationality = type.substring(57, 77).trim();
                vLink.phone_num = type.substring(77, 91).trim();
                vLink.customer_code = type.substring(91, 101).trim();
                vLink.customer_first_ideen = type.substring(101, 126).trim();
                // Only the name and the phone are shown for the agent to confirm the match.
                String name = getResources().getString(R.string.name_hint) + " : " + vLink.full_name + "\n";
                String phone = getResources().getString(R.string.phone_address_hint) + " : " + vLink.phone_num + "\n";

                AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(this);
                alertDialogBuilder1.setTitle(R.string.existcust);

                alertDialogBuilder1
                        .setMessage(name + phone)
                        .setCancelable(false)
                        .setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .setPositiveButton(R.string.collectdata, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Store.getInstance().cardLink=vLink;
                                goToNextStep();

                            }
                        });

                AlertDialog alertDialog1 = alertDialogBuilder1.create();
                alertDialog1.show();
            }
        }
    }

    /**
     * Uses the same hint test as doSuccess to choose which lookup to send.
     */
    @Override
    public void onValidationSucceeded() {
        if(stepHint.getText().toString().equals(getResources().getString(R.string.castnewcard)))
        custinfo(lookupField.getText().toString());
        else {
           // The field holds only the number after the country code, so the code is put before
           // it; numbers containing "+9640" are refused before any request is sent.
           if(("+" + myPhoneInput.getSelectedCountryCode() + lookupField.getText()).contains("+9640"))
               showAlert(getString(R.string.alert_error),getString(R.string.err_no_valid_phone));
           else {
               service = new BankingService(this);
               // Sends the full number with the plus sign, the same value doSuccess later stores
               // in entredphone.
               service.getinfocastByPhone(myPhoneInput.getFullNumberWithPlus());
           }
        }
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
     * Opens Registrenew1; both dialog handlers set Store's cardLink before calling this.
     */
    public void goToNextStep() {
        redirectTo(Registrenew1.class);

    }
}
