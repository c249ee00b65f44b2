/*
 * Shows the details of the alert held in Store, which the alerts list sets before opening this
 * screen. If that alert is not yet open, it reports the alert's index as viewed through
 * BankingService and sets its status to "1" locally before the details are shown.
 */
package ma.s2m.egate.agent.activities.global;

import android.os.Bundle;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.service.BankingService;

public class AlertActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    void initView() {
        setContentView(R.layout.activity_alert);
        setupToolbar();
        setTitle(R.string.alerts_nav);
        // The viewed report and the local status change happen only for alerts that are not
        // already open.
        if (!Store.getInstance().alert.isOpen()) {
            BankingService service = new BankingService(this);
            service.alertViewed(Store.getInstance().alert.index);
            Store.getInstance().alert.status = "1";
        }
        TextView model_details = findViewById(R.id.model_details);
        model_details.setText(Store.getInstance().alert.details);
    }

}
