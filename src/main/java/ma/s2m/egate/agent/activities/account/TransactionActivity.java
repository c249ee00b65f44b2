/*
 * Shows one account transaction whose data comes from the shared Store singleton, so the caller
 * must put the transaction there before opening this screen. initView runs from onCreate, sets the
 * layout and toolbar, then fills the subject, date and amount views.
 */
package ma.s2m.egate.agent.activities.account;

import android.os.Bundle;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.model.Account;
import ma.s2m.egate.agent.model.AccountTransaction;
import ma.s2m.egate.agent.model.Store;

public class TransactionActivity extends BaseActivity {

    private Account account;
    private AccountTransaction transaction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    void initView() {
        account = Store.getInstance().account;
        transaction = Store.getInstance().transaction;

        setContentView(R.layout.activity_account_transaction);
        setupToolbar();
        setTitle(R.string.transactions_nav);

        TextView subject = (TextView) findViewById(R.id.transaction_subject);
        TextView amount = (TextView) findViewById(R.id.transaction_amount);
        TextView memo = (TextView) findViewById(R.id.transaction_memo);
        TextView date = (TextView) findViewById(R.id.transaction_date);
        subject.setText(transaction.castumer_name);

        date.setText(formatDate1(transaction.date));

        // Negative amounts get the red text color; both branches set the same amount text, so the
        // color is the only difference.
        if (transaction.amount.isNegative()) {
            amount.setText(transaction.amount.toString());
            amount.setTextColor(getResources().getColor(R.color.color_red));
        } else {
            amount.setText(transaction.amount.toString());
        }
    }
}
