/*
 * Converts currencies. On start it requests the currency list. The user picks source and target
 * codes from dialogs built from that list, enters an amount, and after validation GlobalService is
 * asked to convert. Both replies come back through doSuccess, which treats a reply without a
 * converted amount as the currency list and otherwise shows the result. switchAmounts swaps the
 * two codes and hides the old result. The layout and the Up handling depend on whether the user is
 * logged in.
 */
package ma.s2m.egate.agent.activities.offline;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.ArrayList;
import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.NavigationActivity;
import ma.s2m.egate.agent.model.Currency;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.GlobalService;

public class ForexActivity extends NavigationActivity implements Validator.ValidationListener {

    private GlobalService service;

    /**
     * All three fields must be non-empty before convertAmount runs.
     */
    @NotEmpty(messageResId = R.string.field_required)
    private EditText from;
    @NotEmpty(messageResId = R.string.field_required)
    private EditText to;
    @NotEmpty(messageResId = R.string.field_required)
    private EditText amount;

    private TextView convertedAmount;
    /**
     * Holds the result. It is shown when a conversion reply arrives and hidden by switchAmounts,
     * because the shown value no longer matches the swapped codes.
     */
    private LinearLayout layout;

    /**
     * Empty until the list reply arrives, so both pickers show no items before then.
     */
    private List<Currency> currencies = new ArrayList<>();

    private Validator validator;

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.model_from:
                openDialogFrom();
                break;

            case R.id.model_to:
                openDialogTo();
                break;

            case R.id.btn_exchange:
                switchAmounts();
                break;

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
        getCurrencies();
    }

    public void initView() {

        if (User.getInstance().loggedIn) {

            getLayoutInflater().inflate(R.layout.activity_exchange, mContent);
            setDefaultBackground();
        } else {
            setContentView(R.layout.activity_exchange_2);
            setupToolbar();
        }


        setTitle(R.string.exchange_rate_nav);

        from = (EditText) findViewById(R.id.model_from);
        to = (EditText) findViewById(R.id.model_to);
        amount = (EditText) findViewById(R.id.model_amount);
        convertedAmount = (TextView) findViewById(R.id.model_converted_amount);
        layout = (LinearLayout) findViewById(R.id.layout1);


        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    public void getCurrencies() {
        service = new GlobalService(this);
        service.requestListCurrencies();
    }

    /**
     * The reply type is decided by convertedAmount: an empty string means the currency list. A
     * converted amount comes in hundredths, e.g. "12550" becomes 125.5, which is then formatted
     * with the target code.
     */
    @Override
    public void doSuccess(String response, String code) {
        String amount = service.convertedAmount(response);
        if (amount.isEmpty()) {
            currencies = service.parseCurrencies(response);
        } else {
            Double result = Double.valueOf(amount) / 100;

            convertedAmount.setText(formatAmount(result, to.getText().toString()));

            layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onValidationSucceeded() {
        convertAmount();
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

    /**
     * Picking a new source clears the target and enables it, so the target must be chosen again
     * after every source change.
     */
    private void openDialogFrom() {
        List<String> items = new ArrayList<>();
        for (Currency currency : currencies) {
            items.add(currency.currencyUnit.getCurrencyCode());
        }
        final String[] items2 = items.toArray(new String[0]);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setItems(items2, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                from.setText(items2[which]);
                from.setError(null);

                to.setEnabled(true);
                to.setText("");
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Offers the same list as the source picker, so the same code can be chosen on both sides.
     */
    private void openDialogTo() {
        List<String> items = new ArrayList<>();
        for (Currency currency : currencies) {
            items.add(currency.currencyUnit.getCurrencyCode());
        }
        final String[] items2 = items.toArray(new String[0]);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setItems(items2, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                to.setText(items2[which]);
                to.setError(null);
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Swaps only the codes, not the amount: EUR to USD becomes USD to EUR with the same entered
     * amount.
     */
    public void switchAmounts() {
        String oldFrom = from.getText().toString();

        from.setText(to.getText().toString());

        to.setText(oldFrom);

        layout.setVisibility(View.INVISIBLE);
    }

    /**
     * NotEmpty rules out only empty input, so text that is not a number makes Double.valueOf throw
     * NumberFormatException. The number passes through formatAmountServer before it is sent with
     * the two codes.
     */
    public void convertAmount() {
        service = new GlobalService(this);
        service.convertCurrencies(formatAmountServer(Double.valueOf(amount.getText().toString())), from.getText().toString(), to.getText().toString());
    }
    /**
     * When the user is logged in, the navigation base class handles the menu; otherwise the
     * toolbar's home item closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(User.getInstance().loggedIn){
            return super.onOptionsItemSelected(item);
        }
        else{
            switch (item.getItemId()) {
                case android.R.id.home:

                    this.finish();

                    return true;

            }

            return super.onOptionsItemSelected(item);
        }
    }
}
