package ma.s2m.egate.agent.activities.ecommerceCrd;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.model.Payment;
import ma.s2m.egate.agent.model.Store;

/**
 * Last step of the virtual card: shown once the switch accepted the request. It repeats what was
 * sent; back is blocked and Done goes home.
 */
public class EcommerceCard4 extends BaseActivity {

    protected TextView denomination;
    protected TextView firstName;
    protected TextView middleName;
    protected TextView lastName;
    protected TextView phone;

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                redirectTo(homeActivity.class, true);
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
        setContentView(R.layout.ecomercecard_4);
        setupToolbar();
        setTitle(R.string.card_virtual);
        setStepsHeader(4, 4, getString(R.string.msg_step_done));
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // PinActivity keeps nothing from the reply for this service, so the screen shows the
        // selectDeno that EcommerceCard filled.
        Payment payment = Store.getInstance().payment;

        denomination = findViewById(R.id.t1);
        firstName = findViewById(R.id.t2);
        middleName = findViewById(R.id.t3);
        lastName = findViewById(R.id.t4);
        phone = findViewById(R.id.t5);

        denomination.setText(payment.selectDeno.libbele);
        firstName.setText(payment.selectDeno.fristname);
        middleName.setText(payment.selectDeno.middlename);
        lastName.setText(payment.selectDeno.lastname);
        phone.setText(payment.selectDeno.mphone);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no toolbar menu is shown on this step.
        return true;
    }

    /**
     * Empty on purpose, so the user cannot go back into the confirmation or PIN steps.
     */
    @Override
    public void onBackPressed() {
    }
}
