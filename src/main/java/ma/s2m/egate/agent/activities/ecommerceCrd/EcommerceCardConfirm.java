/*
 * Second of four steps in the virtual card request. It shows the denomination label, the three
 * names and the phone number from the Payment that EcommerceCard left in the Store singleton. That
 * Payment and its selected denomination must be set before this screen starts, because initView
 * reads them directly. Cancel goes back to the form, and confirm opens PinActivity.
 */
package ma.s2m.egate.agent.activities.ecommerceCrd;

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

public class EcommerceCardConfirm extends BaseActivity {
    protected TextView denomination;
    protected TextView firstName;
    protected TextView middleName;
    protected TextView lastName;
    protected TextView phone;

    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel uses normal back navigation, returning to the entry form if it is still on
            // the back stack.
            case R.id.btn_cancel:
                onBackPressed();
                break;

            case R.id.btn_confirm:
                toStep3();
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

    public void initView()
    {
        setContentView(R.layout.ecomercecard_confirm);
        setupToolbar();
        setTitle(R.string.card_virtual);
        setStepsHeader(4, 2, getString(R.string.msg_step_confirmation));

        Payment payment = Store.getInstance().payment;

        denomination = findViewById(R.id.t1);
        firstName = findViewById(R.id.t2);
        middleName = findViewById(R.id.t3);
        lastName = findViewById(R.id.t4);
        phone = findViewById(R.id.t5);

        // The labels t1 to t5 receive, in order, the label, first, middle and last name, and the
        // phone.
        denomination.setText(payment.selectDeno.libbele);
        firstName.setText(payment.selectDeno.fristname);
        middleName.setText(payment.selectDeno.middlename);
        lastName.setText(payment.selectDeno.lastname);
        phone.setText(payment.selectDeno.mphone);
    }

    public void toStep3() {
        Intent intent = new Intent(this, PinActivity.class);

        // PinActivity receives the screen title and a fixed literal service tag as extras.
        intent.putExtra(Global.NAV_EXTRA_PARAM, getString(R.string.card_virtual));
        intent.putExtra(Global.SERVICE_EXTRA_PARAM, "ecoomerceCard");
        startActivity(intent);
    }
}
