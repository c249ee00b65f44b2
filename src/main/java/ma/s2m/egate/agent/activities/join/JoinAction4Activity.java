/*
 * Shows the last step (4 of 4) of the join-transaction flow, which is a read-only summary of the
 * transaction held in the Store singleton. initView reads that transaction and fills in its RRN,
 * its service label and its formatted amount. It shows the secret code row only when that code is
 * non-empty. The Done button sends the user back to the JoinTransactionsActivity list.
 */
package ma.s2m.egate.agent.activities.join;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.JoinTransaction;
import ma.s2m.egate.agent.model.Store;

public class JoinAction4Activity extends BaseActivity  {

    TextView mti, rrn, amount, secretCode, secretCodeTxt;
    LinearLayout secretCodeLayout;

    /**
     * Only btn_done is handled here; a click on any other view does nothing.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btn_done) {
            redirectTo(JoinTransactionsActivity.class, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        setContentView(R.layout.activity_join_action_4);
        setupToolbar();
        setTitle(getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
        setStepsHeader(4, 4, getString(R.string.msg_step_done));
        // The up arrow is hidden on this final step, so the toolbar offers no way back into the
        // earlier steps.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        mti = (TextView) findViewById(R.id.model_service);
        rrn = (TextView) findViewById(R.id.model_rrn);
        amount = (TextView) findViewById(R.id.model_amount);

        secretCode = (TextView) findViewById(R.id.model_secret_code);
        secretCodeTxt = (TextView) findViewById(R.id.model_secret_code_txt);
        secretCodeLayout = (LinearLayout) findViewById(R.id.layout5);

        // An earlier screen must have set Store.joinTransaction before this one opens, because a
        // null here would throw on the next line.
        JoinTransaction op = Store.getInstance().joinTransaction;
        rrn.setText(op.rrn);
        // The label is looked up by a resource name built from the transaction's mti, so an mti of
        // "X" reads the string named "service_X".
        mti.setText(getStringResourceByName("service_" + op.mti));
        amount.setText(formatAmount(op.amount, op.currency));
        // codeSecret must not be null, because isEmpty would throw. INVISIBLE hides the row but
        // keeps its space in the layout, unlike GONE.
        if (!op.codeSecret.isEmpty()) {
            secretCode.setText(op.codeSecret);
            secretCodeLayout.setVisibility(LinearLayout.VISIBLE);
        } else {
            secretCodeLayout.setVisibility(LinearLayout.INVISIBLE);
        }
    }

    /**
     * Adds no menu items and does not call super, so no options menu entries come from the base
     * class.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
