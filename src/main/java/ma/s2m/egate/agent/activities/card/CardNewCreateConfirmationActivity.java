/*
 * Second of four steps in creating a new card. It shows read-only the product, program, name, card
 * type, top-up amount and currency saved in Store.newCard by the first step. Confirm opens
 * PinActivity, passing on the navigation extra and naming the operation "create_new_card"; Cancel
 * returns to the previous screen.
 */
package ma.s2m.egate.agent.activities.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.global.PinActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Store;

public class CardNewCreateConfirmationActivity extends BaseActivity {

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                gotoNextStep();
                break;
            case R.id.btn_cancel:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    public void initView() {
        setContentView(R.layout.activity_card_create_new_card_confirmation);
        setupToolbar();
        setTitle(R.string.nav_item_create_new_card);
        setStepsHeader(4, 2, getString(R.string.msg_step_confirmation));

        TextView cardProduct = (TextView) findViewById(R.id.tv_model_card_product);
        TextView accountProgram = (TextView) findViewById(R.id.tv_model_account_program);
        TextView nameToBePrinted = (TextView) findViewById(R.id.tv_model_name_to_be_printed);
        TextView cardType = (TextView) findViewById(R.id.tv_model_card_type);
        TextView defaultTopUpAmount = (TextView) findViewById(R.id.tv_model_default_topup_amount);
        TextView currencyCode = (TextView) findViewById(R.id.tv_model_default_currency);

        // Assumes the previous step has set the product, the account program and the top-up
        // amount, since each one is dereferenced here.
        cardProduct.setText(Store.getInstance().newCard.cardProduct.name);
        accountProgram.setText(Store.getInstance().newCard.accountProgram.label);
        nameToBePrinted.setText(Store.getInstance().newCard.nameToBePrinted);
        cardType.setText(Store.getInstance().newCard.cardTypeName);
        defaultTopUpAmount.setText(Store.getInstance().newCard.defaultTopUpAmount.toString());
        currencyCode.setText(Store.getInstance().newCard.defaultTopUpCurrency);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Copies NAV_EXTRA_PARAM from the intent that opened this screen, so the value reaches the PIN
     * screen unchanged.
     */
    public void gotoNextStep() {
        Intent in = new Intent(this, PinActivity.class);
        in.putExtra(Global.NAV_EXTRA_PARAM, getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
        in.putExtra(Global.SERVICE_EXTRA_PARAM, "create_new_card");
        startActivity(in);
    }
}
