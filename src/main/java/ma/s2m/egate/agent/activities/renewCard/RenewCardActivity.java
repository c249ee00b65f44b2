/*
 * Opens the card renewal flow by collecting the customer's phone number and identifier. After
 * validation it puts a fresh RenewCard into the Store singleton, where later steps read it, asks
 * BankingService for the cards eligible for renewal, parses the reply and moves on to
 * RenewCard2Activity.
 */
package ma.s2m.egate.agent.activities.renewCard;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;

import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.model.RenewCard;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.service.BankingService;
import ma.s2m.egate.agent.utils.CustomEditText;

public class RenewCardActivity extends BaseActivity implements Validator.ValidationListener {

    /**
     * At least 10 characters are required; the identifier field below carries no rule, so it may
     * be empty.
     */
    @Length(messageResId = R.string.input_lenght_10, min = 10)
    CustomEditText phoneNumberEt;

    CustomEditText customerIdenEt;

    /**
     * Created with the activity and published to Store in getRenewalCards; later steps read and
     * extend this same object.
     */
    RenewCard renewCard = new RenewCard();

    private Validator validator;

    BankingService service;


    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_continue:
                validator.validate();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    public void initView() {

        setContentView(R.layout.renew_card_activity_1);

        setupToolbar();

       setTitle(R.string.renew_card);

        setStepsHeader(4, 1, getString(R.string.custionfo));

        phoneNumberEt = (CustomEditText) findViewById(R.id.customer_phone);

        customerIdenEt = (CustomEditText) findViewById(R.id.customer_id);

        validator = new Validator(this);

        validator.setValidationListener(this);

    }

    @Override
    public void onValidationSucceeded() {

        getRenewalCards();

    }

    /**
     * Values are trimmed before storing. oldCardNumber is not set in this activity, so the request
     * carries whatever the new RenewCard holds for it.
     */
    void getRenewalCards()
    {
        service = new BankingService(this);
        renewCard.customerMobileNumber = phoneNumberEt.getText().toString().trim();
        renewCard.customerIden = customerIdenEt.getText().toString().trim();

        Store.getInstance().renewCard = renewCard;

        service.getCardsForRenew(renewCard.customerMobileNumber, renewCard.oldCardNumber, renewCard.customerIden);
    }

    /**
     * service is created in getRenewalCards, which sends the only request made here, so it is set
     * by the time this runs. Parsing finishes before the redirect, so it is done before the next
     * screen opens.
     */
    @Override
    public void doSuccess(String result, String methodName)
    {
        super.doSuccess(result, methodName);

        Log.d("RenewCard", result);

        service.parseRenewalCardList(result);

        redirectTo(RenewCard2Activity.class);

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

}
