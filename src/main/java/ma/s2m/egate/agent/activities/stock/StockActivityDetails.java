/*
 * Shows every field of the stock item chosen on the list screen, read from
 * Store.getInstance().selectStock, so that selection must be set before this screen opens.
 */
package ma.s2m.egate.agent.activities.stock;

import android.os.Bundle;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.model.Stock;
import ma.s2m.egate.agent.model.Store;

public class StockActivityDetails extends BaseActivity {

    private Stock model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

    }

    void initView() {
        model = Store.getInstance().selectStock;

        setContentView(R.layout.stock_details);
        setupToolbar();
        setTitle(R.string.btnstock);

        TextView billerId = (TextView) findViewById(R.id.t1);
        TextView billerName = (TextView) findViewById(R.id.t2);
        TextView productId = (TextView) findViewById(R.id.t3);
        TextView denomination = (TextView) findViewById(R.id.t4);
        TextView value = (TextView) findViewById(R.id.t5);
        TextView currency = (TextView) findViewById(R.id.t6);
        TextView quantity = (TextView) findViewById(R.id.t7);
        TextView total = (TextView) findViewById(R.id.t8);

        billerId.setText(model.biller.bil_iden);
        billerName.setText(model.biller.bil_corp_name);
        productId.setText(model.vpr_iden);
        denomination.setText(model.vpr_denom);
        // Numeric fields are parsed before display, so a value such as "007" shows as "7", and a
        // non-numeric value throws.
        value.setText(Integer.parseInt(model.vpr_value) + "");
        currency.setText(model.cur_alph_code);
        quantity.setText(Integer.parseInt(model.qte) + "");
        // The total is read as a double, so "150" shows as "150.0".
        total.setText(Double.parseDouble(model.total) + "");
    }

}
