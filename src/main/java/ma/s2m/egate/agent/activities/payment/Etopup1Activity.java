/*
 * Collects the first step of a mobile top-up: one source card, an operator, a denomination and a
 * phone number. It then fetches the commission and passes a filled Payment to Etopup2Activity.
 * onCreate builds the view, installs the card and empties the operator list, then requests the
 * operators. Both the operator list and the commission reply arrive through doSuccess, which tells
 * them apart only by whether User.operators is still empty. Continue runs Saripaar validation;
 * success requests the commission, the reply leads to gotoCommission, and confirming the fee leads
 * to gotoNextStep.
 */
package ma.s2m.egate.agent.activities.payment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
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
import ma.s2m.egate.agent.utils.EasyMoneyEditText;

import org.joda.money.Money;
import org.joda.money.format.MoneyFormatException;

import us.fatehi.creditcardnumber.AccountNumber;
import us.fatehi.creditcardnumber.BankCard;
import us.fatehi.creditcardnumber.ExpirationDate;
import us.fatehi.creditcardnumber.Name;

public class Etopup1Activity extends BaseActivity implements Validator.ValidationListener {

    /**
     * Payment put into Store by gotoCommission; gotoNextStep later replaces it there with a fresh
     * Payment.
     */
    Payment model;

    @NotEmpty(messageResId = R.string.field_required)
    private EditText et_card;
    @NotEmpty(messageResId = R.string.field_required)
    private EditText et_operator;
    @NotEmpty(messageResId = R.string.field_required)
    private EditText et_dinomination;
    /**
     * Saripaar counts the whole text, including the "+964" prefix the watcher keeps, so at least
     * six more characters must follow it.
     */
    @Length(messageResId = R.string.input_lenght_10, min = 10)
    private EditText et_phone_number;

    private Validator validator;
    private Operator operator;
    private EgateCard egateCard;
    private Produit produit;
    /**
     * Chosen or typed denomination, set by the amount dialogs and read by getCommission,
     * gotoCommission and gotoNextStep.
     */
    private Money amount;
    private BankingService service;
    /**
     * Stays null until getCommission runs; doSuccess uses it once the operator list is no longer
     * empty.
     */
    AccountsService serviceCommission = null;
    View dialogView;
    /**
     * Input of the latest other-amount dialog, read when that dialog's OK button is pressed.
     */
    EasyMoneyEditText editText;

    /**
     * Dispatches clicks by view id; ids not listed here are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = new Payment();
        // Order matters: initView creates the card and empties User.operators before populateData
        // reads that card, and before getOperators, whose reply doSuccess recognises by that empty
        // list.
        initView();
        populateData();
        getOperators();
    }


    public void initView() {
        setContentView(R.layout.activity_etopup_1);
        setupToolbar();
        setTitle(R.string.etopup_nav);
        setStepsHeader(4, 1, getString(R.string.step_top_up_details));
        produit = new Produit();

        // Placeholder card used as the single payment source
        et_card = findViewById(R.id.model_from);
        AccountNumber newAccountNumber = new AccountNumber("1234567890123456");
        ExpirationDate newExpirationDate = new ExpirationDate("1212");
        Name name = new Name("EGATE");
        et_card.setError(null);
        et_card.setText(newAccountNumber.toString());
        egateCard = new EgateCard();
        // The balance is zero in the bank currency, so the card line always shows a zero balance.
        egateCard.mBalance = Money.parse(Global.CURRENCY_BANK_IQD.toString() + " 0");
        egateCard.bankCard = new BankCard(newAccountNumber, newExpirationDate, name);

        List<EgateCard> lstCards = new ArrayList<>();
        lstCards.add(egateCard);
        // The shared list is cleared before being replaced, so any other holder of the old list
        // also sees it emptied, and the user ends up with exactly this one card.
        User.getInstance().egateCards.clear();
        User.getInstance().egateCards = lstCards;

        et_operator = findViewById(R.id.model_operator);
        et_dinomination = findViewById(R.id.model_amount);
        et_phone_number = (CustomEditText) findViewById(R.id.model_phone);
        et_phone_number.setHint("+9647000000000");
        et_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keep the country prefix in front of the number
                if (!s.toString().startsWith("+964")) {
                    et_phone_number.setText("+964");
                    Selection.setSelection(et_phone_number.getText(), et_phone_number.getText().length());
                }
            }
        });
        // An empty list marks the operators as not yet loaded; doSuccess branches on this.
        User.getInstance().operators = new ArrayList<Operator>();
        validator = new Validator(this);
        validator.setValidationListener(this);
    }


    public void populateData() {
        if (!User.getInstance().egateCards.isEmpty()) {
            egateCard = User.getInstance().egateCards.get(0);
            // initView has just stored one card, so this branch runs and shows the masked number
            // followed by its zero balance.
            et_card.setText(maskNumber(egateCard.bankCard.getAccountNumber(), Global.maskPAN) + " " + egateCard.mBalance.toString());
        }
    }

    public void getOperators() {
        service = new BankingService(this);
        // doSuccess parses the reply while User.operators is still empty.
        service.getOperators();
    }



    public void gotoCommission() {
        Store.getInstance().payment = model;
        Store.getInstance().payment.money = amount;
        // The commission is built in the amount's currency from the user's Commission value, so it
        // can be compared with the amount and later added to it. For example, an amount of IQD
        // 5000 and a Commission of 250 give IQD 250.
        Store.getInstance().payment.bill.commission = Money.parse(amount.getCurrencyUnit() + " " + User.getInstance().Commission);

        // A fee above the amount only shows an information dialog and stops, so a fee of IQD 1500
        // on IQD 1000 cannot proceed; an equal fee goes to the confirm branch.
        if (Store.getInstance().payment.bill.commission.isGreaterThan(Store.getInstance().payment.money)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(Etopup1Activity.this);
            builder.setTitle(R.string.confirm_btn);
            String msg = getResources().getString(R.string.msg_fee0) + Store.getInstance().payment.bill.commission + ">" + Store.getInstance().payment.money;
            builder.setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) { dialog.cancel(); }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(Etopup1Activity.this);
            builder.setTitle(R.string.msg_info);
            String msg = getResources().getString(R.string.msg_fee2) + " : " + Store.getInstance().payment.bill.commission;
            builder.setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(R.string.confirm_btn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            // Only confirming the fee moves on to the next step.
                            gotoNextStep();
                        }
                    })
                    .setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) { dialog.cancel(); }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public void doSuccess(String response, String code) {
        // Both service replies come here: an empty operator list means this is the operator reply,
        // and anything after that is taken as the commission reply.
        if (User.getInstance().operators.isEmpty()) {
            this.service.parseOperators(response);
        } else {
            // Parsing or dialog errors are dropped, so the user then sees no fee dialog.
            try {
                serviceCommission.parseCommission(response);
                gotoCommission();
            } catch (Exception e) {}
        }
    }

    @Override
    public void onValidationSucceeded() {
        try {
            // Exceptions, such as a NullPointerException when no operator or amount is set, are
            // swallowed and no commission request is sent.
            getCommission();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Puts each Saripaar message on its own field; only EditText views can show it.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);
            if (view instanceof EditText) ((EditText) view).setError(message);
        }
    }




    /**
     * Lists only cards flagged asDefault, each as the masked number followed by its balance.
     */
    private void openDialogFrom() {
        List<String> lst = new ArrayList<>();
        for (EgateCard egateCard : User.getInstance().egateCards) {
            String elem = maskNumber(egateCard.bankCard.getAccountNumber(), Global.maskPAN) + " " + egateCard.mBalance.toString();
            if (egateCard.asDefault) lst.add(elem);
        }

        final String[] items = lst.toArray(new String[0]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                et_card.setText(items[which]);
                egateCard = User.getInstance().egateCards.get(which);
                et_card.setError(null);
            }
        });
        builder.create().show();
    }




    private void openDialogOperator() {
        final List<Operator> lst = new ArrayList<>();
        // Copied so the dialog's item positions map to the same Operator objects even if the
        // shared list changes later.
        lst.addAll(User.getInstance().operators);
        List<String> arr = new ArrayList<>();
        for (Operator e : lst) arr.add(e.name);

        final String[] items = arr.toArray(new String[0]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                et_operator.setText(items[which]);
                operator = lst.get(which);
                et_operator.setError(null);
                // A new operator invalidates the previous denomination, so the field is cleared
                // and re-enabled.
                et_dinomination.setText("");
                et_dinomination.setEnabled(true);
            }
        });
        builder.create().show();
    }

    private void openDialogAmount() {
        try {
            // With no operator chosen, operator is null; the NullPointerException is caught below
            // and no dialog opens.
            if (operator.produits.size() > 0) {
                List<String> arr = new ArrayList<>();
                int index = 0;
                for (Produit e : operator.produits) {
                    try {
                        // Each product's value is re-parsed as IQD with the same number, so 5000
                        // becomes IQD 5000, and the new Money is written back into the shared
                        // product. A MoneyFormatException leaves the old value in place.
                        operator.produits.get(index).valeurMontant = Money.parse("IQD " + operator.produits.get(index).valeurMontant.getAmount().toString());
                    } catch (MoneyFormatException ex) {
                        ex.getMessage();
                    }
                    arr.add(e.valeurMontant.toString());
                    index++;
                }

                final String[] items = arr.toArray(new String[0]);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Products flagged auther_amount let the user type the value; produit must
                        // be set first because authre_amount reads the field, not its parameter.
                        if (operator.produits.get(which).auther_amount) {
                            produit = operator.produits.get(which);
                            authre_amount(produit);
                            // The dialog is only shown at this point, so this line and the next
                            // run first with the product's current value; the OK button later
                            // overwrites the field, amount and the product's value.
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
        } catch (Exception e) {
            e.getMessage();
        }
    }



    /**
     * Opens an editable amount dialog prefilled with the current produit value. On OK it writes
     * the typed amount into the field as "Iden [amount]", into amount and into the product itself,
     * so the denomination list shows that amount next time.
     */
    public void authre_amount(final Produit produit) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.other_amount_hint);
        String msg = getResources().getString(R.string.msg_input_other_amount);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        // The entry is read in Joda-Money's "CUR amount" form, e.g. "IQD 5000"; a
                        // bare number such as "5,000" takes the product's currency, and thousands
                        // separators are dropped.
                        String typed = withCurrency(editText.getText().toString().replace(",", ""), Etopup1Activity.this.produit.valeurMontant.getCurrencyUnit().getCode());
                        et_dinomination.setText(Etopup1Activity.this.produit.Iden + " [" + Money.parse(typed).toString() + "]");
                        amount = Money.parse(typed);
                        Etopup1Activity.this.produit.valeurMontant = Money.parse(typed);
                    }
                }).setNegativeButton(R.string.msg_N, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        // The view is set before create(), and editText is kept in a field so the OK listener can
        // read it.
        dialogView = getLayoutInflater().inflate(R.layout.alert_label_editor, null);
        builder.setView(dialogView);

        editText = (EasyMoneyEditText) dialogView.findViewById(R.id.emet_other_amount);
        editText.setText(this.produit.valeurMontant.toString());

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        TextView messageView = alertDialog.findViewById(android.R.id.message);
        // The message is given the bold font named in resources; it is looked up after show(),
        // once the dialog's content exists.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/" + getResources().getString(R.string.fnt_bold));
        messageView.setTypeface(face);
    }

    void getCommission() {
        serviceCommission = new AccountsService(this);
        // Sends the operator code, the amount as a plain decimal without currency, the operator's
        // service type and "E"; doSuccess handles the reply in its commission branch.
        serviceCommission.getCommission(operator.code, amount.getAmount().toString(), operator.typeService, "E");
    }

    public void gotoNextStep() {
        // A fresh Payment replaces the one gotoCommission stored; only the commission is carried
        // over from Store, and the rest comes from this screen's selections.
        Payment payment = new Payment();
        payment.bill.commission = Store.getInstance().payment.bill.commission;
        payment.fromEgateCard = egateCard;
        payment.operatorId = operator.code;
        payment.operatorValue = operator.name;
        payment.typeService = operator.typeService;
        payment.produit = produit;
        payment.money = amount;
        // The number is stored as typed, including the "+964" prefix.
        payment.phoneNumber = et_phone_number.getText().toString();
        Store.getInstance().payment = payment;
        redirectTo(Etopup2Activity.class);
    }

}
