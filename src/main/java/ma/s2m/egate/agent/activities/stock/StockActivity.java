/*
 * Lists the merchant's voucher stock and opens a detail screen for a tapped row. The list first
 * shows User.getInstance().merchantStock through CardListAdapter, then getCards asks
 * BankingService for fresh stock. The reply arrives in doSuccess, which parses it and reloads the
 * adapter from that same list. A tap stores the chosen Stock in Store.getInstance().selectStock,
 * which StockActivityDetails reads, so the item must be stored before the redirect.
 */
package ma.s2m.egate.agent.activities.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.model.Stock;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.BankingService;

public class StockActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    ListView listView;
    CardListAdapter adapter;
    /**
     * Created in getCards and reused in doSuccess to parse the reply, so getCards must run before
     * any response arrives.
     */
    BankingService service = null;
    boolean confirmExit = false;

    void getCards(){
        service = new BankingService(this);
        service.getStock();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        // Runs after initView so the adapter already exists when doSuccess refills it.
        getCards();
    }

    public void initView() {

        setContentView(R.layout.activity_cards);
        setupToolbar();
        setTitle(R.string.btnstock);

        adapter = new CardListAdapter(this, User.getInstance().merchantStock);

        listView = (ListView) findViewById(R.id.egateCards);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes merchantStock directly, which matches the rows because the
                // adapter was built over that list.
                Store.getInstance().selectStock = User.getInstance().merchantStock.get(position);
                redirectTo(StockActivityDetails.class);
            }
        });
    }

    @Override
    public void onBackPressed(){
        redirectTo(homeActivity.class, true);
    }


    @Override
    public void doSuccess(String response, String code) {
        service.parseStock(response);

        // Clears before adding so the rows match the parsed stock instead of being appended to the
        // old ones.
        adapter.clear();
        adapter.addAll(User.getInstance().merchantStock);
    }


    // OnClick Event and action
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Store.getInstance().selectStock = User.getInstance().merchantStock.get(position);
        redirectTo(StockActivityDetails.class);
    }

    public class CardListAdapter extends ArrayAdapter<Stock> {

        CardListAdapter(Context context, List<Stock> list) {
            // The layout id 0 is never inflated, because getView supplies its own row view.
            super(context, 0, list);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {

            View myCustomView = convertView;
            // A recycled row is reused as is, and only its texts and badge colour are reset below.
            if (myCustomView == null) {
                myCustomView = LayoutInflater.from(getContext()).inflate(
                        R.layout.itemstock, null);
            }

            TextView cardHolder = (TextView) myCustomView.findViewById(R.id.card_name);
            TextView cardNumber = (TextView) myCustomView.findViewById(R.id.card_number);
            ImageView orderBadge = (ImageView) myCustomView.findViewById(R.id.imageView9);

            orderBadge.setVisibility(View.VISIBLE);
            TextView accountCurrency = (TextView) myCustomView.findViewById(R.id.account_currency);

            Stock s = getItem(position);
            if (s != null) {
                cardNumber.setText(s.biller.bil_corp_name + " - " + s.vpr_denom);
                // Parsing drops leading zeros, and a non-numeric value throws: vpr_value "0100"
                // shows as "100" followed by the currency code.
                cardHolder.setText(Integer.parseInt(s.vpr_value) + " " + s.cur_alph_code);
                // A quantity above zero gets a green badge and zero or a negative value gets red,
                // so qte "3" is green and "0" is red.
                if(Integer.parseInt(s.qte) > 0) {
                    accountCurrency.setBackgroundColor(getContext().getResources().getColor(R.color.review_green));
                } else{
                    accountCurrency.setBackgroundColor(getContext().getResources().getColor(R.color.color_red));
                }
                accountCurrency.setText(Integer.parseInt(s.qte) + "");
            }

            return myCustomView;
        }
    }
}
