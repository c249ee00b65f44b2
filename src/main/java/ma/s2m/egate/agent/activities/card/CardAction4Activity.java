/*
 * Final step of a card flow: it shows a summary and a done button that leads back to the card
 * list. The title comes from the NAV_EXTRA_PARAM extra, and the same text decides the content. For
 * the my-cards title it fills six fields from Store.newCard; for any other title it hides five
 * layout rows. Back presses are ignored and the up arrow is hidden, so btn_done is the way out.
 */
package ma.s2m.egate.agent.activities.card;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Store;

public class CardAction4Activity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        setContentView(R.layout.activity_card_action_4);
        setupToolbar();
        String navTitle = getIntent().getStringExtra(Global.NAV_EXTRA_PARAM);
        setTitle(getIntent().getStringExtra(Global.NAV_EXTRA_PARAM));
        // Step 4 of 4, marked as done.
        setStepsHeader(4,4,getString(R.string.msg_step_done));
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        TextView tv_model_card_product = findViewById(R.id.tv_model_card_product);
        TextView tv_model_account_program = findViewById(R.id.tv_model_account_program);
        TextView tv_model_name_to_be_printed = findViewById(R.id.tv_model_name_to_be_printed);
        TextView tv_model_card_type = findViewById(R.id.tv_model_card_type);
        TextView tv_model_default_topup_amount = findViewById(R.id.tv_model_default_topup_amount);
        TextView tv_model_default_currency = findViewById(R.id.tv_model_default_currency);

        // Compares against the localized nav_item_my_cards string, so the caller must pass exactly
        // that text to get the card summary.
        if(navTitle.equals(getString(R.string.nav_item_my_cards))){
            tv_model_card_product.setText(Store.getInstance().newCard.cardProduct.name);
            tv_model_account_program.setText(Store.getInstance().newCard.accountProgram.label);
            tv_model_name_to_be_printed.setText(Store.getInstance().newCard.nameToBePrinted);
            tv_model_card_type.setText(Store.getInstance().newCard.cardTypeName);
            tv_model_default_topup_amount.setText(Store.getInstance().newCard.defaultTopUpAmount.toString());
            tv_model_default_currency.setText(Store.getInstance().newCard.defaultTopUpCurrency);
        }
        else{
            ((LinearLayout) findViewById(R.id.layout1)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.layout4)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.layout45)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.layout3)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.layout50)).setVisibility(View.GONE);
        }


    }

    public void onClick(View v) {
        int clickedId = v.getId();

        switch (clickedId) {
            case R.id.btn_done:
                redirectTo(CardsActivity.class, true);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so this screen puts no entries in the toolbar menu.
        return true;
    }

    @Override
    public void onBackPressed() {

    }
}
