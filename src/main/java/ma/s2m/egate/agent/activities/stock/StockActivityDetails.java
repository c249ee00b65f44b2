package ma.s2m.egate.agent.activities.stock;

import android.os.Bundle;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.model.Stock;
import ma.s2m.egate.agent.model.Store;

/**
 * Shows the Stock that StockActivity put in Store.selectStock. It must be opened only after an
 * item has been selected there.
 */
public class StockActivityDetails extends BaseActivity {

    private Stock model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

    }

    void initView() {
        // If nothing was selected, selectStock is null and the setText calls below will throw.
        model = Store.getInstance().selectStock;

        setContentView(R.layout.stock_details);
        setupToolbar();
        setTitle(R.string.btnstock);

        TextView F1 = (TextView) findViewById(R.id.t1);
        TextView F2 = (TextView) findViewById(R.id.t2);
        TextView F3 = (TextView) findViewById(R.id.t3);
        TextView F4 = (TextView) findViewById(R.id.t4);
        TextView F5 = (TextView) findViewById(R.id.t5);
        TextView F6 = (TextView) findViewById(R.id.t6);
        TextView F7 = (TextView) findViewById(R.id.t7);
        TextView F8 = (TextView) findViewById(R.id.t8);

        F1.setText(model.biller.bil_iden);
        F2.setText(model.biller.bil_corp_name);
        F3.setText(model.vpr_iden);
        F4.setText(model.vpr_denom);
        // Parsing vpr_value and qte as int, and total as double, normalises the display (for
        // example "05" becomes 5). Non-numeric text throws instead.
        F5.setText(Integer.parseInt(model.vpr_value) + "");
        F6.setText(model.cur_alph_code);
        F7.setText(Integer.parseInt(model.qte) + "");
        F8.setText(Double.parseDouble(model.total) + "");
    }

}
