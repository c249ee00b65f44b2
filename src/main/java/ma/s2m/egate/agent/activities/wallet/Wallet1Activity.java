/*
 * First step of an account-to-wallet transfer: the user picks a source card, then a merchant
 * account in the same currency, and types an amount, while the fee type is preset to "S". The
 * destination field stays disabled until a source card is picked, because the destination list is
 * filtered by that card's currency. Continue runs the Saripaar validator; on success goToNextStep
 * builds a Wallet from the picked card and account, stores it in the Store singleton and opens
 * Wallet2Activity. doSuccess passes server responses to the BankingService that getCards creates.
 */
package ma.s2m.egate.agent.activities.wallet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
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
import ma.s2m.egate.agent.model.Card;
import ma.s2m.egate.agent.model.MerchantAccount;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.model.Wallet;
import ma.s2m.egate.agent.service.BankingService;

import org.joda.money.Money;

public class Wallet1Activity extends BaseActivity implements Validator.ValidationListener {

    /**
     * Each annotated field must be non-empty before validator.validate() reports success.
     */
    @NotEmpty(messageResId = R.string.field_required)
    private EditText et_fromAccount;
    @NotEmpty(messageResId = R.string.field_required)
    private EditText et_toWallet;
    @NotEmpty(messageResId = R.string.field_required)
    private EditText et_amount;
    @NotEmpty(messageResId = R.string.field_required)
    private EditText et_feeType;

    private String FeeType;
    private String FeeName;
    private Validator validator;
    /**
     * Set only when a card is tapped in the source dialog; populateData fills the text but does
     * not assign this field.
     */
    private Card selectedCarsd;
    /**
     * Set only by the destination dialog, from the currency-filtered list.
     */
    private MerchantAccount account;

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_continue:
                validator.validate();
                break;
            case R.id.from_account:
                openDialogFromCard();
                break;
            case R.id.to_wallet:
                openDialogToWallet();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        populateData();
    }

    public void initView() {
        setContentView(R.layout.activity_wallet1);
        setupToolbar();
        setTitle(R.string.account_to_wallet);
        setStepsHeader(4, 1, getString(R.string.msg_step_from));

        et_fromAccount = (EditText) findViewById(R.id.from_account);
        et_toWallet = (EditText) findViewById(R.id.to_wallet);
        et_amount = (EditText) findViewById(R.id.amount);
        et_feeType = (EditText) findViewById(R.id.transfer_fee_type);

        // Runs after et_feeType is bound, since it writes the first fee option into it.
        openDialogFeeTypeFromS();

        // Disabled views receive no clicks, so openDialogToWallet, which reads selectedCarsd's
        // currency, cannot open before a card is picked.
        et_toWallet.setEnabled(false);
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @SuppressLint("SetTextI18n")
    public void populateData() {
        // The amount is seeded as zero in that card's currency's scale, for example "0.00".
        if (!User.getInstance().cards.isEmpty()) {
            // Text is card number, balance and currency code joined by spaces.
            et_fromAccount.setText(User.getInstance().cards.get(0).mer_merchant_card
                    + " " + User.getInstance().cards.get(0).balance
                    + " " + User.getInstance().cards.get(0).cur_alph_code);
            et_amount.setText(Money.parse(User.getInstance().cards.get(0).cur_alph_code + " " + 0).getAmount().toString());
        }
    }

    @Override
    public void onValidationSucceeded() {
        // No checks beyond the NotEmpty annotations are made on this screen.
        goToNextStep();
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

    public void goToNextStep() {
        Wallet wallet = new Wallet();
        wallet.fromAccount = selectedCarsd;
        wallet.toWallet = account;
        // The account currency is prepended to the amount text.
        wallet.amount = Money.parse(account.cur_alph_code + " " + et_amount.getText());
        wallet.feeType = FeeType;
        wallet.feeName = FeeName;
        Log.d("cardAcc**",wallet.fromAccount.mer_merchant_card+" "+wallet.toWallet.acc_numb_mxp);
        // Wallet2Activity reads the Wallet back from Store.getInstance().wallet.
        Store.getInstance().wallet = wallet;
        redirectTo(Wallet2Activity.class);
    }

    /**
     * Selects the first fee option with no dialog: label items[0] and code "S", and clears any
     * error so the NotEmpty check passes.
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
     * Assigned only in getCards; doSuccess uses it.
     */
    BankingService service = null;

    void getCards() {
        service = new BankingService(this);
        // Requests balances through the service; the response reaches doSuccess, which passes it
        // to this same service.
        service.getBalnce();
    }

    private void openDialogFromCard() {

        // Copied in the same order as items, so the tapped index picks the matching Card.
        List<Card> accounts = new ArrayList<>();
        accounts.addAll(User.getInstance().cards);
        List<String> items = new ArrayList<>();
        for (Card card : User.getInstance().cards) {
            Log.d("Accounts", card.balance + " " + card.acc_numb_mxp);
            items.add(card.mer_merchant_card + " " + card.balance + " " + card.cur_alph_code);
        }
        final String[] items_ = items.toArray(new String[]{});
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items_, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                et_fromAccount.setText(items_[item]);
                et_fromAccount.setError(null);
                selectedCarsd = accounts.get(item);
                // Enabling the destination field only now keeps the currency filter working on a
                // picked card.
                et_toWallet.setEnabled(true);
            }

        });
        AlertDialog alert = builder.create();
        alert.show();
        // Clears the destination text each time the source dialog opens, since a new source may
        // change which accounts match.
        et_toWallet.setText("");
    }

    /**
     * Keeps only merchant accounts whose currency code equals the selected card's; accounts and
     * items stay in the same order so the tapped index maps back.
     */
    private void openDialogToWallet() {

        List<MerchantAccount> accounts = new ArrayList<>();
        for (int i=0;i<User.getInstance().merchantAccount.size();i++) {
            if (User.getInstance().merchantAccount.get(i).cur_alph_code.equals(selectedCarsd.cur_alph_code)){
                accounts.add(User.getInstance().merchantAccount.get(i));
            }
        }
        List<String> items = new ArrayList<>();
        for (MerchantAccount card : accounts) {
            Log.d("Accounts", card.balance + " " + card.acc_numb_mxp);
            items.add(card.acc_numb_mxp + " " + card.balance + " " + card.cur_alph_code);
        }
        final String[] items_ = items.toArray(new String[]{});
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items_, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                et_toWallet.setText(items_[item]);
                et_toWallet.setError(null);
                account = accounts.get(item);
            }

        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void doSuccess(String response, String code) {
        // The raw server response is passed to the service for parsing.
        service.parseMerchant(response);
    }

}
