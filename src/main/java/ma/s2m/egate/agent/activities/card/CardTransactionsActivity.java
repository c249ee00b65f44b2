/*
 * Lists the transactions of the account behind Store.egateCard. It loads page 0 on creation and
 * asks for the next page when scrolling stops at the last row. Each AccountsService reply is
 * parsed into the shared User.cardTransactions list, and the adapter is then refilled from that
 * list. Tapping a row places that transaction in the Store and opens the detail screen.
 */
package ma.s2m.egate.agent.activities.card;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.model.CardTransaction;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.AccountsService;

public class CardTransactionsActivity extends BaseActivity  implements AdapterView.OnItemClickListener {

    ListView listView;

    TransactionsAdapter adapter;
    AccountsService service = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initView();
        getTransactions(0);
    }
    void initView() {
        List<CardTransaction> transactions = new ArrayList<CardTransaction>();

        setContentView(R.layout.activity_card_transactions);
        setupToolbar();
        setTitle(R.string.transactions_nav);

        listView = (ListView) this.findViewById(R.id.card_transactions);
        // Clears the shared list so the page number below starts from the number of rows loaded on
        // this visit, not from an earlier one.
        User.getInstance().cardTransactions.clear();
        adapter  = new TransactionsAdapter(this, transactions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load the next page of 10 once scrolling stops at the end of the list
                if ((scrollState == SCROLL_STATE_IDLE) && ((listView.getLastVisiblePosition() - listView.getHeaderViewsCount() -
                        listView.getFooterViewsCount()) >= (adapter.getCount() - 1))) {
                    // Rounds the loaded count up to whole pages of ten: with 20 rows this asks for
                    // page 2, and with 25 rows it asks for page 3.
                    int nextPage = User.getInstance().cardTransactions.size()/10;
                    int remainder = User.getInstance().cardTransactions.size()%10;
                    if (remainder!=0)
                        nextPage++;


                    // A zero User.ilastBlock is taken to mean there is nothing more to load, and
                    // only a toast is shown.
                    if (User.getInstance().ilastBlock!=0)
                        getTransactions(nextPage);
                    else
                        Toast.makeText(CardTransactionsActivity.this, getString(R.string.no_more_data), Toast.LENGTH_LONG).show();
                }

            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    /**
     * A fresh service for each request; doSuccess parses with the latest one.
     */
    void getTransactions(int page){
        service = new AccountsService(this);
        service.getCardTransactions(Store.getInstance().egateCard.bankCard.getAccountNumber(),page);

    }

    public void onClick(View view) {
        switch (view.getId()) {

            default:
                break;
        }
    }


    @Override
    public void doSuccess(String WsResult, String tag) {
        // Clearing and refilling keeps the adapter rows in the same order as
        // User.cardTransactions, which onItemClick relies on.
        service.parseCardTransactions(WsResult);
        adapter.clear();
        adapter.addAll(User.getInstance().cardTransactions);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is used directly as an index into the shared list, since no header rows
        // are added here.
        Store.getInstance().cardTransaction = User.getInstance().cardTransactions.get(position);
        redirectTo(CardTransactionActivity.class);
    }


    public class TransactionsAdapter extends ArrayAdapter<CardTransaction>{

        TransactionsAdapter(Context context, List<CardTransaction> transactions){
            super(context, 0, transactions);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates a new one otherwise.
            if (convertView==null)
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.list_account_transaction_item, null);

            TextView tvSign = (TextView) convertView.findViewById(R.id.transaction_sign);
            TextView tvTitle = (TextView) convertView.findViewById(R.id.transaction_title);
            TextView tvDate = (TextView) convertView.findViewById(R.id.transaction_date);
            TextView tvAmount = (TextView) convertView.findViewById(R.id.transaction_amount);

            CardTransaction model = getItem(position);

            if (model!=null){
                tvTitle.setText(model.label);
                tvDate.setText(formatDate1(model.date));
                if (model.amount.isNegative()){
                    tvAmount.setText(model.amount + "");
                    tvAmount.setTextColor(getResources().getColor(R.color.color_red));
                }
                else {
                    tvAmount.setText(model.amount + "");
                    // The colour is set back from the date's colours because a recycled row may
                    // still be red from a negative amount.
                    tvAmount.setTextColor(tvDate.getTextColors());
                }
            }

            return convertView;
        }
    }
}
