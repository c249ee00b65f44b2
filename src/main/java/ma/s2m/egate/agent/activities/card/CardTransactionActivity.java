/*
 * Shows the details of one card transaction: label, date, amount, authorization code, RRN and
 * commission. It reads the transaction from Store.cardTransaction, which the transaction list sets
 * before opening this screen.
 */
package ma.s2m.egate.agent.activities.card;

import android.os.Bundle;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.model.CardTransaction;
import ma.s2m.egate.agent.model.Store;

public class CardTransactionActivity  extends BaseActivity {
    private CardTransaction model;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initView();
    }

    void initView(){

        // Must already be set by the caller; every text below is read from it.
        model = Store.getInstance().cardTransaction;
        setContentView(R.layout.activity_card_transaction);
        setupToolbar();
        setTitle(R.string.transactions_nav);





        TextView subject = (TextView) findViewById(R.id.model_subject);
        TextView amount = (TextView) findViewById(R.id.model_amount);
        TextView date = (TextView) findViewById(R.id.model_date);
        TextView autcode = (TextView) findViewById(R.id.model_auth_code);
        TextView rrn = (TextView) findViewById(R.id.model_rrn);
        TextView comm = (TextView) findViewById(R.id.model_commission);

        subject.setText(model.label);
        date.setText(formatDate1(model.date));
        rrn.setText(model.rrn);
        autcode.setText(model.authCode);

        // Negative amounts are shown in red; other amounts keep the colour set in the layout.
        if (model.amount.isNegative())
            amount.setTextColor(getResources().getColor(R.color.color_red));
        amount.setText(model.amount + "");
        comm.setText(model.commission.toString());


    }

}
