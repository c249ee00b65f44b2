/*
 * Shows the biller held in the shared Store singleton and offers a menu route to that biller's
 * bills. onCreate calls initView, which reads Store.getInstance().biller, inflates the layout and
 * writes the biller's name and id into two text views. The toolbar item toolbar_menu_1 opens
 * BillerBillsActivity through BaseActivity.redirectTo. Store's biller must be set before this
 * screen starts, because initView dereferences it straight away.
 */
package ma.s2m.egate.agent.activities.card;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.model.Biller;
import ma.s2m.egate.agent.model.Store;

public class BillerActivity extends BaseActivity {
    /**
     * Filled from Store in initView. No other code shown writes it.
     */
    private Biller biller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

    }

    /**
     * setContentView must run before the findViewById calls, or the lookups return null. The
     * biller is read first so that it is in hand before any view is filled.
     */
    void initView() {

        biller = Store.getInstance().biller;
        setContentView(R.layout.activity_biller);
        setupToolbar();
        setTitle(R.string.billers_nav);

        TextView e_name = (TextView) findViewById(R.id.card_name);
        TextView e_number = (TextView) findViewById(R.id.card_number);
        ImageView i_status = (ImageView) findViewById(R.id.card_status);
        TextView e_status = (TextView) findViewById(R.id.card_status_txt);
        ImageView i_type = (ImageView) findViewById(R.id.card_type);
        TextView e_type = (TextView) findViewById(R.id.card_type_txt);
        TextView e_expiry = (TextView) findViewById(R.id.card_expiry);
        TextView e_renew = (TextView) findViewById(R.id.card_renew);
        TextView e_opposed = (TextView) findViewById(R.id.card_opposed);
        TextView e_action_1 = (TextView) findViewById(R.id.card_action_1);
        TextView e_action_2 = (TextView) findViewById(R.id.card_action_2);
        TextView e_action_3 = (TextView) findViewById(R.id.card_action_3);
        TextView e_action_4 = (TextView) findViewById(R.id.card_action_4);

        e_name.setText(biller.name);
        e_number.setText(biller.id);

    }


    public void onClick(View v) {


    }


    /**
     * Returns true only for toolbar_menu_1 to mark the event as handled. Every other item is
     * passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.toolbar_menu_1) {
            redirectTo(BillerBillsActivity.class);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
