/*
 * Serves as the agent's home dashboard. It inflates the accounts layout into the inherited content
 * container, greets the user from the User singleton, and greys out shortcut icons whose codes
 * appear in the user's params list. Taps on footer buttons and shortcut icons go through onClick,
 * which opens the matching screen; the QR entries also check the user's qrcode flag first.
 * Pressing back closes the drawer, or on a second press within three seconds asks whether to log
 * out. When Wallet4Activity.reloadAcc is set at creation, getCards sends a wallet-card request,
 * and doSuccess parses the reply with that same service unless logout has started.
 */
package ma.s2m.egate.agent.activities.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;

import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.account.AccountActivity;
import ma.s2m.egate.agent.activities.base.NavigationActivity;
import ma.s2m.egate.agent.activities.card.CardsActivity;
import ma.s2m.egate.agent.activities.ecommerceCrd.EcommerceCard;
import ma.s2m.egate.agent.activities.global.AlertsActivity;
import ma.s2m.egate.agent.activities.global.NewsActivity;
import ma.s2m.egate.agent.activities.linkCard.linkcard_custinfo;
import ma.s2m.egate.agent.activities.offline.ContactFeedbackActivity;
import ma.s2m.egate.agent.activities.payment.BillPayment1Activity;
import ma.s2m.egate.agent.activities.payment.CashIn0Activity;
import ma.s2m.egate.agent.activities.payment.CashOut0Activity;
import ma.s2m.egate.agent.activities.payment.Etopup1Activity;
import ma.s2m.egate.agent.activities.payment.Evoucher1Activity;
import ma.s2m.egate.agent.activities.profile.ProfileActivity;
import ma.s2m.egate.agent.activities.qrcode.QRCodePayment1Activity;
import ma.s2m.egate.agent.activities.qrcode.QRCodeStickerActivity;
import ma.s2m.egate.agent.activities.renewCard.RenewCardActivity;
import ma.s2m.egate.agent.activities.transfer.TransferInitActivity;
import ma.s2m.egate.agent.activities.wallet.Wallet1Activity;
import ma.s2m.egate.agent.activities.wallet.Wallet4Activity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.NewCard;
import ma.s2m.egate.agent.model.Params;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.AccountsService;
import ma.s2m.egate.agent.service.GlobalService;

public class homeActivity extends NavigationActivity implements AdapterView.OnItemClickListener {
    ImageView img_bills,img_cards,img_topup,img_transfer;
    ImageView img_h_bills,img_h_card_virtual,img_h_cash_in,img_h_cash_out, img_h_etopup
                ,img_h_evoucher,img_h_my_account,img_h_new_card,img_h_my_agents, img_h_transfer;
    /**
     * Stays null until getCards creates it. doSuccess calls parsWalletsAcc on it, so a response is
     * only expected after getCards has run.
     */
    AccountsService service = null;
    /**
     * Set to true for three seconds after a first back press. A back press while it is true opens
     * the logout dialog instead of showing the toast again.
     */
    boolean confirmExit = false;
    /**
     * Picks the destination by view id. Footer 1 (the current tab) and the my-agents icon do
     * nothing. Both bill icons open the same screen, but img_h_transfer opens Wallet1Activity
     * while img_transfer opens TransferInitActivity. Icons disabled in initView do not deliver
     * clicks, so their cases are not reached for those users.
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_footer_1: // dashboard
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
            case R.id.img_cards:
                redirectTo(CardsActivity.class);
                break;
            case R.id.img_transfer:
                redirectTo(TransferInitActivity.class);
                break;
            case R.id.img_bills:
                redirectTo(BillPayment1Activity.class);
                break;
            case R.id.img_topup:
                redirectTo(Etopup1Activity.class);
                break;
            case R.id.img_h_transfer:
                redirectTo(Wallet1Activity.class);
                break;
            case R.id.img_h_bills:
                redirectTo(BillPayment1Activity.class);
                break;
            case R.id.img_h_etopup:
                redirectTo(Etopup1Activity.class);
                break;
            case R.id.img_h_card_virtual:
                redirectTo(EcommerceCard.class);
                break;
            case R.id.img_h_cash_out:
                redirectTo(CashOut0Activity.class);
                break;
            case R.id.img_h_evoucher:
                redirectTo(Evoucher1Activity.class);
                break;
            case R.id.img_h_my_account:
                redirectTo(ProfileActivity.class);
                break;
            case R.id.img_h_new_card:
                redirectTo(linkcard_custinfo.class);
                break;
            case R.id.img_h_renewal_card:
                redirectTo(RenewCardActivity.class);
                break;
            case R.id.img_h_my_agents:
                break;
            case R.id.img_h_cash_in:
                redirectTo(CashIn0Activity.class);
                break;
            case R.id.img_qr_payment:
                // The flag is compared to "Y" ignoring case, so "y" also grants access. Any other
                // value, such as "N", shows the forbidden dialog instead of opening the QR screen.
                if(User.getInstance().qrcode.equalsIgnoreCase("Y"))
                    redirectTo(QRCodePayment1Activity.class);
                else
                    qrForbiden();
                break;
            case R.id.img_qr_sticker:
                if(User.getInstance().qrcode.equalsIgnoreCase("Y"))
                    redirectTo(QRCodeStickerActivity.class);
                else
                    qrForbiden();
                break;
        }
    }


    /**
     * Base setup runs before initView, which inflates into the inherited mContent container.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // reloadAcc is a static flag read only here at creation. When it is true, a wallet-card
        // request is sent, and its reply is handled in doSuccess.
        if(Wallet4Activity.reloadAcc)
            getCards();
    }

    public void initView() {


        TextView tv_last_connection, tv_cardholder_name;
        LinearLayout btn_dashboard;
        ImageView imageView; //To set tab 1

        setTitle(R.string.home_nav);
        // The screen layout is inflated into mContent rather than set as the content view, so the
        // navigation layout around it stays in place.
        getLayoutInflater().inflate(R.layout.activity_accounts, mContent);
        tv_last_connection = (TextView) findViewById(R.id.tv_last_connection);
        tv_cardholder_name = (TextView) findViewById(R.id.tv_cardholder_name);
        img_cards = (ImageView) findViewById(R.id.img_cards);
        img_transfer = (ImageView) findViewById(R.id.img_transfer);
        img_bills = (ImageView) findViewById(R.id.img_bills);
        img_topup = (ImageView) findViewById(R.id.img_topup);


        // Both texts are built once, from whatever the User singleton holds when the screen is
        // created; they are not refreshed later.
        tv_last_connection.setText(getString(R.string.last_connection) + ":" + User.getInstance().lastConnection);
        tv_cardholder_name.setText(getString(R.string.hello) + " " + User.getInstance().name);



// set the dashboard as current tab home.
        btn_dashboard = (LinearLayout) findViewById(R.id.btn_footer_1);
        // The footer's home icon is switched to the home_n drawable to mark the dashboard as the
        // current tab.
        imageView = (ImageView) findViewById(R.id.imageView1);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.home_n));

        img_h_transfer = (ImageView) findViewById(R.id.img_h_transfer);
        img_h_bills = (ImageView) findViewById(R.id.img_h_bills);
        img_h_etopup = (ImageView) findViewById(R.id.img_h_etopup);
        img_h_card_virtual = (ImageView) findViewById(R.id.img_h_card_virtual);
        img_h_cash_out = (ImageView) findViewById(R.id.img_h_cash_out);
        img_h_evoucher = (ImageView) findViewById(R.id.img_h_evoucher);
        img_h_my_account = (ImageView) findViewById(R.id.img_h_my_account);
        img_h_new_card = (ImageView) findViewById(R.id.img_h_new_card);
        img_h_my_agents = (ImageView) findViewById(R.id.img_h_my_agents);
        img_h_cash_in = (ImageView) findViewById(R.id.img_h_cash_in);
        // disable the shortcuts whose transaction types are listed in the user's params
        for(Params p :User.getInstance().paramsList) {
            // Each matching code disables one icon, and both "543" and "544" disable bills.
            // Duplicate entries are harmless because setEnabled(false) can be applied again. Codes
            // not listed here leave icons untouched, and an empty params list leaves every icon
            // enabled.
            switch (p.mti) {
                case "551":img_h_etopup.setEnabled(false);break;
                case "592":img_h_card_virtual.setEnabled(false);break;
                case "561":img_h_evoucher.setEnabled(false);break;
                case "575":img_h_new_card.setEnabled(false);break;
                case "543":img_h_bills.setEnabled(false);break;
                case "544":img_h_bills.setEnabled(false);break;
                case "581":img_h_cash_in.setEnabled(false);break;
                case "582":img_h_cash_out.setEnabled(false);break;
            }
        }

        // Active or inactive images follow the enabled state just set by the loop, so this block
        // must come after it. Transfer, my account and my agents are not restyled here and keep
        // the images from the layout.
        if(img_h_bills.isEnabled())
            img_h_bills.setImageDrawable(getResources().getDrawable(R.drawable.h_bills_active));
        else
            img_h_bills.setImageDrawable(getResources().getDrawable(R.drawable.h_bills_inactive));
        if(img_h_card_virtual.isEnabled())
            img_h_card_virtual.setImageDrawable(getResources().getDrawable(R.drawable.h_card_virtual_active));
        else
            img_h_card_virtual.setImageDrawable(getResources().getDrawable(R.drawable.h_card_virtual_inactive));
        if(img_h_cash_in.isEnabled())
            img_h_cash_in.setImageDrawable(getResources().getDrawable(R.drawable.h_cash_in_active));
        else
            img_h_cash_in.setImageDrawable(getResources().getDrawable(R.drawable.h_cash_in_inactive));
        if(img_h_etopup.isEnabled())
            img_h_etopup.setImageDrawable(getResources().getDrawable(R.drawable.h_etopup_active));
        else
            img_h_etopup.setImageDrawable(getResources().getDrawable(R.drawable.h_etopup_inactive));
        if(img_h_cash_out.isEnabled())
            img_h_cash_out.setImageDrawable(getResources().getDrawable(R.drawable.h_cash_out_active));
        else
            img_h_cash_out.setImageDrawable(getResources().getDrawable(R.drawable.h_cash_out_inactive));
        if(img_h_evoucher.isEnabled())
            img_h_evoucher.setImageDrawable(getResources().getDrawable(R.drawable.h_evoucher_active));
        else
            img_h_evoucher.setImageDrawable(getResources().getDrawable(R.drawable.h_evoucher_inactive));
        if(img_h_new_card.isEnabled())
            img_h_new_card.setImageDrawable(getResources().getDrawable(R.drawable.h_new_card_active));
        else
            img_h_new_card.setImageDrawable(getResources().getDrawable(R.drawable.h_new_card_inactive));

    }

    /**
     * The first toolbar item is consumed with no action; every other item is passed to the base
     * class.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.toolbar_menu_1) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }





    //just close the drawer or ask for logout
    @Override
    public void onBackPressed() {
        // An open drawer takes priority: the first back press only closes it and does not count
        // toward logout.
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else {
            if(confirmExit) {
                // Reached only on a second back press within three seconds of the first, outside
                // the drawer. The dialog is the only route to logout from this screen; cancel just
                // dismisses it.
                new AlertDialog.Builder(this)
                        .setTitle("Logout")
                        .setMessage(getResources().getString(R.string.deconect))
                        .setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The server logout runs before User.destroy because it reads the
                                // phone number from the singleton that destroy clears.
                                GlobalService service = new GlobalService(homeActivity.this);
                                service.logout(User.getInstance().phone);
                                User.destroy();
                                // Marks the logout so that a wallet reply arriving late is skipped
                                // in doSuccess instead of parsed after the user data is gone.
                                isLogout = true;
                                getApp().logout();
                            }

                        })
                        .setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                        .show();
            }
            else {
                // A first press only warns and arms confirmExit. For example, with presses at 0 s,
                // 2 s and 5 s: the first shows the toast, the second opens the dialog, and by 5 s
                // the flag has been cleared, so that press shows the toast again.
                Toast.makeText(this, getResources().getString(R.string.home_logout_warning), Toast.LENGTH_SHORT).show();
                confirmExit = true;
                // new Handler() binds to the looper of the calling thread, here the UI thread, so
                // the reset runs there 3000 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        confirmExit = false;
                    }
                }, 3 * 1000);
            }
        }
    }


    /**
     * A fresh AccountsService is created with this activity for every call, replacing any earlier
     * one. Its reply then arrives in doSuccess, which parses it with this same instance.
     */
    void getCards(){
        service = new AccountsService(this);
        service.getWalletCards();
    }

    /**
     * Inner adapter that shows NewCard items: name on card, status date, account program id,
     * product name and a status icon.
     */
    public class CardNewListAdapter extends ArrayAdapter<NewCard> {
        CardNewListAdapter(Context context, List<NewCard> items) {
            super(context, 0, items);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View v = convertView;

            // Recycled rows are reused as they are; only a missing view is inflated, with no
            // parent, and then filled below.
            if (convertView == null) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.list_new_application_cards_item, null);
            }

            ImageView status = (ImageView) v.findViewById(R.id.new_card_status);
            TextView status_date = (TextView) v.findViewById(R.id.tv_status_date);
            TextView card_product = (TextView) v.findViewById(R.id.tv_card_product);
            TextView name_on_card = (TextView) v.findViewById(R.id.tv_name_on_card);
            TextView card_application_id = (TextView) v.findViewById(R.id.tv_card_application_ID);

            NewCard item = getItem(position);
            // A null item leaves whatever the inflated or recycled row already shows.
            if (item != null) {
                name_on_card.setText(item.nameToBePrinted);
                status_date.setText(item.statusDate);
                card_application_id.setText(item.accountProgram.id);
                card_product.setText(item.cardProduct.name);
                // Status strings "1" to "7" each choose the matching application_status image. Any
                // other value leaves the icon as it was in the inflated or recycled view.
                switch (item.status) {
                    case "1" :status.setImageDrawable(getResources().getDrawable(R.drawable.application_status_1));break;
                    case "2" :status.setImageDrawable(getResources().getDrawable(R.drawable.application_status_2));break;
                    case "3" :status.setImageDrawable(getResources().getDrawable(R.drawable.application_status_3));break;
                    case "4" :status.setImageDrawable(getResources().getDrawable(R.drawable.application_status_4));break;
                    case "5" :status.setImageDrawable(getResources().getDrawable(R.drawable.application_status_5));break;
                    case "6" :status.setImageDrawable(getResources().getDrawable(R.drawable.application_status_6));break;
                    case "7" :status.setImageDrawable(getResources().getDrawable(R.drawable.application_status_7));break;
                }
            }
            return v;
        }
    }

    /**
     * Informs the user that QR features are not allowed for this account. The OK button only
     * cancels the dialog; the user stays on the home screen.
     */
    public void qrForbiden(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.msg_info);
        builder.setMessage(getResources().getString(R.string.qr_forbiden))
                .setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void doSuccess(String response, String tag) {
        // The tag is not checked, so every successful reply passed here is treated as a
        // wallet-accounts response while no logout is in progress.
        if(!isLogout)
            service.parsWalletsAcc(response);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is used as an index into User's cardNewList, so the list bound to
        // the clicked view must be that same list in the same order. The chosen card is stored in
        // the Store singleton, where the next screen can find it.
        Store.getInstance().newCard = User.getInstance().cardNewList.get(position);
        redirectTo(AccountActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen comes to the foreground, not only on creation, so the global
        // online flag is set again after returning from other screens.
        Global.isOnline = true;
    }
}
