/*
 * Shows the full details of the activity log entry that ActivityLogsActivity stored in
 * Store.selectActvity before redirecting here, so that entry must be set before this screen
 * starts. initView binds eight text views to the entry's type, customer, merchant, date, amount
 * with currency, status and rrn.
 */
package ma.s2m.egate.agent.activities.activitylogs;

import android.os.Bundle;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.model.ActivityLogs;
import ma.s2m.egate.agent.model.Store;

public class LogsActivityDetails extends BaseActivity {

    private ActivityLogs model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    void initView() {
        model = Store.getInstance().selectActvity;
        setContentView(R.layout.activity_log_details);
        setupToolbar();
        setTitle(R.string.nav_item_activity_log);
        TextView transactionType = (TextView) findViewById(R.id.t1);
        TextView trCustomerId = (TextView) findViewById(R.id.t2);
        TextView trCustomerName = (TextView) findViewById(R.id.t3);
        TextView trMerchant = (TextView) findViewById(R.id.t4);
        TextView trDate = (TextView) findViewById(R.id.t5);
        TextView trAmount = (TextView) findViewById(R.id.t6);
        TextView trStatus = (TextView) findViewById(R.id.t7);
        TextView trRRN = (TextView) findViewById(R.id.t8);
        transactionType.setText(model.transaction_type);
        
        // A null or empty customer id is shown as the fixed label "OFFUS" with a blank name;
        // otherwise both the id and the name come from the entry.
        if (model.catumer_id == null || model.catumer_id.isEmpty()) {
        	trCustomerId.setText("OFFUS");
	        trCustomerName.setText("");
        } else {
	        trCustomerId.setText(model.catumer_id);
	        trCustomerName.setText(model.castumer_name);
        }
        
        trMerchant.setText(model.merchant);
        trDate.setText(formatDate3(model.date));
        // Amount and currency are joined with one space, the same format the list row uses.
        trAmount.setText(model.amount + " " + model.mcurrency);
        trStatus.setText(model.mstatus);
        trRRN.setText(model.rrn);
    }
}
