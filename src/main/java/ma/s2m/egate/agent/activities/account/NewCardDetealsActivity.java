/*
 * Shows the card held in Store's newCard with its creation date and account program, and loads its
 * transactions into a list. onCreate runs initView, which reads the card into a field and builds
 * the adapter over User's emptied transactions list. getTransactions then sends a request keyed by
 * the card's nameToBePrinted. doSuccess parses the reply into User's transactions and refills the
 * adapter. Tapping a row stores that transaction in Store and opens TransactionActivity.
 */
package ma.s2m.egate.agent.activities.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import ma.s2m.egate.agent.model.AccountTransaction;
import ma.s2m.egate.agent.model.NewCard;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.AccountsService;

public class NewCardDetealsActivity extends BaseActivity implements  AdapterView.OnItemClickListener {

    TransactionsAdapter adapter;
    ListView listView;
    AccountsService service = null;
    /**
     * Set in initView and read by getTransactions, so initView must run first.
     */
    private NewCard newCard;

    /*
     * Cycle de vie
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        getTransactions();
    }


    /*
     * Initialisations
     */
    void initView() {
        // Store's newCard must be set before this screen starts; a null card throws on the first
        // setText below.
        newCard = Store.getInstance().newCard;
        setContentView(R.layout.activity_account);
        setupToolbar();
        setTitle(R.string.transactions_nav);
        /* └> Initialisations des vues */
        TextView accountName = (TextView) findViewById(R.id.account_name);
        TextView accountNumber = (TextView) findViewById(R.id.account_number);
        TextView accountCurrency = (TextView) findViewById(R.id.account_currency);
        TextView accountBalance = (TextView) findViewById(R.id.account_balance);
        listView = (ListView) findViewById(R.id.account_transactions);
        /* └> Mise à jours des vues*/
        accountName.setText(newCard.nameToBePrinted);
        // On the same layout as AccountActivity, account_number shows dateCreation here and
        // account_balance shows the accountProgram's toString text.
        accountNumber.setText(newCard.dateCreation);
        accountCurrency.setText(newCard.defaultTopUpAmount.getCurrencyUnit().getCurrencyCode());
        accountBalance.setText(newCard.accountProgram.toString());
        // Emptied before the adapter wraps it, so rows from an earlier screen are not shown.
        User.getInstance().transactions.clear();
        adapter = new TransactionsAdapter(this, User.getInstance().transactions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }


    /**
     * Consulte les transactions de la carte
     */
    void getTransactions() {
        service = new AccountsService(this);
        // The card's nameToBePrinted is the key sent for its transactions, and the reply is
        // handled in doSuccess.
        service.getAccountTransactions(newCard.nameToBePrinted);
    }


    /*
     * Les écouteurs
     */
    public void onClick(View v) {
        v.getId();
    }


    /**
     * Consulté avec succès
     * @param reponse
     *          Réponse du service
     * @param typeRequete
     *          Type de requête
     */
    @Override
    public void doSuccess(String reponse, String typeRequete){
        // typeRequete is ignored, so every successful reply is parsed as a transactions list.
        service.parseTransactions(reponse);
        // parseTransactions puts a new list in User.transactions, so clearing the adapter empties
        // only the list it was built on, and addAll then copies the new rows into it.
        adapter.clear();
        adapter.addAll(User.getInstance().transactions);
    }


    /*
     * Les adapteurs
     */
    public class TransactionsAdapter extends ArrayAdapter<AccountTransaction> {
        TransactionsAdapter(Context context, List<AccountTransaction> transactions) {
            // Resource id 0 is passed because getView inflates list_account_transaction_item
            // itself.
            super(context, 0, transactions);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {

            View v = convertView;
            if (v == null) {
                LayoutInflater vi = LayoutInflater.from(getContext());
                v = vi.inflate(R.layout.list_account_transaction_item, null);
            }
            /* └> Init Vues */
            TextView transactionSignal = (TextView) v.findViewById(R.id.transaction_sign);
            TextView transactionTitle = (TextView) v.findViewById(R.id.transaction_title);
            TextView transactionDate = (TextView) v.findViewById(R.id.transaction_date);
            TextView trasactionAmount = (TextView) v.findViewById(R.id.transaction_amount);

            /* └> Lecture de la transaction */
            AccountTransaction p = getItem(position);
            if (p != null) {
                transactionTitle.setText(p.castumer_name);
                transactionDate.setText(formatDate1(p.date));
                /* Sign négative */
                if(p.amount.isNegative()){
                    // Negative amounts get red text and a gris_bg sign background, while
                    // non-negative ones such as 0 or 15 only get their text set.
                    trasactionAmount.setText(p.amount.toString());
                    trasactionAmount.setTextColor(getResources().getColor(R.color.color_red));
                    transactionSignal.setBackgroundColor(getResources().getColor(R.color.gris_bg));
                }
                /*  Sign positive */
                else{
                    trasactionAmount.setText(
                            p.amount.toString()
                    );
                }
            }
            return v;
        }
    }

    /*
     * Actions dirigées -> Accueil
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes User's transactions directly, which lines up because doSuccess copies
        // that list into the adapter in order.
        Store.getInstance().transaction = User.getInstance().transactions.get(position);
        redirectTo(TransactionActivity.class);
    }
}
