/*
 * Home screen of the navigation shell; lists card applications and reloads them on start, on
 * pull-to-refresh and from the first toolbar menu item. Each load goes through getCardsNewList,
 * which asks a fresh AccountsService for the list. doSuccess parses the reply into User's
 * cardNewList, copies it into the adapter and stops the refresh spinner. Tapping a row puts that
 * card in Store's newCard and opens AccountActivity, which reads it from there. Footer buttons
 * open other screens, and back needs two presses within three seconds to log out.
 */
package ma.s2m.egate.agent.activities.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.NavigationActivity;
import ma.s2m.egate.agent.activities.global.AlertsActivity;
import ma.s2m.egate.agent.activities.global.NewsActivity;
import ma.s2m.egate.agent.activities.offline.ContactFeedbackActivity;
import ma.s2m.egate.agent.model.NewCard;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.AccountsService;

public class CardsNewActivity extends NavigationActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    /*
     * Les services
     */
    AccountsService service = null;

    /*
     * Les adapteurs
     */
    CardNewListAdapter adapter;




    /*
     * Les vues
     */
    ListView listView;
    /**
     * The pull to refresh around listView; doSuccess stops its spinner.
     */
    SwipeRefreshLayout swipeLayout;

    /*
     * Les paramètres
     */
    boolean confirmExit = false;


    /*
     * Chargement de la liste des demandes de cartes
     */
    void getCardsNewList() {
        // A new service is built on every load, replacing the one doSuccess parses with.
        service = new AccountsService(this);
        service.getRequestCardsListe();

    }


    /*
     * Cycle de vie
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        getCardsNewList();
    }


    /*
     * Initialisations
     */
    public void initView() {
        setTitle(R.string.home_nav);
        // The layout is inflated into NavigationActivity's mContent container rather than set as
        // the whole content view.
        getLayoutInflater().inflate(R.layout.activity_accounts, mContent);

        // Footer button 1 stands for this screen, so it gets the color_4 highlight and onClick has
        // no case for it.
        LinearLayout btnFooterCards = (LinearLayout) findViewById(R.id.btn_footer_1);
        btnFooterCards.setBackgroundColor(getResources().getColor(R.color.color_4));

        // When isJoin is true, the fourth action swaps to the success1 icon and the
        // validate-transactions message.
        if (User.getInstance().isJoin()) {
            ImageView imageView4 = (ImageView) findViewById(R.id.imageView4);
            TextView action4 = (TextView) findViewById(R.id.action4_txt);

            imageView4.setImageDrawable(getResources().getDrawable(R.drawable.success1));
            action4.setText(getText(R.string.msg_validate_transactions));
        }

        // The card applications list, shown only here; the home screen keeps it hidden.
        listView = (ListView) findViewById(R.id.list_cards_new);
        // The adapter starts on its own empty list, not on User's cardNewList; doSuccess copies
        // the parsed cards into it.
        adapter = new CardNewListAdapter(this, new ArrayList<NewCard>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_cards_new);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setVisibility(View.VISIBLE);
    }




    /*
     *  Les menus
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.toolbar_menu_1) {
            // Runs the same reload as pull-to-refresh; every other menu item goes to the
            // superclass.
            getCardsNewList();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /*
     * Les écouteurs
    * Menu Footer
    */
    public void onClick(View v) {
        // btn_footer_1 and any other view ids match no case and do nothing.
        switch (v.getId()) {
            case R.id.btn_footer_2:
                redirectTo(NewsActivity.class);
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
    public void onBackPressed() {
        // Back pour le drawer
        if(mDrawer.isDrawerOpen(Gravity.START)){
            // An open drawer takes the back press, so that press never counts toward the exit
            // confirmation.
            mDrawer.closeDrawer(Gravity.START);
            return;
        }

        // Two presses within three seconds log out. A press at 0 s arms confirmExit and shows the
        // warning, and a press at 2 s destroys the User and logs out. A press at 4 s finds the
        // flag already reset and only warns again.
        if (confirmExit) {
            User.destroy();
            getApp().logout();
        } else {
            Toast.makeText(this, getResources().getString(R.string.home_logout_warning), Toast.LENGTH_SHORT).show();
            confirmExit = true;
            // The Handler is bound to the calling thread's looper and resets the flag after 3 *
            // 1000 = 3000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    confirmExit = false;
                }
            }, 3 * 1000);
        }
    }


    /**
     * Consulté avec succès
     * @param reponse
     *          Réponse du service
     * @param typeRequete
     *          Type de requête
     */
    @Override
    public void doSuccess(String reponse, String typeRequete){
        // typeRequete is ignored, so every successful reply is parsed as the card applications
        // list.
        service.parseCardsNew(reponse);
        adapter.clear();
        adapter.addAll(User.getInstance().cardNewList);

        // The spinner is stopped only when it is showing; loads started from onCreate or the menu
        // never set it.
        if (swipeLayout.isRefreshing())
            swipeLayout.setRefreshing(false);
    }


    /*
     * Rafraichi listview
     */
    @Override
    public void onRefresh(){ getCardsNewList(); }


    /*
     * Les adapteurs
     */
    public class CardNewListAdapter extends ArrayAdapter<NewCard> {
        CardNewListAdapter(Context context, List<NewCard> cards) {
            // Resource id 0 is passed because getView inflates list_new_application_cards_item
            // itself.
            super(context, 0, cards);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {

            View v = convertView;
            if (v == null) {
                LayoutInflater vi = LayoutInflater.from(getContext());
                v = vi.inflate(R.layout.list_new_application_cards_item, null);
            }
            /* └> Init Variables */
            ImageView imageStatus = (ImageView) v.findViewById(R.id.new_card_status);
            TextView titulaire = (TextView) v.findViewById(R.id.tv_status_date);
            TextView cardNumber = (TextView) v.findViewById(R.id.tv_card_product);
            TextView cardProduct = (TextView) v.findViewById(R.id.tv_name_on_card);
            TextView cardApplicationID = (TextView) v.findViewById(R.id.tv_card_application_ID);
            /* └> Lecture des propriétés */
            NewCard p = getItem(position);
            if (p != null) {
                // By id, tv_name_on_card gets nameToBePrinted and tv_status_date gets statusDate.
                // tv_card_application_ID gets the account program id, and tv_card_product gets the
                // product name.
                cardProduct.setText(p.nameToBePrinted);
                titulaire.setText(p.statusDate);
                cardApplicationID.setText(p.accountProgram.id);
                cardNumber.setText(p.cardProduct.name);


                /* └> Status image */
                switch (p.status){
                    // Codes "1" to "7" pick application_status_1 to application_status_7, and any
                    // other code leaves the image as it is. A null status throws, because a switch
                    // on a null String raises NullPointerException.
                    case "1":
                        imageStatus.setImageDrawable(getResources().getDrawable(R.drawable.application_status_1));
                        break;

                    case "2":
                        imageStatus.setImageDrawable(getResources().getDrawable(R.drawable.application_status_2));
                        break;

                    case "3":
                        imageStatus.setImageDrawable(getResources().getDrawable(R.drawable.application_status_3));
                        break;

                    case "4":
                        imageStatus.setImageDrawable(getResources().getDrawable(R.drawable.application_status_4));
                        break;

                    case "5":
                        imageStatus.setImageDrawable(getResources().getDrawable(R.drawable.application_status_5));
                        break;

                    case "6":
                        imageStatus.setImageDrawable(getResources().getDrawable(R.drawable.application_status_6));
                        break;

                    case "7":
                        imageStatus.setImageDrawable(getResources().getDrawable(R.drawable.application_status_7));
                        break;
                }
            }

            return v;
        }
    }


    /*
     * Actions dirigés on clic
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes User's cardNewList directly, which lines up because doSuccess copies
        // that list into the adapter in order.
        Store.getInstance().newCard = User.getInstance().cardNewList.get(position);
        redirectTo(AccountActivity.class);
    }
}
