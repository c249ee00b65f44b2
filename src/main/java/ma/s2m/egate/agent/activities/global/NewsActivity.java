/*
 * Shows the news list in a navigation screen and opens a tapped item's link in
 * NewsDetailsActivity. The adapter is built over the list in User.getInstance().news, onCreate
 * asks GlobalService for news, and doSuccess parses the answer and refills the adapter from that
 * same User list. A tap passes the item's title and url_link as intent extras; footer buttons
 * switch to the home, alerts and feedback screens.
 */
package ma.s2m.egate.agent.activities.global;

import android.content.Context;
import android.content.Intent;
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

import com.squareup.picasso.Picasso;

import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.NavigationActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.activities.offline.ContactFeedbackActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.News;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.GlobalService;

public class NewsActivity extends NavigationActivity implements AdapterView.OnItemClickListener {
    /**
     * A new GlobalService is made for each news request in getNews.
     */
    GlobalService service = null;

    NewsListAdapter adapter;
    ListView listView;

    boolean confirmExit = false;

    /**
     * Called once from onCreate after initView, so the adapter exists before doSuccess refills it.
     */
    void getNews() {
        service = new GlobalService(this);
        service.getNews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        getNews();
    }

    public void initView() {
        setTitle(R.string.news_nav);
        getLayoutInflater().inflate(R.layout.activity_news, mContent);
        // The adapter is created over the list object that User.getInstance().news holds at this
        // moment.
        adapter = new NewsListAdapter(this, User.getInstance().news);
        listView = findViewById(R.id.news);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        ImageView support_img = findViewById(R.id.imageView2);
        support_img.setImageDrawable(getResources().getDrawable(R.drawable.news_n));
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_footer_1:
                redirectTo(homeActivity.class, true);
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
    public void doSuccess(String response, String requestTag) {
        service.parseNews(response);
        // The adapter is emptied and refilled from the news list as it stands after parsing;
        // ArrayAdapter clear and addAll notify the list view, so it redraws.
        adapter.clear();
        adapter.addAll(User.getInstance().news);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent navIntent = new Intent(this, NewsDetailsActivity.class);
        // The tapped position is looked up in User.getInstance().news, so that list has to line up
        // with the adapter's rows.
        navIntent.putExtra(Global.NAV_EXTRA_PARAM, User.getInstance().news.get(position).title);
        // The link travels under SERVICE_EXTRA_PARAM, which NewsDetailsActivity reads as the URL
        // to load.
        navIntent.putExtra(Global.SERVICE_EXTRA_PARAM, User.getInstance().news.get(position).url_link);
        startActivity(navIntent);
    }

    public class NewsListAdapter extends ArrayAdapter<News> {
        NewsListAdapter(Context context, List<News> objects) {
            super(context, 0, objects);
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            final View view;
            // A recycled row is reused as is, and its title, description and image are overwritten
            // below.
            if (convertView == null)
                view = LayoutInflater.from(getContext()).inflate(R.layout.list_news_item, null);
            else
                view = convertView;

            TextView titleView = view.findViewById(R.id.model_title);
            TextView descriptionView = view.findViewById(R.id.model_description);
            ImageView iconView = view.findViewById(R.id.model_image);

            News item = getItem(position);
            if (item != null) {
                titleView.setText(item.title);
                descriptionView.setText(item.description);
                // Picasso loads the item's image into the row's icon in the background, so it can
                // appear after the row is drawn.
                Picasso.with(getContext())
                        .load(item.image)
                        .into(iconView);
            }

            return view;
        }
    }
}
