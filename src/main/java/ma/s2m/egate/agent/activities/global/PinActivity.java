/*
 * Collects a PIN, checks that it is not empty, then sends one of many banking requests, picked by
 * the service key in the launching Intent. On success it moves to that flow's result screen.
 * goToNextStep reads the key into serviceName and sends the typed PIN, together with the matching
 * request object from the shared Store instance, through BankingService or GlobalService.
 * doSuccess branches on that same serviceName, copies values from the response into Store objects,
 * and redirects. So goToNextStep must run before doSuccess can choose a branch.
 */
package ma.s2m.egate.agent.activities.global;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.card.CardAction4Activity;
import ma.s2m.egate.agent.activities.ecommerceCrd.EcommerceCard4;
import ma.s2m.egate.agent.activities.forgot.ForgotEnd_Done_Activity;
import ma.s2m.egate.agent.activities.forgot.ForgotPassword4Activity;
import ma.s2m.egate.agent.activities.join.JoinAction4Activity;
import ma.s2m.egate.agent.activities.linkCard.LinkCard4;
import ma.s2m.egate.agent.activities.payment.BillPayment4Activity;
import ma.s2m.egate.agent.activities.payment.CashIn4Activity;
import ma.s2m.egate.agent.activities.payment.CashOut4Activity;
import ma.s2m.egate.agent.activities.payment.Etopup4Activity;
import ma.s2m.egate.agent.activities.payment.Evoucher4Activity;
import ma.s2m.egate.agent.activities.profile.EditProfile4Activity;
import ma.s2m.egate.agent.activities.settings.SecretQuestionChange2Activity;
import ma.s2m.egate.agent.activities.transfer.TransferCard4Activity;
import ma.s2m.egate.agent.activities.wallet.Wallet4Activity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.service.BankingService;
import ma.s2m.egate.agent.service.GlobalService;

/**
 * The screen is reused by every PIN-protected flow, so nothing here is tied to one operation; the
 * SERVICE_EXTRA_PARAM extra decides the behaviour.
 */
public class PinActivity extends BaseActivity implements Validator.ValidationListener {
    /**
     * Saripaar rule on the PIN field: an empty entry fails validation with the field_required
     * message, and no request is sent.
     */
    @NotEmpty(messageResId = R.string.field_required)
    protected EditText pin;
    private Validator validator;
    /**
     * Set in goToNextStep and read again in doSuccess, so one key chooses both the request and the
     * follow-up screen.
     */
    private String serviceName;
    /**
     * Kept as a field rather than a local because doSuccess needs the same instance to parse the
     * response with getRrn, getSecretCode and getAuthorisationCode.
     */
    private BankingService service;

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_validate:
                // Runs the annotated rules, then calls back onValidationSucceeded or
                // onValidationFailed on this activity.
                validator.validate();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        setContentView(R.layout.activity_pin);
        // Link-card screens are shown without the toolbar. The extra must be present, because
        // equals is called directly on the value it returns.
        if (!getIntent().getStringExtra(Global.SERVICE_EXTRA_PARAM).equals("linkcard"))
            setupToolbar();
        setTitle(getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
        // The PIN step is the only step of this screen, so the header reads one of one.
        setStepsHeader(1, 1, getString(R.string.msg_step_pin));

        pin = (EditText) findViewById(R.id.pin);
        validator = new Validator(this);
        // Without this listener, validate() would report its result to no one and the request
        // would never be sent.
        validator.setValidationListener(this);
    }

    @Override
    public void onValidationSucceeded() {
        // Passing validation is the only way goToNextStep is reached, so a request never goes out
        // with an empty PIN.
        goToNextStep();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each failed rule is shown on its own widget when that widget is an EditText; any other
        // view falls back to a long toast.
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
     * Sends the request for the current service key. Each case pairs the typed PIN with the Store
     * object for that flow, for example the egateCard for every card action and the check for both
     * check cases. A key that matches no case sends nothing and leaves the screen as it is.
     */
    public void goToNextStep() {
        // Read again on every successful validation, so the key stored for doSuccess always
        // matches the request that was just sent.
        serviceName = getIntent().getStringExtra(Global.SERVICE_EXTRA_PARAM);
        service = new BankingService(PinActivity.this);
        // Created on every call, but only the enrollment case uses it.
        GlobalService globalService = new GlobalService(PinActivity.this);


        // Matching is exact and case-sensitive, so callers must pass the keys as spelled here,
        // including "ecoomerceCard".
        switch (serviceName) {
            case "accountToWallet":
                service.accountToWallet(Store.getInstance().wallet, pin.getText().toString());
                break;
            case "linkcard":
                service.linkCard(Store.getInstance().cardLink, pin.getText().toString());
                break;
            case "ecoomerceCard":
                service.CommerceCard(Store.getInstance().payment, pin.getText().toString());
                break;
            case "transfercard":
                service.transferCard(Store.getInstance().transfer, pin.getText().toString());
                break;
            case "transfer":
                service.transfer(Store.getInstance().transfer, pin.getText().toString());
                break;
            case "cashrequest":
                // The "cashrequest" key sends the cashout object through the same cashout method
                // that the "cashout" key uses with the payment object.
                service.cashout(Store.getInstance().cashout, pin.getText().toString());
                break;
            case "sendmoney":
                service.sendMoney(Store.getInstance().sendMoney, pin.getText().toString());
                break;

            case "evoucher":
                service.evoucher(Store.getInstance().payment, pin.getText().toString());
                break;
            case "etopup":
                service.etopup(Store.getInstance().payment, pin.getText().toString());
                break;
            case "payment":
                Store.getInstance().payment.status = "000";
                Store.getInstance().payment.rrn = "710008624335";
                service.payment(Store.getInstance().payment, pin.getText().toString());
                break;
            case "cashin":
                Store.getInstance().payment.status = "000";
                Store.getInstance().payment.rrn = "710008624335";
                service.cashin(Store.getInstance().payment, pin.getText().toString());
                break;
            case "cashout":
                Store.getInstance().payment.status = "000";
                Store.getInstance().payment.rrn = "710008624335";
                service.cashout(Store.getInstance().payment, pin.getText().toString());
                break;

            case "beneficiaryadd":
                service.addBeneficiary(Store.getInstance().beneficiary, pin.getText().toString());
                break;
            case "beneficiarydelete":
                service.deleteBeneficiary(Store.getInstance().beneficiary, pin.getText().toString());
                break;

            case "cardasdefault":

                service.asdefaultCard(Store.getInstance().egateCard, pin.getText().toString());
                break;
            case "cardblock":

                service.blockCard(Store.getInstance().egateCard, pin.getText().toString());
                break;
            case "cardactive":
                service.activeCard(Store.getInstance().egateCard, pin.getText().toString());
                break;
            case "carddamage":

                service.damageCard(Store.getInstance().egateCard, pin.getText().toString());
                break;
            case "cardstolen":

                service.stolenCard(Store.getInstance().egateCard, pin.getText().toString());
                break;

            case "cardwithdrawal":

                service.withdrawalCard(Store.getInstance().egateCard, pin.getText().toString());
                break;
            case "checknew":

                service.newCheck(Store.getInstance().check, pin.getText().toString());
                break;
            case "checkstop":

                service.stopCheck(Store.getInstance().check, pin.getText().toString());
                break;

            case "joinactivate":
                service.activateTransaction(Store.getInstance().joinTransaction, pin.getText().toString());
                break;
            case "joindelete":
                service.deleteTransaction(Store.getInstance().joinTransaction, pin.getText().toString());
                break;

            case "forgotusername":
                service.forgotUsername(Store.getInstance().forgot, pin.getText().toString());
                break;

            case "changequestion":
                service.RequestChangeSecretQuestion(Store.getInstance().settings, pin.getText().toString());
                break;

            case "enrollment":
                // Enrollment goes through GlobalService.loginVerification, which gets the stored
                // username, password, phone and otp with the PIN placed between them as the third
                // argument.
                globalService.loginVerification(Store.getInstance().enrollment.usename, Store.getInstance().enrollment.password, pin.getText().toString(), Store.getInstance().enrollment.phone, Store.getInstance().enrollment.otp);
                break;

            case "forgotpassword":
                // This key sends no request from here. It redirects at once and passes the PIN to
                // the next screen, and doSuccess has no case for it.
                redirectTo(ForgotPassword4Activity.class, pin.getText().toString());
                break;

            case "editprofile":
                service.editProfile(Store.getInstance().register, pin.getText().toString());
                break;

            case "create_new_card":
                service.RequestCreateNewCard(Store.getInstance().newCard, pin.getText().toString());
                break;
        }
    }


    /**
     * Runs with the response text and transaction status. For payment-type flows, status and rrn
     * are written into the Store before redirecting, so they are there when the next screen
     * starts. The keys transfer, cashrequest, sendmoney, beneficiaryadd, beneficiarydelete,
     * checknew, checkstop, enrollment and forgotpassword have no case here, so this method does
     * not redirect for them.
     */
    @Override
    public void doSuccess(String response, String trxStatus) {
        switch (serviceName) {
            case "accountToWallet":
                redirectTo(Wallet4Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
                break;
            case "transfercard":
                // Transfers by card record both the returned status and the rrn taken from the
                // response before leaving.
                Store.getInstance().transfer.status = trxStatus;
                Store.getInstance().transfer.rrn = service.getRrn(response);
                redirectTo(TransferCard4Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
                break;
            case "ecoomerceCard":
                redirectTo(EcommerceCard4.class);
                break;
            case "linkcard":
                redirectTo(LinkCard4.class);
                break;

            case "evoucher":
                Store.getInstance().payment.status = trxStatus;

                // Voucher purchases also keep the secret code, taken with the fixed second
                // argument shown, and the authorisation code, along with status and rrn.
                Store.getInstance().payment.codeSecret = service.getSecretCode(response, "561");
                Store.getInstance().payment.rrn = service.getRrn(response);
                Store.getInstance().payment.authrisationCode = service.getAuthorisationCode(response);
                redirectTo(Evoucher4Activity.class);
                break;
            case "etopup":
                Store.getInstance().payment.status = trxStatus;
                Store.getInstance().payment.rrn = service.getRrn(response);
                redirectTo(Etopup4Activity.class);
                break;
            case "payment":
                Store.getInstance().payment.status = trxStatus;

                Store.getInstance().payment.rrn = service.getRrn(response);
                redirectTo(BillPayment4Activity.class);
                break;

            case "cashin":
                Store.getInstance().payment.status = trxStatus;

                Store.getInstance().payment.rrn = service.getRrn(response);
                redirectTo(CashIn4Activity.class);
                break;

            case "cashout":
                Store.getInstance().payment.status = trxStatus;

                Store.getInstance().payment.rrn = service.getRrn(response);
                redirectTo(CashOut4Activity.class);
                break;
            case "cardasdefault":
                // Every card action shares one result screen; the third argument tells it which
                // action ran, here "asdefault".
                redirectTo(CardAction4Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM), "asdefault");
                break;
            case "cardblock":
                redirectTo(CardAction4Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM), "block");
                break;
            case "cardactive":
                redirectTo(CardAction4Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM), "activate");
                break;
            case "carddamage":
                redirectTo(CardAction4Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM), "damage");
                break;
            case "cardstolen":
                redirectTo(CardAction4Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM), "stolen");
                break;

            case "cardwithdrawal":
                redirectTo(CardAction4Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM), "withdrawal");
                break;

            case "joinactivate":
                Store.getInstance().joinTransaction.rrn = service.getRrn(response);
                // Unlike the voucher case, the second argument to getSecretCode comes from the
                // transaction's own mti.
                Store.getInstance().joinTransaction.codeSecret = service.getSecretCode(response, Store.getInstance().joinTransaction.mti);
                redirectTo(JoinAction4Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
                break;
            case "joindelete":

                // Deleting a joint transaction reads nothing from the response; only the redirect
                // happens.
                redirectTo(JoinAction4Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
                break;
            case "forgotusername":
                // The third argument is the USERNAME_EXTRA_PARAM constant itself, not a username
                // value.
                redirectTo(ForgotEnd_Done_Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM), Global.USERNAME_EXTRA_PARAM);
                break;
            case "changequestion":
                redirectTo(SecretQuestionChange2Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM), Global.USERNAME_EXTRA_PARAM);
                break;
            case "editprofile":
                redirectTo(EditProfile4Activity.class);
                break;


            case "create_new_card":
                // Creating a card reuses the card-action result screen, with "created" as its
                // action label.
                redirectTo(CardAction4Activity.class, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM), "created");
                break;
        }
    }

}
