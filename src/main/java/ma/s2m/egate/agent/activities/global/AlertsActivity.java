/*
 * Shows a paged list of alerts in a navigation screen and opens AlertActivity for a tapped alert.
 * onCreate builds the list and asks for page "0". Each doSuccess appends the parsed page, decides
 * from its size whether more pages exist and advances index. A scroll listener asks for the next
 * page when scrolling stops at the end of the list, but only once the previous request has
 * finished. Tapping a row restyles it as read, puts the alert in the shared Store and opens the
 * detail screen; footer buttons switch to the home, news and feedback screens.
 */
package ma.s2m.egate.agent.activities.global;

import android.content.Context;
import android.graphics.Typeface;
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
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.activities.offline.ContactFeedbackActivity;
import ma.s2m.egate.agent.model.Alert;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.service.BankingService;

public class AlertsActivity extends NavigationActivity implements AdapterView.OnItemClickListener {
    /**
     * A new BankingService is made for every page request; the scroll listener reads its status to
     * avoid overlapping requests.
     */
    BankingService service = null;

    AlertListAdapter adapter;
    ListView listView;
    /**
     * Backing list shared with the adapter; each page is appended to it and nothing is removed.
     */
    List<Alert> alerts;

    boolean confirmExit = false;
    /**
     * Number of the next page to load, kept as a string because that is what getAlerts takes; it
     * starts at "0" and moves on when a page arrives.
     */
    String index = "0";
    /**
     * Cleared when a page returns fewer than 5 items; the scroll listener then shows a
     * no-more-data toast instead of loading.
     */
    boolean more_data = true;

    void getAlerts(String index) {
        service = new BankingService(this);
        service.getAlerts(index);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_footer_1:
                redirectTo(homeActivity.class, true);
                break;
            case R.id.btn_footer_2:
                redirectTo(NewsActivity.class);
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
        // The first page is requested right after the list and its adapter exist, so doSuccess has
        // a list to append to.
        getAlerts(index);
    }

    public void initView() {
        setTitle(R.string.alerts_nav);
        more_data = true;
        getLayoutInflater().inflate(R.layout.activity_alerts, mContent);
        alerts = new ArrayList<>();
        adapter = new AlertListAdapter(this, alerts);
        listView = findViewById(R.id.alerts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int scrollState) {
                // The check runs only once scrolling has stopped,
                // not on every scroll frame.
                if (scrollState == SCROLL_STATE_IDLE) {
                    // End-of-list test: with 10 alerts and no header or footer, a last visible
                    // position of 9 gives 9 >= 9 and a load is considered.
                    if (listView.getLastVisiblePosition() - listView.getHeaderViewsCount() -
                            listView.getFooterViewsCount() >= (adapter.getCount() - 1)) {
                        if(more_data) {
                            // Asks for the next page once the previous request has ended; a page
                            // that failed is asked for again.
                            if (service.getStatus() == AsyncTask.Status.FINISHED)
                                getAlerts(index);
                        }else{
                            Toast.makeText(AlertsActivity.this, getString(R.string.no_more_data), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        ImageView alerts_img = findViewById(R.id.imageView3);
        alerts_img.setImageDrawable(getResources().getDrawable(R.drawable.notification_n));
    }

    @Override
    public void doSuccess(String response, String requestTag) {
        List<Alert> items =  service.parseAlerts(response);
        // a page shorter than 5 items means there is nothing more to load
        if ( items.size()<5){
            more_data = false;
        }else {
            more_data = true;
        }
        // New items are added after the existing ones and the adapter is told to redraw.
        alerts.addAll(items);
        adapter.notifyDataSetChanged();
        // The page number advances only after a page arrives, e.g. "0" becomes "1", so the next
        // request asks for the following page.
        index = String.valueOf(Integer.valueOf(index) + 1);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The tapped row is restyled at once to look open; later redraws restyle it from the
        // alert's own state in getView.
        TextView titleView = view.findViewById(R.id.model_title);
        ImageView iconView = view.findViewById(R.id.model_image);
        titleView.setTypeface(Typeface.createFromAsset(
                getApplicationContext().getAssets(), "fonts/" + getResources().getString(R.string.fnt_regular)));
        iconView.setImageDrawable(getResources().getDrawable(R.drawable.alertoff));

        // AlertActivity reads the alert from Store, so it must be set before the redirect.
        Store.getInstance().alert = alerts.get(position);
        redirectTo(AlertActivity.class);
    }

    /**
     * Builds each alert row from list_alert_item, with the font and icon chosen by whether the
     * alert is open.
     */
    public class AlertListAdapter extends ArrayAdapter<Alert> {
        AlertListAdapter(Context context, List<Alert> objects) {
            super(context, 0, objects);
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            final View view;
            // A recycled row is reused, so each row sets its look: open alerts get the regular
            // font and the off icon, the others the bold font and no icon.
            if (convertView == null)
                view = LayoutInflater.from(getContext()).inflate(R.layout.list_alert_item, null);
            else
                view = convertView;

            TextView titleView = view.findViewById(R.id.model_title);
            TextView subtitleView = view.findViewById(R.id.model_subtitle);
            TextView dateView = view.findViewById(R.id.model_date);
            ImageView iconView = view.findViewById(R.id.model_image);

            Alert item = getItem(position);
            if (item != null) {
                titleView.setText(item.title);
                subtitleView.setText(item.description);
                // The date goes through formatDate3 before it is shown.
                dateView.setText(formatDate3(item.date));
                if (item.isOpen()){
                    titleView.setTypeface(Typeface.createFromAsset(
                            getContext().getAssets(), "fonts/" + getResources().getString(R.string.fnt_regular)));
                    iconView.setImageDrawable(getResources().getDrawable(R.drawable.alertoff));
                } else {
                    titleView.setTypeface(Typeface.createFromAsset(
                            getContext().getAssets(), "fonts/" + getResources().getString(R.string.fnt_bold)));
                    iconView.setImageDrawable(null);
                }
            }

            return view;
        }
    }
}
