/*
 * Lists the agent's activity logs page by page and opens a detail screen for the tapped entry.
 * onCreate builds the list and asks a new BankingService for page "0". doSuccess parses each
 * response, appends it to logs and advances index. The scroll listener requests the next page when
 * the list settles at its end. onItemClick puts the chosen entry into the Store singleton before
 * redirecting, and LogsActivityDetails reads it from there.
 */
package ma.s2m.egate.agent.activities.activitylogs;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.NavigationActivity;
import ma.s2m.egate.agent.activities.global.AlertsActivity;
import ma.s2m.egate.agent.activities.global.NewsActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.activities.offline.ContactFeedbackActivity;
import ma.s2m.egate.agent.model.ActivityLogs;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.service.BankingService;

public class ActivityLogsActivity extends NavigationActivity implements AdapterView.OnItemClickListener {

    AlertListAdapter adapter;
    List<ActivityLogs> logs;
    ListView listView;
    BankingService service = null;
    boolean confirmExit = false;
    /**
     * Index of the next page to load, kept as a string because the service takes it that way; it
     * starts at "0" and is incremented when a page arrives.
     */
    String index = "0";
    /**
     * Cleared when a page comes back with fewer than five entries; while false, reaching the
     * bottom shows a toast instead of loading.
     */
    boolean more_data = true;

    /**
     * Creates a fresh service for each request and keeps it in service, so the scroll listener's
     * status check looks at the latest request and doSuccess parses through it.
     */
    void getActivityLogs(String page) {
        service = new BankingService(this);
        service.getActLogs(page);
    }

    /**
     * The first footer button goes home with the extra flag set, and the other three open the
     * news, alerts and contact screens; any other id does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_footer_1:
                redirectTo(homeActivity.class,true);
                break;
            case R.id.btn_footer_2:
                redirectTo(NewsActivity.class);
                break;
            case R.id.btn_footer_3:
                redirectTo(AlertsActivity.class);
                break;
            case R.id.btn_footer_4:
                redirectTo(ContactFeedbackActivity.class);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        getActivityLogs(index);
    }

    public void initView() {
        setTitle(R.string.nav_item_activity_log);
        more_data = true;
        // Inflates the shared alerts layout into the base class's mContent container and reuses
        // its alerts list view for the logs.
        getLayoutInflater().inflate(R.layout.activity_alerts, mContent);
        logs = new ArrayList<>();
        adapter = new AlertListAdapter(this, logs);
        listView = (ListView) findViewById(R.id.alerts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                int threshold = 1;

                if (scrollState == SCROLL_STATE_IDLE) {
                    // Header and footer counts are subtracted from the last visible position
                    // before it is compared with the count minus threshold; with 10 rows and no
                    // headers, a last visible position of 9 gives 9 >= 9 and triggers a load.
                    if (absListView.getLastVisiblePosition() - listView.getHeaderViewsCount() -
                            listView.getFooterViewsCount() >= (adapter.getCount() - threshold)) {
                        // reached the end of the list: load the next page
                        if (more_data == true) {
                            // The next page is asked for only once the previous request has ended,
                            // so repeated idle events at the bottom request it once.
                            if (service.getStatus() == AsyncTask.Status.FINISHED)
                                getActivityLogs(index);
                        } else {
                            Toast.makeText(ActivityLogsActivity.this, ActivityLogsActivity.this.getString(R.string.no_more_data), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void doSuccess(String response, String code) {
        List<ActivityLogs> items = service.parseActivityLogs(response);

        // A page with fewer than five items is treated as the last one: a page of 3 stops further
        // loads, while a page of 5 or more keeps them allowed.
        if (items.size() < 5) {
            more_data = false;
        } else {
            more_data = true;
        }

        // Pages are appended, never replaced, so the position in onItemClick matches logs.
        logs.addAll(items);
        adapter.notifyDataSetChanged();
        // index is parsed, incremented and stored back as text, so "2" becomes "3"; it advances
        // even when the page was short or empty.
        index = String.valueOf( Integer.valueOf(index) + 1);
    }

    /**
     * Renders each log row with the list_alert_item layout, reusing convertView when the list
     * recycles one.
     */
    public class AlertListAdapter extends ArrayAdapter<ActivityLogs> {
        AlertListAdapter(Context context, List<ActivityLogs> alerts) {
            super(context, 0, alerts);
        }

        @Override
        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_alert_item, null);
            }

            TextView title = (TextView) convertView.findViewById(R.id.model_title);
            TextView subtitle = (TextView) convertView.findViewById(R.id.model_subtitle);
            TextView date = (TextView) convertView.findViewById(R.id.model_date);
            ImageView image = (ImageView) convertView.findViewById(R.id.model_image);

            ActivityLogs model = getItem(position);
            if (model != null) {
                title.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                subtitle.setTextColor(getResources().getColor(R.color.color_green));
                title.setText(model.transaction_type);
                subtitle.setText(model.amount + " " + model.mcurrency);
                date.setText(formatDate3(model.date));
                // The status picks the icon: exactly "Cancelled" shows none, exactly "Approved"
                // shows ok, and every other value, including a different letter case, falls back
                // to dec.
                if (model.mstatus.equals("Cancelled")) {
                    image.setImageDrawable(getResources().getDrawable(R.drawable.none));
                } else if (model.mstatus.equals("Approved")) {
                    image.setImageDrawable(getResources().getDrawable(R.drawable.ok));
                } else
                    image.setImageDrawable(getResources().getDrawable(R.drawable.dec));
            }
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position indexes logs directly, which holds because no header views are added to
        // this list.
        Store.getInstance().selectActvity = logs.get(position);
        redirectTo(LogsActivityDetails.class);
    }
}
