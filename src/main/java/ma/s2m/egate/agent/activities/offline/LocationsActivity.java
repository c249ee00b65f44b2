package ma.s2m.egate.agent.activities.offline;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.NavigationActivity;
import ma.s2m.egate.agent.model.Location;
import ma.s2m.egate.agent.model.LocationStore;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.GlobalService;

/**
 * ATMs, branches and agents near the device: sends its last known position to the switch and
 * lists the places the reply holds, in the order the switch gives them.
 */
public class LocationsActivity extends NavigationActivity {

    private static final int REQUEST_LOCATION = 1;

    private GlobalService service;

    LocationListAdapter adapter;
    ListView listView;
    List<Location> locations = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        getLocations();
    }

    public void initView() {

        // Logged-in users get the layout inflated into the navigation container; others get a
        // standalone layout with its own toolbar, as on ForexActivity and ContactFeedbackActivity.
        if (User.getInstance().loggedIn) {
            getLayoutInflater().inflate(R.layout.activity_locations, mContent);
            setDefaultBackground();
        } else {
            setContentView(R.layout.activity_locations_2);
            setupToolbar();
        }

        setTitle(R.string.nav_item_location);

        adapter = new LocationListAdapter(this, locations);
        listView = (ListView) findViewById(R.id.locations);
        listView.setAdapter(adapter);
    }

    /**
     * The position needs the location permission; it is asked for once, and the request goes out
     * from onRequestPermissionsResult whatever the answer.
     */
    public void getLocations() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            sendRequest();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION) {
            sendRequest();
        }
    }

    /**
     * Sends the last position any enabled provider knows; without one (or without the
     * permission) the switch gets 0,0.
     */
    void sendRequest() {
        String lat = "0";
        String lon = "0";

        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            for (String provider : locationManager.getProviders(true)) {
                android.location.Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    lat = String.valueOf(last.getLatitude());
                    lon = String.valueOf(last.getLongitude());
                    break;
                }
            }
        } catch (SecurityException e) {
            // permission refused: keep 0,0
        }

        service = new GlobalService(this);
        service.getLocations(lat, lon);
    }

    @Override
    public void doSuccess(String response, String code) {
        service.parseLocations(response);

        // ATMs first, then branches, then agents, each list as the switch sent it.
        locations.clear();
        locations.addAll(LocationStore.getInstance().atms);
        locations.addAll(LocationStore.getInstance().branches);
        locations.addAll(LocationStore.getInstance().agents);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (User.getInstance().loggedIn) {
            return super.onOptionsItemSelected(item);
        } else {
            switch (item.getItemId()) {
                case android.R.id.home:

                    this.finish();

                    return true;

            }

            return super.onOptionsItemSelected(item);
        }
    }

    public class LocationListAdapter extends ArrayAdapter<Location> {
        LocationListAdapter(Context context, List<Location> objects) {
            super(context, 0, objects);
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            final View view;
            if (convertView == null)
                view = LayoutInflater.from(getContext()).inflate(R.layout.list_location_item, null);
            else
                view = convertView;

            TextView typeView = view.findViewById(R.id.model_type);
            TextView nameView = view.findViewById(R.id.model_name);
            TextView addressView = view.findViewById(R.id.model_address);
            TextView distanceView = view.findViewById(R.id.model_distance);

            Location item = getItem(position);
            if (item != null) {
                typeView.setText(item.type);
                nameView.setText(item.name);
                addressView.setText(item.address);
                distanceView.setText(String.valueOf(item.distance));
            }

            return view;
        }
    }
}
