/*
 * First step of a four-step card-to-card transfer: the user picks a source card, types a
 * destination card number and an amount, and the fee type is preset to "S". onCreate binds the
 * fields and creates the Saripaar validator in initView, then populateData preselects the first
 * card and seeds a zero amount. Continue runs the validator, which calls onValidationSucceeded or
 * onValidationFailed. On success the code rejects a destination equal to the source, an amount
 * above the balance in the same currency, or a zero amount, then stores a Transfer in the Store
 * singleton and opens the confirmation screen.
 */
package ma.s2m.egate.agent.activities.transfer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.CreditCard;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.ArrayList;
import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.EgateCard;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.Transfer;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.utils.EasyMoneyEditText;

import org.joda.money.Money;

import us.fatehi.creditcardnumber.AccountNumber;
import us.fatehi.creditcardnumber.BankCard;

public class TransferThirdCard1Activity extends BaseActivity implements Validator.ValidationListener {
    /**
     * Saripaar reads these annotations when validator.validate() runs; each failing field comes
     * back to onValidationFailed with its view and the message from the given resource.
     */
    @NotEmpty(messageResId = R.string.field_required)
    private EditText et_fromCard;
    /**
     * The destination text must pass the library's card-number check, limited to the Mastercard
     * and Visa types.
     */
    @CreditCard(cardTypes = {CreditCard.Type.MASTERCARD, CreditCard.Type.VISA}, messageResId = R.string.input_invalid_card)
    private EditText et_toCard;
    @NotEmpty(messageResId = R.string.field_required)
    private EasyMoneyEditText et_amount;
    @NotEmpty(messageResId = R.string.field_required)
    private EditText et_fee_type;


    /**
     * FeeType holds the code copied into the Transfer ("S" or "D"), FeeName the label shown; both
     * are set together from the same index.
     */
    String FeeType;
    String FeeName;

    private Validator validator;
    /**
     * Source card, set by populateData to the first card or by the source-card dialog;
     * onValidationSucceeded and goToNextStep read it.
     */
    private EgateCard fromEgateCard;
    /**
     * Created empty in populateData; its bankCard is filled only in goToNextStep from the typed
     * destination number.
     */
    public EgateCard toEgateCard;


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_continue:
                validator.validate();
                break;
            // A tap on the fee-type field does nothing here, so the value preset by
            // openDialogFeeTypeFromS stays.
            case R.id.transfer_fee_type:
                break;
            case R.id.transfer_from_card:
                openDialogFrom();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because populateData writes into the fields that initView binds.
        initView();
        populateData();
    }

    /**
     * Selects the first fee option without showing a dialog: label items[0], code "S", and clears
     * any error so the field passes the NotEmpty check.
     */
    private void openDialogFeeTypeFromS() {

        final String[] items = {getString(R.string.fee_from_my_default_card), getString(R.string.fee_from_the_destination_card)};
        final String[] itemsCode = {"S","D"};

        FeeName=items[0];
        et_fee_type.setText(items[0]);
        FeeType = itemsCode[0];
        et_fee_type.setError(null);
    }


    /**
     * Lists both fee options; the tapped index picks the label and the code at the same position,
     * so items and itemsCode must stay in the same order.
     */
    private void openDialogFeeType() {

        final String[] items = {getString(R.string.fee_from_my_default_card), getString(R.string.fee_from_the_destination_card)};
        final String[] itemsCode = {"S","D"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                FeeName=items[item];
                et_fee_type.setText(FeeName);
                FeeType = itemsCode[item];
                et_fee_type.setError(null);
            }

        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    public void initView() {
        setContentView(R.layout.activity_transfer_third_card1);
        setupToolbar();
        setTitle(R.string.third_card_transfert_nav);
        setStepsHeader(4, 1, getString(R.string.msg_step_from));

        et_fromCard = (EditText) findViewById(R.id.transfer_from_card);
        et_toCard = (EditText) findViewById(R.id.transfer_to_card);
        et_amount = (EasyMoneyEditText) findViewById(R.id.transfer_amount);
        et_fee_type = (EditText) findViewById(R.id.transfer_fee_type);
        // Runs after et_fee_type is bound, since it writes into that field.
        openDialogFeeTypeFromS();

        // The validator scans this activity's annotated fields; the listener is set here so that
        // validate() always has a callback.
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    public void populateData() {
        toEgateCard = new EgateCard();
        if (!User.getInstance().egateCards.isEmpty()) {
            fromEgateCard = User.getInstance().egateCards.get(0);
            // Shows the masked PAN followed by the balance in Joda Money form, for example "EUR
            // 120.00".
            String tmp = maskNumber(fromEgateCard.bankCard.getAccountNumber(), Global.maskPAN) + " " + fromEgateCard.mBalance.toString();
            et_fromCard.setText(tmp);
            // Builds "EUR 0" from the balance currency; Money.parse scales it to that currency, so
            // the field starts as "EUR 0.00".
            tmp = Money.parse(fromEgateCard.mBalance.getCurrencyUnit().getCurrencyCode()+" "+0).toString();
            et_amount.setText(tmp);
        }
    }

    @Override
    public void onValidationSucceeded() {

        // Compares the source card's unmasked number with the typed destination; if they are the
        // same card, the destination field gets the invalid-card error and the step stops.
        if (fromEgateCard.bankCard.getAccountNumber().equals(et_toCard.getText().toString())) {
            final String errorMessage = getString(R.string.input_invalid_card);
            if (et_toCard != null) et_toCard.setError(errorMessage);
            else Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
            return;
        }

        // The balance check runs only when the amount's currency equals the card's currency; for
        // example "EUR 150.00" against a balance of EUR 100.00 is greater, so an alert is shown
        // and the step stops.
        if (Money.parse(et_amount.getText().toString()).getCurrencyUnit().equals(fromEgateCard.mBalance.getCurrencyUnit()))
            if (Money.parse(et_amount.getText().toString()).isGreaterThan(fromEgateCard.mBalance)) {
                showAlert(getString(R.string.alert_error), getString(R.string.err_check_your_balance));
                return;
            }

        // A zero amount, such as the seeded "EUR 0.00", is rejected on the amount field instead of
        // moving on.
        if (Money.parse(et_amount.getText().toString()).isZero()){
            final String errorMessage = getString(R.string.input_invalid_amount);
            if (et_amount != null) et_amount.setError(errorMessage);
            else Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
        else{
            goToNextStep();
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each error goes inline on its EditText; any other kind of view gets a long toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Only cards with asDefault set are offered; cards is filled in step with accounts so the
     * tapped index maps back to its card.
     */
    private void openDialogFrom() {
        List<String> accounts = new ArrayList<>();
        // cards listed in the dialog, in the same order as the items
        final List<EgateCard> cards = new ArrayList<>();
        for (EgateCard egateCard : User.getInstance().egateCards) {
            String tmp = maskNumber(egateCard.bankCard.getAccountNumber(), Global.maskPAN) + " " + egateCard.mBalance.toString();
            if (egateCard.asDefault) {
                accounts.add(tmp);
                cards.add(egateCard);
            }
        }
        final String[] items = accounts.toArray(new String[0]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                et_fromCard.setText(items[item]);
                // Replaces the card chosen in populateData, so later checks use the picked card's
                // number and balance.
                fromEgateCard = cards.get(item);
                et_fromCard.setError(null);
            }

        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    public void goToNextStep() {
        Transfer transfer = new Transfer();
        transfer.fromEgateCard = this.fromEgateCard;
        // The destination becomes a BankCard built from the raw typed number; the confirmation
        // screen masks it for display.
        this.toEgateCard.bankCard = new BankCard(new AccountNumber(et_toCard.getText().toString()));
        transfer.toEgateCard = this.toEgateCard;
        transfer.money = Money.parse(et_amount.getText().toString());
        transfer.FeeType=FeeType;
        transfer.FeeName=FeeName;
        // The next screen reads this Transfer from Store.getInstance().transfer, so it must be
        // stored before the redirect.
        Store.getInstance().transfer = transfer;
        redirectTo(TransferThirdCard2Activity.class);
    }

    /**
     * No server response is handled on this screen.
     */
    @Override
    public void doSuccess(String response, String code) {

    }

}
