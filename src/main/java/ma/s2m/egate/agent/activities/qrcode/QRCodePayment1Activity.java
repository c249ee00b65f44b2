/*
 * Collects the amount and currency for a QR payment, checks both are filled, then hands them to
 * the next screen. Saripaar validates the annotated fields when continue is tapped and reports
 * back through the two listener callbacks. On success, a QRCode built from the field text is put
 * in the Store singleton, where the second payment screen reads it. The currency starts as IQD and
 * can only be switched through a two-item picker.
 */
package ma.s2m.egate.agent.activities.qrcode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.ArrayList;
import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.model.QRCode;
import ma.s2m.egate.agent.model.Store;

public class QRCodePayment1Activity extends BaseActivity implements
        Validator.ValidationListener {

    //----------------- Variable ------------------//
    @NotEmpty(messageResId = R.string.field_required)
    private EditText qr_amount;
    @NotEmpty(messageResId = R.string.field_required)
    private EditText qr_currency;

    private Validator validator;

    //---------------------------------------------//

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first: populateData writes into qr_currency, which stays null until
        // initView looks it up.
        initView();
        populateData();
    }

    public void initView() {
        setContentView(R.layout.activity_qrcode_payment_1);

        setupToolbar();
        setTitle(R.string.qr_code_paiement_title);
        this.qr_amount = (EditText) findViewById(R.id.qrcode_payment_amount);
        this.qr_currency = (EditText) findViewById(R.id.qrcode_payment_currency);
        //-----------------------------------------------
        this.validator = new Validator(this);
        validator.setValidationListener(this);
    }

    public void populateData() {
        //-----------------------------------------------
        // default currency
        this.qr_currency.setText("IQD");
        //----------------------------------------------
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continue:
                // The result arrives asynchronously in onValidationSucceeded or
                // onValidationFailed, not here.
                validator.validate();
                break;
            case R.id.qrcode_payment_currency:
                openDialogCurrency();
                break;
            case R.id.btn_cancel:
                onBackPressed();
                break;


        }

    }

    @Override
    public void onValidationSucceeded() {
        goToNextStep();

    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each failing field shows its message inline on the EditText; any other kind of view gets
        // a long toast instead.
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

    private void openDialogCurrency() {

        List<String> ListElementsArrayList;

        ListElementsArrayList = new ArrayList<String>();
        ListElementsArrayList.add("IQD");
        ListElementsArrayList.add("USD");


        final String[] items = ListElementsArrayList.toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(QRCodePayment1Activity.this);
        // The tapped index maps straight into items, so index 1 writes "USD" into the currency
        // field.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                qr_currency.setText(items[item]);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * The amount is stored as raw text and only checked for emptiness; the next screen parses it
     * as a number. Store must be set before the redirect because that screen reads it while it is
     * being created.
     */
    public void goToNextStep() {
        QRCode qrCode = new QRCode();
        qrCode.currency = this.qr_currency.getText().toString();
        qrCode.amount = this.qr_amount.getText().toString();

        Store.getInstance().qrCode = qrCode;
        redirectTo(QRCodePayment2Activity.class);
    }


}
