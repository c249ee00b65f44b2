/*
 * Runs the first of four steps in creating a new card: the agent picks a card type, card product,
 * account program and top-up currency from dialogs, then types the name to print and a default
 * top-up amount. The card-type, product and program choices each fill their field, update the
 * shared NewCard, and ask GlobalService for the next list. Replies all arrive in doSuccess, which
 * tells them apart only by which fields are still blank, so the choices must be made in that
 * order. Continue runs the Saripaar validator, and on success the values go into Store.newCard and
 * the confirmation screen opens.
 */
package ma.s2m.egate.agent.activities.card;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.AccountProgram;
import ma.s2m.egate.agent.model.CardProduct;
import ma.s2m.egate.agent.model.Currency;
import ma.s2m.egate.agent.model.NewCard;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.GlobalService;
import ma.s2m.egate.agent.utils.EasyMoneyEditText;

import org.joda.money.Money;

public class CardNewCreateActivity extends BaseActivity implements Validator.ValidationListener {

    /**
     * Every field marked NotEmpty is checked by the validator when Continue is pressed; an empty
     * one gets the field_required message set as its error.
     */
    @NotEmpty(messageResId = R.string.field_required)
    private EditText cardProduct;

    @NotEmpty(messageResId = R.string.field_required)
    private EditText accountProgram;

    @NotEmpty(messageResId = R.string.field_required)
    private EditText currency;

    @NotEmpty(messageResId = R.string.field_required)
    private EditText nameToBePrinted;

    @NotEmpty(messageResId = R.string.field_required)
    private EasyMoneyEditText defaultTopUpAmount;

    @NotEmpty(messageResId = R.string.field_required)
    EditText et_cardType;

    /**
     * Filled only by doSuccess; each dialog lists names in the same order, so the tapped position
     * is used directly as an index into these lists.
     */
    private List<CardProduct> cardProducts;
    private List<AccountProgram> accountPrograms;
    private List<Currency> currencies;
    /**
     * The same instance is assigned to Store.getInstance().newCard by the dialogs, so later
     * changes to it are visible through the Store as well.
     */
    private NewCard newCard = new NewCard();
    /**
     * Replaced by every list request; doSuccess parses with whichever instance was created last.
     */
    private GlobalService service;
    private Validator validator;
    /**
     * One-based position of the chosen card type, for example "1" for the only option.
     */
    String index;

    /**
     * Continue only triggers validation; its outcome is delivered to onValidationSucceeded or
     * onValidationFailed.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.model_card_product:
                openDialogCardProduct();
                break;
            case R.id.model_account_program:
                openDialogAccountProgram();
                break;
            case R.id.model_currency:
                openDialogCurrency();
                break;
            case R.id.btn_continue:
                validator.validate();
                break;
            case R.id.et_model_card_type:
                openDialogCardType();
            default:
                break;
        }
    }

    /**
     * Until the product list has been received, cardProducts is null, the loop throws, and the
     * catch leaves the screen without a dialog.
     */
    private void openDialogCardProduct() {
        try {
            List<String> list = new ArrayList<>();
            for (CardProduct cp : this.cardProducts) {
                list.add(cp.name);
            }
            final String[] items = list.toArray(new String[0]);

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cardProduct.setText(items[which]);
                    cardProduct.setError(null);
                    newCard.cardProduct = cardProducts.get(which);
                    Store.getInstance().newCard = newCard;
                    // Picking a product requests the account programs for the current user's
                    // phone; the program field is cleared so their reply lands in doSuccess while
                    // it is blank, even when the product is changed after a program was picked.
                    accountProgram.getText().clear();
                    getListAccountPrograms(User.getInstance().phone);
                }
            });

            AlertDialog alert = builder.create();
            alert.show();

        } catch (Exception e) {

        }
    }

    // Account program selection
    private void openDialogAccountProgram() {
        // Shows nothing when no program list has been received yet or the list is empty.
        try {

            List<String> list = new ArrayList<>();
            if (accountPrograms != null && !accountPrograms.isEmpty()) {
                if (accountPrograms.equals(null))
                    return;
                for (AccountProgram ap : this.accountPrograms) {
                    list.add(ap.label);
                }
                final String[] items = list.toArray(new String[0]);

                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        accountProgram.setText(items[which]);
                        accountProgram.setError(null);
                        newCard.accountProgram = accountPrograms.get(which);

                        // After a program is chosen, its initial amount, reload bounds and account
                        // limit are shown below the field.
                        TextView mInitAmount = (TextView) findViewById(R.id.tv_model_mInitAmount);
                        TextView mMaxReload = (TextView) findViewById(R.id.tv_model_mMaxReload);
                        TextView mMinReload = (TextView) findViewById(R.id.tv_model_mMinReload);
                        TextView mLimitOnAccount = (TextView) findViewById(R.id.tv_model_mLimitOnAccount);


                        mInitAmount.setText(newCard.accountProgram.mInitAmount.toString());
                        mMaxReload.setText(newCard.accountProgram.mMaxReload.toString());
                        mMinReload.setText(newCard.accountProgram.mMinReload.toString());
                        mLimitOnAccount.setText(newCard.accountProgram.mLimitOnAccount.toString());

                        Store.getInstance().newCard = newCard;
                        // Product and program fields are both filled now, so doSuccess will parse
                        // this reply as currencies.
                        getListCurrencies();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            } else
                return;

        } catch (Exception e) {
        }

    }

    // Default TopUp Currency
    private void openDialogCurrency() {
        // As with products, a null currency list makes the loop throw and no dialog is shown.
        try {
            List<String> list = new ArrayList<>();
            for (Currency currency : this.currencies) {
                list.add(currency.label);
            }
            final String[] items = list.toArray(new String[0]);

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    currency.setText(items[which]);
                    currency.setError(null);
                    // Stores the ISO 4217 alphabetic and numeric codes of the chosen currency, for
                    // example "EUR" and "978" for the euro.
                    newCard.defaultTopUpCurrency = currencies.get(which).currencyUnit.getCurrencyCode().toString();
                    newCard.defaultTopUpCurrencyCode = currencies.get(which).currencyUnit.getNumeric3Code().toString();

                    // Money.parse expects a currency code, a space and an amount, so this builds a
                    // zero amount in the Global.CURRENCY_BANK_IQD currency. The amount field,
                    // disabled in initView, becomes editable only at this point.
                    String defaultTopUpAmountStr = Global.CURRENCY_BANK_IQD + " 0";
                    Money zeroAmount = Money.parse(defaultTopUpAmountStr);
                    defaultTopUpAmount.setText(zeroAmount.toString());
                    defaultTopUpAmount.setEnabled(true);
                    Store.getInstance().newCard = newCard;
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
        }
    }

    /**
     * Card products retrieval
     **/
    public void getListCardProducts(String cardTypeCode) {
        // The service is created with this activity, and its reply is handled in doSuccess.
        service = new GlobalService(this);
        service.requestCardProducts(User.getInstance().phone, cardTypeCode);
    }

    /**
     * Account programs retrieval
     **/
    public void getListAccountPrograms(String phone) {
        service = new GlobalService(this);
        service.requestListAccountPrograms(phone);
    }

    /**
     * Currencies retrieval
     **/
    public void getListCurrencies() {
        service = new GlobalService(this);
        service.requestListCurrencies();
    }

    /**
     * Binds the views and creates the validator over this activity's annotated fields; the header
     * marks this as step 1 of 4.
     */
    public void initView() {
        setContentView(R.layout.activity_card_create_new_card);
        setupToolbar();
        setTitle(R.string.nav_item_create_new_card);
        setStepsHeader(4, 1, getString(R.string.msg_step_new_card));

        cardProduct = (EditText) findViewById(R.id.model_card_product);
        accountProgram = (EditText) findViewById(R.id.model_account_program);
        currency = (EditText) findViewById(R.id.model_currency);
        nameToBePrinted = (EditText) findViewById(R.id.model_name_to_be_printed);
        et_cardType = (EditText) findViewById(R.id.et_model_card_type);
        defaultTopUpAmount = (EasyMoneyEditText) findViewById(R.id.model_default_topup_amount);
        defaultTopUpAmount.setEnabled(false);
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void doSuccess(String response, String tag) {
        // The tag is not used. An empty product field means a product list, an empty program field
        // means a program list, and otherwise the reply is read as currencies. This is why each
        // dialog clears the next field before the matching reply is expected.
        if (cardProduct.getText().toString().isEmpty()) {
            this.cardProducts = service.parseCardProducts(response);
        } else {
            if (accountProgram.getText().toString().isEmpty()) {
                this.accountPrograms = service.parseAccountPrograms(response);
            } else {
                this.currencies = service.parseCurrencies(response);
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        // Parsed in the same "CODE amount" form that the currency dialog wrote into the field.
        newCard.defaultTopUpAmount = Money.parse(defaultTopUpAmount.getText().toString());
        newCard.nameToBePrinted = nameToBePrinted.getText().toString();

        // Store.newCard is what the confirmation screen reads.
        Store.getInstance().newCard.nameToBePrinted = newCard.nameToBePrinted;
        Store.getInstance().newCard.defaultTopUpAmount = newCard.defaultTopUpAmount;
        Store.getInstance().newCard.cardTypeCode = newCard.cardTypeCode;
        Store.getInstance().newCard.cardTypeName = newCard.cardTypeName;
        Store.getInstance().newCard.defaultTopUpCurrency = newCard.defaultTopUpCurrency;
        Store.getInstance().newCard.defaultTopUpCurrencyCode = newCard.defaultTopUpCurrencyCode;
        gotoNextStep();
    }

    private void gotoNextStep() {
        redirectTo(CardNewCreateConfirmationActivity.class, getString(R.string.nav_item_my_cards));
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Errors on text fields appear inline on the field; any other view gets a long toast.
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

    private void openDialogCardType() {
        // These two arrays run in parallel, so a position in items picks its code in itemsCode;
        // only the virtual type, code "V", is offered.
        final String[] items = {getString(R.string.card_virtual)};
        final String[] itemsCode = {"V"};

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                et_cardType.setText(items[which]);
                newCard.cardTypeName = items[which];
                newCard.cardTypeCode = itemsCode[which];
                index = String.valueOf(Arrays.asList(items).indexOf(items[which]) + 1);
                et_cardType.setError(null);

                getListCardProducts(newCard.cardTypeCode);

                // Clears the product field so that doSuccess treats the coming reply as a product
                // list.
                EditText et = (EditText) CardNewCreateActivity.this.findViewById(R.id.model_card_product);
                et.getText().clear();
            }
        });
        builder.create().show();
    }
}
