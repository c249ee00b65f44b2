/*
 * Second step: shows the customer found earlier, lets the agent choose one of the user's cards and
 * type an amount, then writes the card and the amount into the Store payment and opens
 * CashIn2Activity. Title and label follow Store.payment.SelectedType, where "0" means cash in.
 * Continue runs the validator, and onValidationSucceeded checks the amount text before
 * goToNextStep turns it into a Money in the card's currency. A separate path, from getCommission
 * through doSuccess to gotoCommission, fetches a fee and asks the agent to confirm it.
 */
package ma.s2m.egate.agent.activities.payment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.EgateCard;
import ma.s2m.egate.agent.model.Payment;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.AccountsService;
import ma.s2m.egate.agent.utils.CustomTextView;

import org.joda.money.Money;

public class CashIn1Activity extends BaseActivity implements Validator.ValidationListener {

    Payment model_g;
    /**
     * Validation fails until the field shows a card, set by the picker in openDialogFrom or by
     * populateData.
     */
    @NotEmpty(messageResId = R.string.field_required)
    private EditText et_model_cardNumber;
    @NotEmpty(messageResId = R.string.field_required)
    private EditText em_model_amount;
    private TextView tv_model_costumer_id;
    private TextView tv_model_full_name;
    private TextView tv_model_phone_number;
    private EgateCard egateCard; // Egate card selected by the user. This card will be charged by this operation.
    private Validator validator;
    /**
     * Parsed from the amount field in gotoCommission; getCommission reads it, so it must be set
     * before that call.
     */
    Money amount;
    AccountsService serviceCommission = null;
    /**
     * Amount text with commas changed to points, set in onValidationSucceeded and read by
     * goToNextStep; it stays "0" until validation succeeds.
     */
    String amountTosend = "0";
    /**
     * Label before the card field; it reads "to" for cash in and "from" for cash out.
     */
    CustomTextView lib;

    /**
     * Called when one of the views of this activity is clicked
     *
     * @param v
     */
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the card field opens the card picker.
            case R.id.et_model_cardNumber:
                openDialogFrom();
                break;
            case R.id.btn_continue:
                validator.validate();
                break;
        }
    }

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Inits the activity views, variables, styles, animations
     */
    public void initView() {
        setContentView(R.layout.activity_cashin_1);
        setupToolbar();
        lib = findViewById(R.id.tolibele);
        // Only "0" gives the cash-in title and label; any other value, null included, gives cash
        // out.
        if ("0".equals(Store.getInstance().payment.SelectedType)) {
            setTitle(R.string.cash_in_nav);
            lib.setText(getResources().getString(R.string.to_hint));
        } else {
            setTitle(R.string.cash_out_nav);
            lib.setText(getResources().getString(R.string.from_hint));
        }

        // Step 2 of the 5 shown in the header.
        setStepsHeader(5, 2, getString(R.string.msg_step_confirmation));
        // Replaced by the card the agent picks in openDialogFrom.
        egateCard = new EgateCard();
        model_g = new Payment();
        et_model_cardNumber = findViewById(R.id.et_model_cardNumber);
        em_model_amount = findViewById(R.id.em_model_amount);
        tv_model_costumer_id = findViewById(R.id.tv_model_costumer_id);
        tv_model_full_name = findViewById(R.id.tv_model_full_name);
        tv_model_phone_number = findViewById(R.id.tv_model_phone_number);
        // These values come from the Store payment and parse that the first step filled in.
        tv_model_costumer_id.setText(Store.getInstance().payment.customerId);
        tv_model_full_name.setText(Store.getInstance().payment.fullname);
        tv_model_phone_number.setText(Store.getInstance().payment.phoneNumber);

        /**
         * Defines the validator for the input fields
         */
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    /**
     * Loads ans sets user cards info to the view.
     */
    public void populateData() {
        // Preselects the first of the user's cards and shows its number masked by Global.maskPAN;
        // if the user has no cards, the field is left as it is.
        if (!User.getInstance().egateCards.isEmpty()) {
            egateCard = (User.getInstance().egateCards.get(0));
            et_model_cardNumber.setText(maskNumber(egateCard.bankCard.getAccountNumber(), Global.maskPAN));
        }
    }

    /**
     * Makes a new service bound to this activity and sends the decimal value of amount as text;
     * the reply arrives in doSuccess.
     */
    void getCommission() {
        serviceCommission = new AccountsService(this);
        serviceCommission.getCommission(amount.getAmount().toString());
    }

    @Override
    public void onValidationSucceeded() {
        // Validation has already passed the NotEmpty rule, so this text has at least one
        // character.
        amountTosend = em_model_amount.getText().toString();
        amountTosend = amountTosend.replace(",", ".");
        // Only digits with at most one point are an amount; the comma form is accepted because of
        // the replace above, for example "12,5" becomes "12.5". Other text, such as "." or
        // "1.2.3", is refused like a zero amount.
        if (!amountTosend.matches("\\d+\\.?\\d*|\\.\\d+") || Double.parseDouble(amountTosend) <= 0){
            em_model_amount.setError(getString(R.string.input_invalid_amount));
        } else {
            // Stores the chosen card before goToNextStep, which stores it again together with the
            // amount.
            Store.getInstance().payment.fromEgateCard = egateCard;
            goToNextStep();
        }

    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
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
    public void doSuccess(String response, String source) {
        // gotoCommission reads the fee from User.getInstance().Commission once this parse has run.
        serviceCommission.parseCommission(response);
        gotoCommission();
    }

    public void gotoCommission() {
        Store.getInstance().payment.fromEgateCard = egateCard;
        // Money.parse expects a currency code, a space and a number, such as "IQD 12.5"; any other
        // text makes it throw.
        Store.getInstance().payment.money = Money.parse(em_model_amount.getText().toString());
        amount = Money.parse(em_model_amount.getText().toString());
        Store.getInstance().payment.money = amount;
        // The fee takes the amount's currency; for example, IQD with a Commission of 250 parses
        // "IQD 250".
        Store.getInstance().payment.bill.commission = Money.parse(amount.getCurrencyUnit() + " " + User.getInstance().Commission);
        // If the fee is larger than the amount, a notice with only an OK button is shown and the
        // flow stops there. Otherwise the fee is shown: Yes continues through goToNextStep and No
        // closes the dialog. Neither dialog can be cancelled, so only its buttons close it.
        if (Store.getInstance().payment.bill.commission.isGreaterThan(Store.getInstance().payment.money)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.msg_info);
            builder.setMessage(getResources().getString(R.string.msg_fee0) + Store.getInstance().payment.bill.commission + ">" + Store.getInstance().payment.money)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.msg_info);
            builder.setMessage(getResources().getString(R.string.msg_fee1) + Store.getInstance().payment.bill.commission + getResources().getString(R.string.msg_fee2))
                    .setCancelable(false)
                    .setPositiveButton(R.string.msg_Y, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            goToNextStep();
                        }
                    })
                    .setNegativeButton(R.string.msg_N, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Each card is listed as its masked number followed by its balance currency. The labels are
     * built from a copy of User.getInstance().egateCards in the same order, so the index that is
     * picked maps straight back to that list.
     */
    private void openDialogFrom() {
        List<EgateCard> egateCardList = new ArrayList<>();
        egateCardList.addAll(User.getInstance().egateCards);
        List<String> cards = new ArrayList<>();
        for (EgateCard card : egateCardList) {
            cards.add(maskNumber(card.bankCard.getAccountNumber(), Global.maskPAN) + " " + card.mBalance.getCurrencyUnit());
        }

        final String[] items = cards.toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                et_model_cardNumber.setText(items[which]);
                et_model_cardNumber.setError(null);
                egateCard = User.getInstance().egateCards.get(which);
                // The amount is cleared because its currency follows the card, and the hint names
                // the new card's currency.
                em_model_amount.setText("");
                em_model_amount.setHint(getResources().getString(R.string.typamout) + " " + egateCard.mBalance.getCurrencyUnit());
            }
        });

        builder.create().show();

    }

    /**
     * Creates a new payment object and redirect to the next activity CashIn2Activity.
     */
    public void goToNextStep() {
        Store.getInstance().payment.fromEgateCard = egateCard;
        // The formatted amount in the chosen card's currency, cut to that currency's decimals; for
        // example "12.500" gives IQD 12.500, and "12.345" gives USD 12.34. The currency comes from
        // the chosen card, not from the typed text.
        Store.getInstance().payment.money = Money.of(egateCard.mBalance.getCurrencyUnit(), new BigDecimal(setAmount(amountTosend)), RoundingMode.DOWN);
        // CashIn2Activity builds its summary from the stored payment.
        redirectTo(CashIn2Activity.class);
    }
    /**
     * Pads or cuts the part after the first point to exactly three digits, with commas counted as
     * points: "12" gives "12.000", "12." gives "12.000", "12.5" gives "12.500" and "12.3456" gives
     * "12.345".
     */
    public String setAmount(String typed) {
        String amountText = typed.replace(",", ".");
        if (!amountText.contains(".")) {
            amountText = amountText+".000";
            } else {
            // Everything after the first point counts as the decimals.
            String decimals = amountText.substring(amountText.indexOf(".") + 1, amountText.length());
            int decimalCount = decimals.length();
            if (decimalCount == 0) {
                amountText += "000";
            } else if (decimalCount == 1) {
                amountText += "00";
            } else if (decimalCount == 2) {
                amountText += "0";
            } else if (decimalCount == 3) {
            } else if (decimalCount > 3) {
                // keep three decimals
                amountText = amountText.substring(0, amountText.indexOf(".") + 4);
            } else {
                amountText = "";
            }

        }

        return  amountText ;
    }
}
