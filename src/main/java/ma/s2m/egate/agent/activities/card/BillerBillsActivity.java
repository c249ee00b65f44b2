/*
 * Shows the pending bills of the biller chosen earlier in the payment flow and lets the user pick
 * one to pay. onCreate builds a list bound to User.getInstance().bills, then asks BillersService
 * for page 0 with type "P". The reply comes back through doSuccess, which parses it and either
 * refills the adapter or, when no bill came back, shows an info dialog. Tapping a row copies that
 * bill into the shared Store payment and opens BillerBillActivity.
 */
package ma.s2m.egate.agent.activities.card;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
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
import ma.s2m.egate.agent.model.Bill;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.BillersService;
import ma.s2m.egate.agent.service.lib.Formatter;

public class BillerBillsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Created fresh in each getBills call and read again in doSuccess, so a reply can only be
     * parsed after getBills has run.
     */
    BillersService service = null;
    ListView listView ;
    BillsAdapter adapter ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must come first: it builds the adapter that doSuccess fills, and it empties the
        // shared bills list left by an earlier screen.
        initView();
        getBills(0);
    }

    void initView() {
        try {
            setContentView(R.layout.activity_biller_bills);
            setupToolbar();
            setTitle(R.string.bills_nav);
            setStepsHeader(5, 2,getString(R.string.bills_list));
            listView = (ListView) findViewById(R.id.biller_bills);
        } catch (Exception e) {
            String msg = e.getMessage();
        }
        User.getInstance().bills.clear() ;

        adapter = new BillsAdapter(this, User.getInstance().bills);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

    }
    void getBills(int pageNumber) {
        service = new BillersService(this);
        Log.d("sericeType*****", Store.getInstance().payment.biller.serviceType);
        // Every request parameter comes from the biller and bill already in Store.payment. "P"
        // selects this screen's list where the history screen sends "H", and the page number goes
        // as a string, e.g. 0 becomes "0".
        service.getBillerBills(Store.getInstance().payment.biller.id, Store.getInstance().payment.bill.billRef, Store.getInstance().payment.bill.billNumber, "P", ""+pageNumber, Store.getInstance().payment.biller.serviceType);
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
        // An empty list after parsing leaves the adapter as initView cleared it, so the user sees
        // only the dialog over an empty list.
        if(User.getInstance().bills.size() == 0 ){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.msg_info);
            Formatter formatter = new Formatter();
            formatter.parse(xmlResp, false);
            // Tag 099 of the reply carries the server's message; when it is the empty string, the
            // dialog falls back to the bills_list_empty text.
            String parseMessage099 = formatter.getTag("099");
            Log.d("parseMessage099", parseMessage099);
            String defaultMessage = getResources().getString(R.string.bills_list_empty);
            builder.setMessage(parseMessage099.equals("")? defaultMessage:parseMessage099)
                    .setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                        }
                    });
            builder.create().show();
        }
        else{
            // parseBillerBills puts a new list in User.bills, so clearing the adapter empties only
            // the list it was built on, and addAll then copies the new bills into it.
            adapter.clear();
            adapter.addAll(User.getInstance().bills);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes User.bills directly, which lines up with the rows because addAll copied
        // that list into the adapter in the same order.
        Store.getInstance().bill = User.getInstance().bills.get(position);
        // The chosen bill becomes both Store.bill and the payment's bill, and its amount becomes
        // the amount to pay, before BillerBillActivity opens.
        Store.getInstance().payment.bill = Store.getInstance().bill;
        Store.getInstance().payment.money = Store.getInstance().payment.bill.amount;
        redirectTo(BillerBillActivity.class);
    }


    private class BillsAdapter extends ArrayAdapter<Bill> {

        BillsAdapter(Context context, List<Bill> bills) {
            // Layout id 0 is passed because getView inflates list_biller_bill_item itself.
            super(context, 0, bills);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // A recycled row is reused and only a missing one is inflated, so every shown field is
            // set again below to clear the earlier bill's values.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_biller_bill_item, null);
            }
            TextView tv_signe = convertView.findViewById(R.id.transaction_sign) ;
            TextView tv_name = convertView.findViewById(R.id.transaction_title);
            TextView tv_date = convertView.findViewById(R.id.transaction_date) ;
            TextView tv_due_amount = convertView.findViewById(R.id.transaction_due_amount) ;
            TextView tv_paid_amount = convertView.findViewById(R.id.transaction_paid_amount) ;
            TextView tv_amount = convertView.findViewById(R.id.transaction_amount) ;

            Bill bill = getItem(position);

            if (bill != null) {
                tv_name.setText(bill.billNumber);
                tv_date.setText(bill.dueDate);
                tv_due_amount.setText(""+bill.dueAmount.toString());
                // Without a bill number the line shows just the biller name of the current
                // payment; otherwise it appends the number, e.g. biller "X" and number 42 give "X(
                // 42 )".
                if(bill.billNumber==null )
                    tv_paid_amount.setText(Store.getInstance().payment.bill.billerName);
                else
                    tv_paid_amount.setText(Store.getInstance().payment.bill.billerName+"( "+bill.billNumber+" )");
                // Shows the paid amount's string form, then " / ", then the due amount's string
                // form.
                tv_amount.setText(bill.paidAmount + " / " + ""+bill.dueAmount.toString());
                tv_due_amount.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                tv_paid_amount.setTextColor(getResources().getColor(R.color.fontColorMenu1));
                tv_amount.setTextColor(getResources().getColor(R.color.color_green));
                tv_signe.setBackgroundColor(getResources().getColor(R.color.gris_bg));
            }
            return convertView;
        }
    }
}
