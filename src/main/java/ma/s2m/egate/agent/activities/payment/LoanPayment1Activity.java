/*
 * Runs the first step of a loan payment: source account, loan number, amount and an optional memo,
 * then passes a Payment to LoanPayment2Activity through Store. onCreate finds the fields and sets
 * up Saripaar, then populateData preselects the user's first account. Tapping the source field
 * opens an account picker. Continue validates the required fields, and on success toStep2 builds
 * the Payment.
 */
package ma.s2m.egate.agent.activities.payment;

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
import ma.s2m.egate.agent.model.Account;
import ma.s2m.egate.agent.model.Payment;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;

import org.joda.money.Money;

public class LoanPayment1Activity extends BaseActivity implements Validator.ValidationListener {

	/**
	 * These three must be non-empty; memo has no rule, so it may be blank.
	 */
	@NotEmpty(messageResId = R.string.field_required)
	private EditText from, loanNumber, amount;
	private EditText memo;
	/**
	 * Set by populateData or the picker; toStep2 reads its currency, so it must be set by the time
	 * validation passes.
	 */
	private Account fromAccount;
	private Validator validator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		populateData();
	}
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.model_from:
				openDialogFrom();
				break;
			case R.id.btn_continue:
				validator.validate();
				break;
		}
	}
	public void initView() {
		setContentView(R.layout.activity_loanpayment_1);
		setupToolbar();

		setTitle(R.string.loan_payment_nav);
		setStepsHeader(4, 1, getString(R.string.msg_step_from));

		from = (EditText)findViewById(R.id.model_from);
		loanNumber = (EditText)findViewById(R.id.model_loan_number);
		amount = (EditText)findViewById(R.id.model_amount);
		memo = (EditText)findViewById(R.id.model_memo);

		validator = new Validator(this);
		validator.setValidationListener(this);
	}
	public void populateData() {
		if(!User.getInstance().accounts.isEmpty()) {
			// Take the first
			fromAccount = User.getInstance().accounts.get(0);
			from.setText(fromAccount.format1(formatAmount(fromAccount.amount, fromAccount.currency)));
		}
	}
	@Override
	public void onValidationSucceeded() {
		toStep2();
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
	/**
	 * Lists every account in order, so the tapped position is also the index in User's account
	 * list.
	 */
	private void openDialogFrom() {
		List<String> accountList = new ArrayList<String>();
		String text = null;
		for (Account account : User.getInstance().accounts){
			text = account.format1(formatAmount(account.amount, account.currency));
			accountList.add(text);
		}

		final String[] items = accountList.toArray(new String[0]);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// user clicked
				from.setText(items[which]);
				fromAccount = User.getInstance().accounts.get(which);
				from.setError(null);
			}
		});
		builder.create().show();
	}

	/**
	 * Replaces Store's previous payment; loan number and memo are copied as raw text, and only the
	 * amount is parsed.
	 */
	public void toStep2() {
		Payment payment = new Payment();
		payment.fromAccount = fromAccount;
		payment.loanNumber = loanNumber.getText().toString();
		// Money.parse requires a currency code plus amount, for example "IQD 5000". A bare number
		// takes the source account's currency.
		payment.money = Money.parse(withCurrency(amount.getText().toString(), fromAccount.currency));
		payment.memo = memo.getText().toString();

		Store.getInstance().payment = payment;

		redirectTo(LoanPayment2Activity.class);
	}
}
