/*
 * Lists pending join transactions inside the NavigationActivity shell and lets the user pick one
 * to confirm. onCreate binds an ArrayAdapter to an empty list and requests page "0" from
 * BankingService. doSuccess parses the reply and refills the adapter. Tapping a row puts that
 * transaction into the Store singleton and opens JoinTransactionActivity, which reads it from
 * there. Back first closes the drawer, and otherwise needs two presses within three seconds to log
 * out.
 */
package ma.s2m.egate.agent.activities.join;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;

import java.util.ArrayList;
import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.NavigationActivity;
import ma.s2m.egate.agent.activities.global.AlertsActivity;
import ma.s2m.egate.agent.activities.global.NewsActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.model.JoinTransaction;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.BankingService;

public class JoinTransactionsActivity extends NavigationActivity implements AdapterView.OnItemClickListener {

    ListView listView;
    JoinListAdapter adapter;
    /**
     * This holds the service created for the latest request, and doSuccess uses it to parse the
     * reply. doSuccess therefore depends on getJoinTransactions having run first.
     */
    BankingService service = null;
    /**
     * Set by the first back press and cleared 3 s later. A second press while it is true logs out.
     */
    boolean confirmExit = false;
    /**
     * Only "0" is ever sent, because no shown code changes this page.
     */
    private String page = "0";
    /**
     * This ArrayList becomes the adapter's backing store at construction. doSuccess later points
     * this field at the parsed list, while the adapter keeps the original instance and refills it.
     */
    List<JoinTransaction> list = new ArrayList<>();

    /**
     * A new BankingService is created for each request, with this activity as its context.
     */
    void getJoinTransactions() {
        service = new BankingService(this);
        service.getJoinTransactions(page);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_footer_1:
                redirectTo(homeActivity.class);
                break;
            case R.id.btn_footer_2:
                redirectTo(NewsActivity.class);
                break;
            case R.id.btn_footer_3:
                redirectTo(AlertsActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.transaction_to_validate_nav);
        getLayoutInflater().inflate(R.layout.activity_join_transactions, mContent);
        adapter = new JoinListAdapter(this, list);
        listView = (ListView) findViewById(R.id.join_transactions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Colours footer button 4 to mark this screen as the current tab.
        LinearLayout ll = (LinearLayout) findViewById(R.id.btn_footer_4);
        ll.setBackgroundColor(getResources().getColor(R.color.color_4));
        // The request is sent during onCreate, so the list stays empty until doSuccess runs.
        getJoinTransactions();
        ImageView codeImg = (ImageView) findViewById(R.id.imageView4);
        TextView codeTxt = (TextView) findViewById(R.id.action4_txt);
        codeImg.setImageDrawable(getResources().getDrawable(R.drawable.success1));
        codeTxt.setText(getText(R.string.msg_validate_transactions));
    }

    @Override
    public void onBackPressed() {
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else {
            if (confirmExit) {
                User.destroy();
                getApp().logout();
            } else {
                // The first press only warns and arms confirmExit. The Runnable below disarms it
                // after 3 * 1000 = 3000 ms.
                Toast.makeText(this, getResources().getString(R.string.home_logout_warning), Toast.LENGTH_SHORT).show();
                confirmExit = true;
                // A no-argument Handler posts to the looper of the thread that builds it, which
                // here is the UI thread, so the flag is reset on that same thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        confirmExit = false;
                    }
                }, 3 * 1000);
            }
        }
    }

    @Override
    public void doSuccess(String response, String from) {
        // The "from" argument is ignored, so every successful reply is treated as a
        // join-transaction list.
        list = service.parseJoinTransaction(response);
        // ArrayAdapter's clear and addAll empty the adapter's own list and copy the parsed items
        // into it in the same order. Each call also notifies the ListView to redraw.
        adapter.clear();
        adapter.addAll(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the parsed list, which holds the same items in the same order as
        // the adapter.
        Store.getInstance().joinTransaction = list.get(position);
        redirectTo(JoinTransactionActivity.class);
    }


    /**
     * This is an inner, non-static class, so getView can call the activity's
     * getStringResourceByName and formatAmount.
     */
    public class JoinListAdapter extends ArrayAdapter<JoinTransaction> {

        JoinListAdapter(Context context, List<JoinTransaction> accounts) {
            super(context, 0, accounts);
        }

        @Override
        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated only when no recycled view is offered. Inflating with a null
                // parent drops the root layout parameters of list_join_account_item.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_join_account_item, null);
            }

            TextView mti = (TextView) convertView.findViewById(R.id.model_name);
            TextView account = (TextView) convertView.findViewById(R.id.model_account_number);
            TextView amount = (TextView) convertView.findViewById(R.id.model_amount);
            JoinTransaction trn = getItem(position);
            // If getItem returns null, a recycled row keeps the text of the transaction it showed
            // before.
            if (trn != null) {
                mti.setText(getStringResourceByName("service_" + trn.mti));
                account.setText(trn.account);
                amount.setText(formatAmount(trn.amount, trn.currency));
            }
            return convertView;
        }
    }


}
