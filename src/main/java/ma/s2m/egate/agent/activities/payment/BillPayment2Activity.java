/*
 * Confirmation step of bill payment: it shows the Payment that earlier screens left in Store and,
 * on confirm, opens PinActivity for the PIN. Cancel goes back one screen.
 */
package ma.s2m.egate.agent.activities.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.global.PinActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Payment;
import ma.s2m.egate.agent.model.Store;

public class BillPayment2Activity extends BaseActivity {
  //----------------------------------------------------------------
  // Views
  //----------------------------------------------------------------
  protected TextView from;
  protected TextView fromAmount;
  protected TextView biller;
  protected TextView billNumber;
  protected TextView amount;
  protected TextView memo;

  //----------------------------------------------------------------
  // Lifecycle
  //----------------------------------------------------------------
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_confirm:
        // Confirm goes on to PIN entry; nothing is submitted from this screen itself.
        toStep3();
      break;
      case R.id.btn_cancel:
        onBackPressed();
      break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initView();
  }

  public void initView() {
    setContentView(R.layout.activity_billpayment_2);
    setupToolbar();
    setTitle(R.string.bills_nav);
    // Step 2 of a 4-step header.
    setStepsHeader(4, 2, getString(R.string.msg_step_confirmation));

    // get model
    Payment payment = Store.getInstance().payment;

    // views
    this.from = (TextView) findViewById(R.id.model_from);
    this.fromAmount = (TextView) findViewById(R.id.model_from_amount);
    this.biller = (TextView) findViewById(R.id.model_biller);
    this.billNumber = (TextView) findViewById(R.id.model_bill_number);
    this.amount = (TextView) findViewById(R.id.model_amount);
    this.memo = (TextView) findViewById(R.id.model_memo);

    // set data
    this.from.setText(payment.fromEgateCard.bankCard.getCardHolderName());
    // initView reads Store's payment without null checks, so fromEgateCard with its bankCard,
    // fromAccount, biller, bill and money must already be set, or opening this screen throws.
    this.fromAmount.setText(formatAmount(payment.fromAccount.amount, payment.fromAccount.currency));
    this.biller.setText(payment.biller.name);
    this.billNumber.setText(payment.bill.billNumber);
    this.amount.setText(payment.money.toString());
    this.memo.setText(payment.memo);
  }

  /**
   * Passes the bill payment title and the service key "payment" as extras, so PinActivity can tell
   * which operation it is confirming.
   */
  public void toStep3() {
    Intent intent = new Intent(this, PinActivity.class);
    intent.putExtra(Global.NAV_EXTRA_PARAM, getString(R.string.bill_payment_nav));
    intent.putExtra(Global.SERVICE_EXTRA_PARAM, "payment");
    startActivity(intent);
  }
}
