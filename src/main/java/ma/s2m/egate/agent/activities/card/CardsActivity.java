/*
 * Shows the user's cards as a list inside the navigation layout, and lets the user open a card,
 * start adding a new card, or jump to the footer screens. onCreate binds the list to
 * User.getInstance().egateCards and then asks AccountsService for the cards. The reply arrives in
 * doSuccess, which parses it through the same service and refills the adapter from the user's card
 * list. Tapping a row puts that card into the shared Store singleton before CardActivity opens.
 * CardListAdapter draws each row with the masked number, the expiry, a colored balance and a
 * status icon.
 */
package ma.s2m.egate.agent.activities.card;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.base.NavigationActivity;
import ma.s2m.egate.agent.activities.global.AlertsActivity;
import ma.s2m.egate.agent.activities.global.NewsActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.activities.offline.ContactFeedbackActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.EgateCard;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.AccountsService;

public class CardsActivity extends NavigationActivity implements AdapterView.OnItemClickListener {

    /**
     * Set in getCards and reused by doSuccess to parse the reply, so doSuccess depends on getCards
     * having run first.
     */
    AccountsService service = null;
    CardListAdapter adapter;
    ListView listView;
    boolean confirmExit = false;

    /**
     * Each footer button opens one top-level screen; any other view id does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_footer_1:
                redirectTo(homeActivity.class);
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


            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built first so the adapter exists before the card request can call back into
        // doSuccess.
        initView();
        getCards();
    }

    void getCards(){
        service = new AccountsService(this);
        service.getCards();
    }

    public void initView()
    {
        setTitle(R.string.nav_item_my_cards);
        getLayoutInflater().inflate(R.layout.activity_cards, mContent);

        // The adapter starts from whatever cards User already holds, so those rows show until the
        // reply is parsed.
        adapter = new CardListAdapter(this, User.getInstance().egateCards);

        listView = (ListView) findViewById(R.id.egateCards);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        ((ImageView)findViewById(R.id.imageView1)).setImageDrawable(getResources().getDrawable(R.drawable.home_n));

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Only the first toolbar action is handled here and it starts card creation; every other
        // item goes to the base class.
        if (id == R.id.toolbar_menu_1) {
            redirectTo(CardNewCreateActivity.class);
            return true;
        }

        return super.onOptionsItemSelected(item);

    }


    @Override
    public void onBackPressed()
    {
        // Back always leads to the home screen, not to the previous activity.
        redirectTo(homeActivity.class, true);
    }

    @Override
    public void doSuccess(String response, String action) {
        // Every reply is treated as a card list; the action argument is not checked.
        service.parseCards(response);
        adapter.clear();
        adapter.addAll(User.getInstance().egateCards);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // position is used as an index into the user's card list, which matches the row only while
        // the adapter shows that list in the same order.
        Store.getInstance().egateCard= User.getInstance().egateCards.get(position);
        redirectTo(CardActivity.class);
    }


    /**
     * Fills a list_card_item row for each card and reuses a recycled row when the list offers one.
     */
    public class CardListAdapter extends ArrayAdapter<EgateCard> {

        CardListAdapter(Context context, List<EgateCard> cards) {
            super(context, 0, cards );
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_card_item, null);
            }

            TextView cardName = (TextView) convertView.findViewById(R.id.card_name);
            TextView cardNumber = (TextView) convertView.findViewById(R.id.card_number);
            ImageView cardStatus = (ImageView) convertView.findViewById(R.id.card_status);
            TextView cardExpYear =  (TextView) convertView.findViewById(R.id.card_expiry_date);
            TextView cardBalance =  (TextView) convertView.findViewById(R.id.card_balance);
            ImageView cardType = (ImageView) convertView.findViewById(R.id.card_type);

            EgateCard card = getItem(position);
            if (card!=null)
            {
                cardName.setText(card.bankCard.getCardHolderName());
                cardNumber.setText(BaseActivity.maskNumber(card.bankCard.getAccountNumber(), Global.maskPAN));

                // Expiry is shown as a two-digit month and a two-digit year joined by a slash.
                SimpleDateFormat sdf = new SimpleDateFormat("MM/yy");
                String expDate = sdf.format(card.bankCard.getExpirationDateAsDate());

                cardExpYear.setText(expDate);

                cardBalance.setText(card.mBalance.toString());
                // A negative balance uses the primary color and any other balance is green; a
                // blocked card overrides this color below.
                if(card.mBalance.isNegative())
                    cardBalance.setTextColor(getResources().getColor(R.color.colorPrimary));
                else
                    cardBalance.setTextColor(getResources().getColor(R.color.color_green));

                // Icon priority runs default, then active, then blocked. A default card shows the
                // star even if it is also blocked, and a card with none of these states shows the
                // wait icon.
                if(card.asDefault){ cardStatus.setImageDrawable(getResources().getDrawable(R.drawable.star)); }
                else if(card.isActive()){ cardStatus.setImageDrawable(getResources().getDrawable(R.drawable.ok)); }
                else if(card.isBlock())
                {
                    cardStatus.setImageDrawable(getResources().getDrawable(R.drawable.none));
                    // A blocked card gives its name, number and balance the expiry field's default
                    // text color, which replaces the balance color set above.
                    cardName.setTextColor(cardExpYear.getTextColors().getDefaultColor());
                    cardNumber.setTextColor(cardExpYear.getTextColors().getDefaultColor());
                    cardBalance.setTextColor(cardExpYear.getTextColors().getDefaultColor());
                }
                else
                    cardStatus.setImageDrawable(getResources().getDrawable(R.drawable.wait));
            }
            return convertView;
        }
    }
}
