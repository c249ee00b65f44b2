/*
 * Shows a dashboard screen whose body is a list-menu fragment with a single entry, and opens
 * DashbordLine when that entry's action is reported back through OnListMenuFragmentClick.
 */
package ma.s2m.egate.agent.activities.dashbord;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.NavigationActivity;
import ma.s2m.egate.agent.fragment.ListMenuFragment;
import ma.s2m.egate.agent.model.ListMenuItem;

public class dashbord1 extends NavigationActivity implements ListMenuFragment.OnListMenuFragmentClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbar();
        setTitle(R.string.nav_item_dashbord);

        List<ListMenuItem> listMenuItems = new ArrayList<>();
        listMenuItems.add(new ListMenuItem(R.string.dash1, R.string.dash1txt));

        Fragment listMenuFragment =  ListMenuFragment.newInstance(listMenuItems);
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        // replace swaps out any fragment already in the container, so running onCreate again still
        // leaves one menu.
        mFragmentTransaction.replace(R.id.container, listMenuFragment);
        mFragmentTransaction.commit();
    }

    @Override
    public void OnListMenuFragmentClick(int actionId)
    {

        // Only action id 0 is handled, and any other id is ignored.
        if(actionId == 0)
        {
            redirectTo(DashbordLine.class);
        }

    }
}
