/*
 * Runs the first step of an e-voucher purchase: choosing an operator, a product amount and a +964
 * phone number, then handing a Payment to Evoucher2Activity through the Store singleton. onCreate
 * builds the view, puts a single fixed card into User.getInstance().egateCards, empties the
 * operator list and requests e-voucher operators. doSuccess passes each reply to the operator
 * parser while that list is empty, and to the commission parser once it is not. Picking an
 * operator clears the amount field, and picking a product sets produit and amount, sometimes
 * through a free-amount dialog. Continue runs Saripaar validation, and success builds the Payment
 * in gotoNextStep.
 */
package ma.s2m.egate.agent.activities.payment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.ArrayList;
import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.EgateCard;
import ma.s2m.egate.agent.model.Operator;
import ma.s2m.egate.agent.model.Payment;
import ma.s2m.egate.agent.model.Produit;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.AccountsService;
import ma.s2m.egate.agent.service.BankingService;
import ma.s2m.egate.agent.utils.CustomEditText;
import ma.s2m.egate.agent.utils.CustomTextView;
import ma.s2m.egate.agent.utils.EasyMoneyEditText;

import org.joda.money.Money;

import us.fatehi.creditcardnumber.AccountNumber;
import us.fatehi.creditcardnumber.BankCard;
import us.fatehi.creditcardnumber.ExpirationDate;
import us.fatehi.creditcardnumber.Name;

public class Evoucher1Activity extends BaseActivity implements Validator.ValidationListener {
    /**
     * Stays null until getCommission creates it; doSuccess calls it only after the operator list
     * is non-empty.
     */
    AccountsService serviceCommission = null;
    /**
     * gotoCommission publishes this object to Store and fills its money and commission, while
     * gotoNextStep builds a separate Payment instead.
     */
    Payment model;
    private EgateCard egateCard;
    @NotEmpty(messageResId = R.string.field_required)
    private EditText et_card, et_operator, et_dinomination;
    /**
     * Needs at least 10 characters; since the watcher keeps the 4-character +964 prefix, at least
     * six more must be typed.
     */
    @Length(messageResId = R.string.input_lenght_10, min = 10)
    private EditText et_phone_number;
    private BankingService service;
    private Validator validator;
    private Produit produit;
    /**
     * Starts as a new Operator rather than null, so reads made before any pick don't hit null;
     * openDialogOperator replaces it with the chosen entry.
     */
    private Operator operator = new Operator();
    View dialogView;
    EasyMoneyEditText editText;
    /**
     * Set only by a product pick or the free-amount dialog, and null before that; gotoNextStep,
     * getCommission and gotoCommission all read it.
     */
    private Money amount;
    CustomTextView libel, libel2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        model = new Payment();

        // initView must come first, because populateData reads the card list and et_card that it
        // sets up, and doSuccess relies on the operator list it empties.
        initView();
        populateData();
        getOperators();
    }

    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_continue:
                validator.validate();
                break;
            case R.id.model_amount:
                openDialogAmount();
                break;
            case R.id.model_operator:
                openDialogOperator();
                break;
        }
    }

    /**
     * Besides building the screen, this replaces the user's card list and operator list on the
     * User singleton, so the effects outlast this activity.
     */
    public void initView() {
        setContentView(R.layout.activity_etopup_1);
        setupToolbar();
        setTitle(R.string.evoucher_nav);
        libel = ((CustomTextView) findViewById(R.id.libloperator));
        libel2 = ((CustomTextView) findViewById(R.id.libloperator2));
        libel.setText(getResources().getString(R.string.lib));
        libel2.setText(getResources().getString(R.string.lib2));
        setStepsHeader(4, 1, getString(R.string.msg_step_from));
        produit = new Produit();

        et_card = (EditText) findViewById(R.id.model_from);

        AccountNumber cardNumber = new AccountNumber("1234567890123456");
        ExpirationDate expirationDate = new ExpirationDate("1212");
        Name holderName = new Name("EGATE");

        et_card.setError(null);
        et_card.setText(cardNumber.toString());

        egateCard = new EgateCard();
        // Zero balance in Global.CURRENCY_BANK_IQD; Money.parse needs a currency code, a space,
        // then the amount.
        egateCard.mBalance = Money.parse(Global.CURRENCY_BANK_IQD.toString() + " " + "0");
        egateCard.bankCard = new BankCard(cardNumber, expirationDate, holderName);

        List<EgateCard> defList = new ArrayList<>();
        defList.add(egateCard);

        // Clearing the old list before replacing it also empties that list for any other holder of
        // the same object; afterwards egateCard is the only card.
        User.getInstance().egateCards.clear();
        User.getInstance().egateCards = defList;

        et_operator = (EditText) findViewById(R.id.model_operator);
        et_dinomination = (EditText) findViewById(R.id.model_amount);
        et_phone_number = (CustomEditText) findViewById(R.id.model_phone);
        et_phone_number.setHint("+9647000000000");

        et_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit that breaks the prefix resets the whole field to +964, discarding the
                // rest; for example, deleting the leading + of +9647001 leaves +964. The setText
                // call re-enters afterTextChanged, which then stops because the text starts with
                // +964.
                if (!s.toString().startsWith("+964")) {
                    et_phone_number.setText("+964");
                    Selection.setSelection(et_phone_number.getText(), et_phone_number.getText().length());

                }
            }
        });

        // An empty list tells doSuccess that the next reply carries operators.
        User.getInstance().operators = new ArrayList<Operator>();

        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    /**
     * Shows the first card masked by Global.maskPAN, followed by its balance, replacing the
     * unmasked number initView wrote.
     */
    public void populateData() {
        if (!User.getInstance().egateCards.isEmpty()) {
            egateCard = User.getInstance().egateCards.get(0);
            et_card.setText(maskNumber(egateCard.bankCard.getAccountNumber(), Global.maskPAN) + " " + egateCard.mBalance.toString());
        }
    }

    public void getOperators() {
        service = new BankingService(this);
        service.getOperatorsEvoucher();
    }

    /**
     * Commission is User.Commission parsed in the amount's currency; with an amount of 1000 and a
     * Commission of 250, it becomes 250 of that currency. A commission above the amount only shows
     * a notice. Otherwise a dialog lists amount, fee and total (1250 here), and Yes goes to
     * gotoNextStep.
     */
    public void gotoCommission() {

        Store.getInstance().payment = model;
        Store.getInstance().payment.money = amount;
        Store.getInstance().payment.bill.commission = Money.parse(amount.getCurrencyUnit() + " " + User.getInstance().Commission);


        // isGreaterThan is strict, so a commission equal to the amount passes to the confirmation
        // branch.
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
            // Money.plus needs both values in one currency, which holds because the commission was
            // parsed with the amount's currency unit.
            builder.setMessage(getResources().getString(R.string.msg_fee_evoucher1) + Store.getInstance().payment.money + "\n" + "" + getResources().getString(R.string.msg_fee_fees) + Store.getInstance().payment.bill.commission + "\n" + "" + getResources().getString(R.string.msg_fee_Total) + Store.getInstance().payment.bill.commission.plus(Store.getInstance().payment.money) + "\n" + getResources().getString(R.string.msg_click_ok_to_continue))
                    .setCancelable(false)
                    .setPositiveButton(R.string.msg_Y, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            gotoNextStep();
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
     * The operator list's state picks the parser. On the commission path, any exception from
     * parsing or from gotoCommission is dropped, so no dialog appears.
     */
    @Override
    public void doSuccess(String resp, String code) {

        Log.d("EvocherResponse", resp);
        if (User.getInstance().operators.isEmpty()) service.parseOperatorsEvoucher(resp);
        else {
            try {
                serviceCommission.parseCommission(resp);
                gotoCommission();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        gotoNextStep();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages ;)
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            }
        }
    }

    private void openDialogFrom() {
        List<String> cardList = new ArrayList<String>();

        for (EgateCard egateCard : User.getInstance().egateCards) {
            String text = maskNumber(egateCard.bankCard.getAccountNumber(), Global.maskPAN) + " " + egateCard.mBalance.toString();

            if (egateCard.asDefault)
                cardList.add(text);
        }

        final String[] items = cardList.toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // user clicked
                et_card.setText(items[which]);
                egateCard = User.getInstance().egateCards.get(which);
                et_card.setError(null);
            }
        });
        builder.create().show();
    }

    /**
     * No picker opens until operators have arrived. The final local copy lets the click handler
     * index operators by the same position as the names.
     */
    private void openDialogOperator() {
        if (User.getInstance().operators.size() > 0) {
            final List<Operator> operators = new ArrayList<Operator>();
            operators.addAll(User.getInstance().operators);

            List<String> operatorNames = new ArrayList<String>();

            for (Operator operator : operators) {
                operatorNames.add(operator.name);
            }

            final String[] items = operatorNames.toArray(new String[0]);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // user clicked
                    et_operator.setText(items[which]);
                    operator = operators.get(which);
                    et_operator.setError(null);
                    // A new operator invalidates the earlier product, so the field is emptied for
                    // a fresh pick, while produit and amount keep their old values until one is
                    // chosen.
                    et_dinomination.setText("");
                    et_dinomination.setEnabled(true);
                }
            });
            builder.create().show();
        }

    }

    /**
     * Labels pair Iden with the numeric value; Iden X with a value of 5000 gives "X 5000". If the
     * operator has no products, or any label fails, the method returns without a dialog.
     */
    private void openDialogAmount() {

        List<String> amountList = new ArrayList<String>();
        try {
            if (operator.produits.size() > 0) {
                for (Produit produit : operator.produits) {
                    try {

                        amountList.add(produit.Iden + " " + produit.valeurMontant.getAmount());
                    } catch (Exception e) {
                        return;
                    }
                }
            } else {
                return;
            }
        } catch (Exception e) {
            String msg = e.getMessage();
            return;
        }

        final String[] items = amountList.toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Free-amount products open authre_amount seeded with the product's value, and
                // amount is set from that value now; it is overwritten only if the user confirms a
                // new one.
                if (operator.produits.get(which).auther_amount) {
                    produit = operator.produits.get(which);
                    authre_amount(produit);
                    et_dinomination.setText(produit.valeurMontant.toString());
                    produit = operator.produits.get(which);
                    amount = produit.valeurMontant;
                    et_dinomination.setError(null);

                } else {
                    et_dinomination.setText(items[which]);
                    produit = operator.produits.get(which);
                    amount = produit.valeurMontant;
                    et_dinomination.setError(null);

                }
            }
        });
        builder.create().show();
    }

    /**
     * Reads the field this.produit, not the parameter; both callers pass the same object. On OK,
     * the parsed value also goes into that Produit from operator.produits, so a later pick of it
     * shows the typed value.
     */
    public void authre_amount(Produit produit) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.other_amount_hint);
        builder.setMessage(getResources().getString(R.string.msg_input_other_amount))
                .setCancelable(false)
                .setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Money.parse expects text such as "IQD 1000"; a bare number such as
                        // "1,000" takes the product's currency, and thousands separators are
                        // dropped.
                        String typed = withCurrency(editText.getText().toString().replace(",", ""), Evoucher1Activity.this.produit.valeurMontant.getCurrencyUnit().getCode());
                        et_dinomination.setText(Evoucher1Activity.this.produit.Iden + " [" + Money.parse(typed).toString() + "]");
                        amount = Money.parse(typed);
                        Evoucher1Activity.this.produit.valeurMontant = Money.parse(typed);
                    }
                })
                .setNegativeButton(R.string.msg_N, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });


        LayoutInflater inflater = getLayoutInflater();
        dialogView = inflater.inflate(R.layout.alert_label_editor, null);
        builder.setView(dialogView);

        editText = (EasyMoneyEditText) dialogView.findViewById(R.id.emet_other_amount);

        editText.setText(this.produit.valeurMontant.toString());

        AlertDialog alert = builder.create();
        alert.show();
        // The message view can be looked up only after show(); its font is loaded from the fonts
        // asset folder under the name in R.string.fnt_bold.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + getResources().getString(R.string.fnt_bold)));
    }

    /**
     * Needs operator and amount already chosen; the reply returns through doSuccess, which leads
     * to gotoCommission.
     */
    void getCommission() {
        serviceCommission = new AccountsService(this);
        serviceCommission.getCommission(operator.code, amount.getAmount().toString(), operator.typeService, "E");
    }

    /**
     * Copies the current selections into a new Payment, replacing whatever Store held, then opens
     * the confirmation step.
     */
    public void gotoNextStep() {
        Payment payment = new Payment();
        payment.fromEgateCard = egateCard;
        payment.operatorId = operator.code;
        payment.operatorValue = operator.name;
        payment.produit = produit;
        payment.typeService = operator.typeService;
        payment.money = amount;
        payment.phoneNumber = et_phone_number.getText().toString();
        Store.getInstance().payment = payment;
        redirectTo(Evoucher2Activity.class);
    }
}
