/*
 * Shows the final step of an e-voucher purchase from the Payment held in Store. When
 * successStatus() is false, the status shows the waiting message and the secret-code row is made
 * invisible; otherwise codeSecret is shown. Back and the toolbar up arrow are disabled, so the
 * done button, which redirects to homeActivity, is the way out.
 */
package ma.s2m.egate.agent.activities.payment;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.model.Payment;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.utils.CustomTextView;

public class Evoucher4Activity extends BaseActivity {

	TextView transactionStatus, from, operator, rrn, amount, memo, secretCode,model_total_amount_to_pay,model_fees;
	CustomTextView phone;
LinearLayout layoutSecret, fees;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	public void onClick(View view) {
		int id = view.getId();

		switch(id) {
		case R.id.btn_done:
			redirectTo(homeActivity.class, true);
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// Disable going back
	}
	public void initView() {
		setContentView(R.layout.activity_etopup_4);
		setupToolbar();

		setTitle(R.string.evoucher_nav);
		setStepsHeader(4, 4, getString(R.string.msg_step_done));

		if(getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		// The fees row is hidden; model_fees, model_total_amount_to_pay, memo and from are looked
		// up but not filled.
		fees = (LinearLayout)findViewById(R.id.layout8);
		fees.setVisibility(View.GONE);

		phone = (CustomTextView)findViewById(R.id.model_phone);
		transactionStatus = (TextView)findViewById(R.id.transaction_status);
		from = (TextView)findViewById(R.id.model_from);
		operator = (TextView)findViewById(R.id.model_operator);
		rrn = (TextView)findViewById(R.id.model_rrn);
		amount = (TextView)findViewById(R.id.model_amount);
		memo = (TextView)findViewById(R.id.model_memo);
		secretCode = (TextView)findViewById(R.id.model_secret_code);
		model_total_amount_to_pay = (TextView)findViewById(R.id.model_total_amount_to_pay);
		model_fees = (TextView)findViewById(R.id.model_fees);
		layoutSecret = (LinearLayout)findViewById(R.id.layout7);

		Payment model = Store.getInstance().payment;

		if(!model.successStatus()) {
			transactionStatus.setText(getText(R.string.msg_transaction_waiting));
			// INVISIBLE keeps the row's space in the layout, unlike GONE used for the fees row.
			layoutSecret.setVisibility(View.INVISIBLE);
		} else{
			secretCode.setText(model.codeSecret);
		}

		rrn.setText(model.rrn);
		phone.setText(model.phoneNumber);
		operator.setText(model.operatorValue);
		amount.setText(model.money.toString());
	}
	/**
	 * Returning true without adding items leaves the options menu empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
