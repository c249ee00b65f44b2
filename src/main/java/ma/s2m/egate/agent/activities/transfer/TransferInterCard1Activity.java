/*
 * Collects the source card, destination card, amount and fee type for a transfer between the
 * agent's own cards, then hands a filled Transfer to the confirmation screen. onCreate builds the
 * view, presets the fee type and prepares the Saripaar validator, then populateData takes the
 * first card as the source and zeroes the amount in its currency. The continue button runs the
 * validator. On success the amount is checked against the source balance and for zero before
 * goToNextStep stores the Transfer in Store.getInstance().transfer. The card pickers set
 * fromEgateCard and toEgateCard, which goToNextStep reads.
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

public class TransferInterCard1Activity extends BaseActivity implements Validator.ValidationListener {

    @NotEmpty(messageResId = R.string.field_required)
    private EditText from;
    @NotEmpty(messageResId = R.string.field_required)
    private EditText to;
    @NotEmpty(messageResId = R.string.field_required)
    private EasyMoneyEditText et_amount;
    @NotEmpty(messageResId = R.string.field_required)
    EditText et_feeType;

    private Validator validator;

    /**
     * The source and destination chosen so far; goToNextStep copies both into the Transfer.
     */
    private EgateCard fromEgateCard;
    private EgateCard toEgateCard;
    /**
     * The fee code and its label, always set together from the same index of two matching arrays.
     */
    String FeeType;
    String FeeName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Runs after initView because it writes into the views found there.
        populateData();
    }

    public void initView() {

        setContentView(R.layout.activity_transfer_inter_card1);
        setupToolbar();
        setTitle(R.string.inter_card_transfert_nav);
        setStepsHeader(4, 1, getString(R.string.msg_step_from));

        from = (EditText) findViewById(R.id.transfer_from_card);
        to = (EditText) findViewById(R.id.transfer_to);
        try {
            et_amount = (EasyMoneyEditText) findViewById(R.id.transfer_amount);
        } catch (Exception ex) {
            Toast.makeText(this, "err :" + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        et_feeType = findViewById(R.id.transfer_fee_type);
        // Runs before the validator is set up, so the fee field is already filled and passes its
        // @NotEmpty check.
        openDialogFeeTypeFromS();
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    public void populateData() {
        // Populate Data from
        if (!User.getInstance().egateCards.isEmpty()) {
            fromEgateCard = User.getInstance().egateCards.get(0);
            from.setText(maskNumber(fromEgateCard.bankCard.getAccountNumber(), Global.maskPAN) + " " + fromEgateCard.mBalance.toString());
            // Start the amount at zero in the card's currency
            String amnt = fromEgateCard.mBalance.getCurrencyUnit().getCurrencyCode() + " " + 0;
            // The card's currency code followed by 0 parses to zero money, so "USD 0" displays as
            // "USD 0.00".
            Money amntMoney = Money.parse(amnt);
            et_amount.setText(amntMoney.toString());
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continue:
                validator.validate();
                break;
            case R.id.transfer_from_card:
                this.openDialogCardFrom();
                break;
            case R.id.transfer_to:
                this.openDialogCardTo();
                break;
            // Tapping the fee type field changes nothing, so the fee keeps the value set by
            // openDialogFeeTypeFromS.
            case R.id.transfer_fee_type:
                break;
        }
    }

    // Validator Listener
    @Override
    public void onValidationSucceeded() {
        // A bare number, such as "13100", is read in the source card's currency.
        et_amount.setText(withCurrency(et_amount.getText().toString(), fromEgateCard.mBalance.getCurrencyUnit().getCode()));
        // Joda Money comparisons throw on mismatched currencies, so the balance check runs only
        // when the amount is in the source card's currency. For example, USD 150.00 against a USD
        // 100.00 balance shows the balance error and stops here.
        if (Money.parse(et_amount.getText().toString()).getCurrencyUnit().equals(fromEgateCard.mBalance.getCurrencyUnit())) {
            if (Money.parse(et_amount.getText().toString()).isGreaterThan(fromEgateCard.mBalance)) {
                this.showAlert(getString(R.string.alert_error), getString(R.string.err_check_your_balance));
                return;
            }
        }
        // A zero amount, such as the "USD 0.00" left by populateData, is flagged on the field
        // instead of moving on.
        if (Money.parse(et_amount.getText().toString()).isZero()) {
            String message = getString(R.string.input_invalid_amount);
            if (et_amount != null) {
                et_amount.setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        } else {
            goToNextStep();
        }
    }

    /**
     * Presets the first choice without showing a dialog: the label for the default card and the
     * code "S".
     */
    private void openDialogFeeTypeFromS() {
        final String[] items = {getString(R.string.fee_from_my_default_card), getString(R.string.fee_from_the_destination_card)};
        final String[] itemsCode = {"S", "D"};

        FeeName = items[0];
        et_feeType.setText(items[0]);
        FeeType = itemsCode[0];
        et_feeType.setError(null);

    }

    /**
     * Shows both fee choices. The picked index selects both the label and the code from the
     * matching arrays, so index 1 gives code "D".
     */
    private void openDialogFeeType() {
        final String[] items = {getString(R.string.fee_from_my_default_card), getString(R.string.fee_from_the_destination_card)};
        final String[] itemsCode = {"S", "D"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                FeeName = items[item];
                et_feeType.setText(items[item]);
                FeeType = itemsCode[item];
                et_feeType.setError(null);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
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

    private void openDialogCardFrom() {
        List<String> cardNames = new ArrayList<>();
        final List<EgateCard> cards = new ArrayList<>();
        // Offers only the first default card; it becomes the source when the user picks it.
        for (EgateCard card : User.getInstance().egateCards) {
            String label = maskNumber(card.bankCard.getAccountNumber(), Global.maskPAN) + " " + card.mBalance.toString();
            if (card.asDefault) {
                cardNames.add(label);
                cards.add(card);
                break;
            }
        }
        // The list holds at most one entry, so a pick is always index 0 and maps to cards.get(0).
        final String[] items = cardNames.toArray(new String[0]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                from.setText(items[item]);
                fromEgateCard = cards.get(item);
                from.setError(null);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The destination text is cleared as soon as this dialog opens, whether or not a card is
        // picked.
        to.setText("");
    }

    private void openDialogCardTo() {
        final List<EgateCard> egateCards = new ArrayList<>();
        egateCards.addAll(User.getInstance().egateCards);
        // Removing the current source keeps it out of the destination choices, and working on a
        // copy leaves User's list unchanged.
        egateCards.remove(fromEgateCard);
        List<String> cardNames = new ArrayList<>();
        for (EgateCard card : egateCards) {
            cardNames.add(maskNumber(card.bankCard.getAccountNumber(), Global.maskPAN) + " " + card.mBalance.toString());
        }
        // items and egateCards share indexes, so the picked position selects the matching card.
        final String[] items = cardNames.toArray(new String[0]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                to.setText(items[item]);
                to.setError(null);
                toEgateCard = egateCards.get(item);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void goToNextStep() {
        Transfer transfer = new Transfer();
        transfer.fromEgateCard = fromEgateCard;
        transfer.toEgateCard = toEgateCard;
        // Create new money with currency used
        transfer.money = Money.parse(et_amount.getText().toString());
        transfer.FeeType = FeeType;
        transfer.FeeName = FeeName;
        // The following screens read the Transfer from this shared Store entry, so it must be set
        // before the redirect.
        Store.getInstance().transfer = transfer;
        redirectTo(TransferInterCard2Activity.class);
    }

}
