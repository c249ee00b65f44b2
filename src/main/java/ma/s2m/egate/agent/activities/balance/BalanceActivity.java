/*
 * Shows the merchant's accounts with their balances as a list. onCreate sets up the list over the
 * merchant account list held by the User singleton, then starts a balance request through a new
 * BankingService. doSuccess lets the service parse the response and reloads the adapter. The back
 * key returns home and the toolbar menu item opens card creation.
 */
package ma.s2m.egate.agent.activities.balance;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.card.CardNewCreateActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.model.MerchantAccount;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.BankingService;

public class BalanceActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    CardListAdapter adapter;
    ListView listView;
    BankingService service = null;
    boolean confirmExit = false;

    /**
     * Keeps the service in a field because doSuccess parses the reply through this same field.
     */
    void getCards() {
        service = new BankingService(this);
        service.getBalnce();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        getCards();
    }

    public void initView() {
        setContentView(R.layout.activity_cards);
        setupToolbar();
        setTitle(R.string.btnblance);

        // The adapter starts from whatever accounts User already holds, so any accounts loaded
        // earlier show until the request returns.
        adapter = new CardListAdapter(this, User.getInstance().merchantAccount);
        listView = (ListView) findViewById(R.id.egateCards);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only toolbar_menu_1 is handled here; every other item goes to the base class.
        if (item.getItemId() == R.id.toolbar_menu_1) {
            redirectTo(CardNewCreateActivity.class);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        redirectTo(homeActivity.class, true);
    }

    @Override
    public void doSuccess(String response, String code) {
        // Parsing must run first, since the adapter is then emptied and refilled from User's
        // merchant account list as it stands after parsing.
        service.parseMerchant(response);
        adapter.clear();
        adapter.addAll(User.getInstance().merchantAccount);
    }

    public class CardListAdapter extends ArrayAdapter<MerchantAccount> {
        CardListAdapter(Context context, List<MerchantAccount> balance) {
            super(context, 0, balance);
        }

        @Override
        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.itemstock, null);
            }

            TextView title = (TextView) convertView.findViewById(R.id.card_name);
            TextView subtitle = (TextView) convertView.findViewById(R.id.card_number);
            TextView currency = (TextView) convertView.findViewById(R.id.account_currency);

            MerchantAccount model = getItem(position);
            if (model != null) {
                subtitle.setText(model.acc_numb_mxp);
                // The row title shows the balance followed by the alphabetic currency code, so a
                // balance of 150.00 with USD reads "150.00 USD"; the code also fills its own
                // currency view.
                title.setText(model.balance + " " + model.cur_alph_code);
                currency.setText(model.cur_alph_code);
            }
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
