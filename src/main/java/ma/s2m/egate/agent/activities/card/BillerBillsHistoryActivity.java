/*
 * Lists the bill history for the biller and bill held in Store.payment and opens a detail screen
 * for the chosen bill. It follows the pending-bill screen: onCreate clears and binds
 * User.getInstance().bills and requests page 0 with type "H". doSuccess then parses the reply and
 * refills the adapter. Unlike that screen, an empty reply shows no message, only an empty list.
 */
package ma.s2m.egate.agent.activities.card;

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
import ma.s2m.egate.agent.model.Bill;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.BillersService;

public class BillerBillsHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Set in getBills and used again by doSuccess to parse the reply.
     */
    BillersService service = null;
    ListView listView;
    BillsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        getBills(0);
    }

    void initView() {
        setContentView(R.layout.activity_biller_bills);
        setupToolbar();
        setTitle(R.string.bills_history_nav);
        setStepsHeader(3, 2, getString(R.string.bills_list));

        listView = (ListView) findViewById(R.id.biller_bills);

        User.getInstance().bills.clear();

        adapter = new BillsAdapter(this, User.getInstance().bills);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

    }

    void getBills(int pageNumber) {
        service = new BillersService(this);
        // Type "H" asks for history. The rest of the request is read from Store.payment, so a
        // biller and bill must be set there before this screen opens.
        service.getBillerBills(Store.getInstance().payment.biller.id, Store.getInstance().payment.bill.billRef, Store.getInstance().payment.bill.billNumber, "H", "" + pageNumber, Store.getInstance().payment.biller.serviceType);
    }

    public void onClick(View v) {
        int clickedId = v.getId();

        switch (clickedId) {
            default:
                break;
        }
    }

    @Override
    public void doSuccess(String xmlResp, String serviceName) {
        service.parseBillerBills(xmlResp);
        // parseBillerBills puts a new list in User.bills, so clearing the adapter empties only
        // the list it was built on, and addAll then copies the new bills into it.
        adapter.clear();
        adapter.addAll(User.getInstance().bills);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Same hand-off as the pending list, except that the screen opened is
        // BillerBillHistoryActivity.
        Store.getInstance().bill = User.getInstance().bills.get(position);
        Store.getInstance().payment.bill = Store.getInstance().bill;
        Store.getInstance().payment.money = Store.getInstance().payment.bill.amount;
        redirectTo(BillerBillHistoryActivity.class);
    }


    private class BillsAdapter extends ArrayAdapter<Bill> {

        BillsAdapter(Context context, List<Bill> bills) {
            super(context, 0, bills);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_biller_bill_item, null);
            }
            TextView tv_signe = convertView.findViewById(R.id.transaction_sign);
            TextView tv_name = convertView.findViewById(R.id.transaction_title);
            TextView tv_date = convertView.findViewById(R.id.transaction_date);
            TextView tv_amount = convertView.findViewById(R.id.transaction_amount);
            ImageView img_img = convertView.findViewById(R.id.img_partial);

            Bill bill = getItem(position);

            if (bill != null) {
                // Title and date are made visible on every bind, so a reused row always shows
                // them.
                tv_name.setVisibility(View.VISIBLE);
                tv_date.setVisibility(View.VISIBLE);
                tv_date.setText(bill.dueDate);
                tv_name.setText(Store.getInstance().payment.bill.billerName + "( " + bill.billNumber + " )");
                // Both halves use the paid amount's currency unit, e.g. paid 40 and due 100 in
                // unit U show "U 40 / U 100".
                tv_amount.setText(bill.paidAmount.getCurrencyUnit() + " " + bill.paidAmount.getAmount() + " / " +
                        bill.paidAmount.getCurrencyUnit() + " " + bill.dueAmount.getAmount());
                // The partial icon appears only when paid is strictly less than due; a bill paid
                // in full or beyond gets the ok icon, e.g. 40 of 100 is partial and 100 of 100 is
                // ok.
                if (bill.paidAmount.isLessThan(bill.dueAmount))
                    img_img.setImageDrawable(getResources().getDrawable(R.drawable.partial));
                else
                    img_img.setImageDrawable(getResources().getDrawable(R.drawable.ok));
                tv_amount.setTextColor(getResources().getColor(R.color.color_green));
                tv_signe.setBackgroundColor(getResources().getColor(R.color.gris_bg));
            }
            return convertView;
        }
    }
}
