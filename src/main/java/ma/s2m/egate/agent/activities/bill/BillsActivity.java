/*
 * Lists the current user's bills inside the navigation drawer frame. initView inflates the list
 * layout into mContent and binds a BillListAdapter over User.getInstance().bills. Tapping a row
 * stores that bill in the Store singleton, and doSuccess reloads the rows from the user's bill
 * list. Back closes the drawer if it is open; otherwise a second press within 3 seconds logs the
 * user out.
 */
package ma.s2m.egate.agent.activities.bill;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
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

import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.NavigationActivity;
import ma.s2m.egate.agent.activities.offline.ContactFeedbackActivity;
import ma.s2m.egate.agent.model.Bill;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.BankingService;

public class BillsActivity extends NavigationActivity implements AdapterView.OnItemClickListener {

    BillListAdapter adapter;
    ListView listView;
    BankingService service = null;
    /**
     * Set by the first back press and cleared 3000 ms later by a posted Runnable.
     */
    boolean confirmExit = false;

    /**
     * Only the fourth footer button is handled, and it opens ContactFeedbackActivity; other views
     * are ignored.
     */
    public void onClick(View v) {

        if (v.getId() == R.id.btn_footer_4){
            redirectTo(ContactFeedbackActivity.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate, which sets mContent and the drawer views that initView
        // uses.
        initView();
    }

    public void initView(){

        setTitle(R.string.nav_item_my_cards);

        // With a root given, inflate attaches the list layout directly to mContent.
        getLayoutInflater().inflate(R.layout.activity_cards, mContent);

        adapter = new BillListAdapter(this, User.getInstance().bills);
        listView = (ListView) findViewById(R.id.egateCards);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        LinearLayout navFooterButton2 = findViewById(R.id.btn_footer_2);
        // Colours the second footer button to mark the current section.
        navFooterButton2.setBackgroundColor(getResources().getColor(R.color.color_4));

        // For a user whose isJoin is true, the fourth footer slot shows a success icon and a
        // validate-transactions message.
        if (User.getInstance().isJoin()){
            ImageView icon = (ImageView) findViewById(R.id.imageView4);
            TextView text = (TextView)findViewById(R.id.action4_txt);
            icon.setImageDrawable( getResources().getDrawable(R.drawable.success1));
            text.setText(getText(R.string.msg_validate_transactions));

        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only toolbar_menu_1 is handled here; any other item goes to NavigationActivity, where
        // the drawer toggle gets the first try.
        if (item.getItemId() == R.id.toolbar_menu_1)
        {
            getBillByRef();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else if (confirmExit){
            User.destroy();
            getApp().logout();
        } else {
            Toast.makeText(this, getResources().getString(R.string.home_logout_warning), Toast.LENGTH_SHORT).show();
            confirmExit = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    confirmExit = false;
                }
            }, 3000);
        }
    }

    @Override
    public void doSuccess(String response, String code) {
        adapter.clear();
        adapter.addAll(User.getInstance().bills);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row position indexes the user's bill list directly, because the adapter shows that
        // list in order.
        Store.getInstance().bill = User.getInstance().bills.get(i);
    }

    void getBillByRef(){
    }

    public class BillListAdapter extends ArrayAdapter<Bill> {

        BillListAdapter(Context context, List<Bill> bills){
            // The resource id is 0, so the base class does not inflate rows; getView inflates
            // them.
            super(context, 0, bills);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {

            // A row that has not been recycled yet is inflated from the card row layout.
            if (convertView == null) {
                // Inflated with a null parent and reused after that through convertView.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_card_item, null);
            }
            TextView cardName   = (TextView) convertView.findViewById(R.id.card_name);
            TextView cardNumber = (TextView) convertView.findViewById(R.id.card_number);
            ImageView cardStatus = (ImageView) convertView.findViewById(R.id.card_status);
            ImageView cardType   = (ImageView) convertView.findViewById(R.id.card_type);

            Bill bill = getItem(position);
            // Only the due amount, bill number and a star icon are set here; cardType is never
            // touched, and a null item leaves a recycled row showing its old contents.
            if (bill != null){
                cardName.setText(bill.dueAmount.toString());
                cardNumber.setText(bill.billNumber);
                cardStatus.setImageDrawable(getResources().getDrawable(R.drawable.star));
            }

            return convertView;
        }
    }
}
