/*
 * Runs a support screen: it loads a list of contacts, lets the user pick one as recipient, then
 * call it, write to it through a mail app, or send a star rating. The contact request from
 * onCreate and the feedback request from rate() both answer in doSuccess, which tells them apart
 * using action and service.isContactInfo. toContact is set first from the contact reply, then from
 * openDialogFrom, and is the target of call and sendEmail. The layout and the toolbar Up handling
 * depend on whether the user is logged in.
 */
package ma.s2m.egate.agent.activities.offline;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.ArrayList;
import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.NavigationActivity;
import ma.s2m.egate.agent.activities.global.AlertsActivity;
import ma.s2m.egate.agent.activities.global.NewsActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.model.Contact;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.GlobalService;

public class ContactFeedbackActivity extends NavigationActivity implements Validator.ValidationListener {

    /**
     * Replaced for each request. doSuccess also uses it to classify and parse the reply, so it is
     * the instance that sent the latest request.
     */
    private GlobalService service;

    /**
     * Shows the chosen contact's name and opens the picker when tapped; it has no validation rule.
     */
    private EditText contact;
    /**
     * Filled from toContact but still editable; the Validator checks it as an e-mail address
     * before sendEmail can run.
     */
    @Email
    private EditText email;
    /**
     * Subject and message must both be non-empty for validation to pass; they become the mail's
     * subject and body.
     */
    @NotEmpty(messageResId = R.string.field_required)
    private EditText subject;
    @NotEmpty(messageResId = R.string.field_required)
    private EditText message;

    private TextView phone;

    /**
     * Only whole stars count: rate() truncates the rating to an int and sends nothing when it is
     * 0.
     */
    private RatingBar ratingBar;
    private EditText rateMessage;

    /**
     * Starts empty, so openDialogFrom shows an empty list until the contact reply arrives.
     */
    private List<Contact> contacts = new ArrayList<>();
    /**
     * Null until a contact reply with at least one contact arrives or a contact is picked; call()
     * does nothing while it is null.
     */
    private Contact toContact;

    /**
     * Null until rate() sends feedback, then "0"; doSuccess uses it both to classify replies and
     * to choose the alert texts.
     */
    private String action;
    private Validator validator;

    /**
     * Footer buttons open other screens, or open external pages with ACTION_VIEW; btn_send goes
     * through validation before any mail is built.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.contact_from:
                openDialogFrom();
                break;

            case R.id.btn_send:
                validator.validate();
                break;

            case R.id.btn_call:
                call();
                break;

            case R.id.btn_rate:
                rate();
                break;
            case R.id.btn_footer_1:
                redirectTo(homeActivity.class);
                break;
            case R.id.btn_footer_2:
                redirectTo(NewsActivity.class);

                break;
            case R.id.btn_footer_3:
                redirectTo(AlertsActivity.class);

                break;
            case R.id.btn_footer_youtube:

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/UC0000000000000000000000")));


                break;

            case R.id.btn_footer_twitter:

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/examplecompany")));


                break;
            case R.id.btn_footer_linkdin:

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.linkedin.com/company-beta/00000000")));


                break;

            case R.id.btn_footer_instagram:

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/examplecompany")));


                break;

            case R.id.btn_footer_facebook:


                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplecompany")));


                break;
            default:
                break;
        }
    }

    /**
     * The view must be bound before getContacts, because the reply fills its fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        getContacts();
    }

    /**
     * Logged-in users get the layout inflated into the navigation container mContent; others get a
     * standalone layout with its own toolbar. Both layouts need the same view ids, since the
     * lookups below are shared.
     */
    public void initView() {

        if(User.getInstance().loggedIn)
        {
            getLayoutInflater().inflate(R.layout.activity_contact, mContent);
            setDefaultBackground();
        }
        else{
            setContentView(R.layout.activity_contact_2);
            setupToolbar();
        }

        setTitle(R.string.nav_item_support);

        contact = (EditText) findViewById(R.id.contact_from);
        email = (EditText) findViewById(R.id.contact_email);
        subject = (EditText) findViewById(R.id.contact_subject);
        message = (EditText) findViewById(R.id.contact_message);

        phone = (TextView) findViewById(R.id.contact_phone);

        ratingBar = (RatingBar) findViewById(R.id.rate_stars);
        rateMessage = (EditText) findViewById(R.id.rate_message);
        // Sets the help image at runtime, whichever layout was chosen.
        ImageView img=findViewById(R.id.imageView4);
        Drawable drawable = this.getResources().getDrawable(R.drawable.help_n);
        img.setImageDrawable(drawable);
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    public void getContacts() {
        service = new GlobalService(this);
        service.getContactInfo();
    }

    @Override
    public void doSuccess(String response, String code) {

         // Both the contact-list request and the feedback request end here; a reply before any
         // rating (action unset) or one with contacts (isContactInfo) is the contact list, and
         // anything else is treated as the feedback reply.
         if (action == null || service.isContactInfo(response)) {

            // Replaces the whole list, so a later contact reply drops the earlier contacts.
            contacts = service.parseContacts(response);
            // The first contact becomes the default recipient; with no contacts there is none.
            if (contacts.isEmpty())
                return;
            toContact = contacts.get(0);

            contact.setText(toContact.name);
            phone.setText(toContact.phone);
            email.setText(toContact.email);
        } else {
             // Clearing the stars means another tap on btn_rate sends nothing until a new rating
             // is chosen.
             ratingBar.setRating(0);
            // The alert texts are looked up by name from action, e.g. action "0" gives
            // msg_contact_0 and msg_contact_0_success. action is set only in rate().
            showAlert(getStringResourceByName("msg_contact_" + action),
                    getStringResourceByName("msg_contact_" + action + "_success"));
        }
    }

    /**
     * Reached only when subject and message are non-empty and email passes the e-mail check.
     */
    @Override
    public void onValidationSucceeded() {
        sendEmail();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Lists the contact names in order, so the tapped index is also the index into contacts. For
     * example, tapping the second name selects contacts.get(1) and refreshes the name, phone and
     * email.
     */
    private void openDialogFrom() {
        List<String> items = new ArrayList<>();
        for (Contact contact : contacts) {
            items.add(contact.name);
        }
        final String[] items2 = items.toArray(new String[0]);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setItems(items2, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                toContact = contacts.get(which);
                contact.setText(toContact.name);
                phone.setText(toContact.phone);
                email.setText(toContact.email);
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     */
    public void call() {
        if (toContact != null) {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + toContact.phone));
            startActivity(callIntent);
        }
    }

    /**
     * Sends the whole-star rating with the message, e.g. 3.5 stars is sent as "3". Setting action
     * makes doSuccess treat later replies as feedback. The keyboard is hidden whether or not
     * anything was sent.
     */
    public void rate() {
        if ((int) ratingBar.getRating() > 0) {
            service = new GlobalService(this);
            service.sendFeedback(String.valueOf((int) ratingBar.getRating()), rateMessage.getText().toString());
            action = "0";
        }
        hideKeyboard();
    }

    public void sendEmailold() {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/html");
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(i, 0);
        String packageName = null;
        String className = null;
        for (int u = 0; u < resInfo.size(); u++) {
            ResolveInfo ri = resInfo.get(u);
            packageName = ri.activityInfo.packageName;
            if (packageName.equals("com.google.android.gm")) {
                className = ri.activityInfo.name;
                if (className != null && !className.isEmpty()) {
                    break;
                }
            }
        }
        i.setClassName("com.google.android.gm", className);

    }

    /**
     * Looks through the activities that accept an ACTION_SEND of type text/html for the hard-coded
     * mail package, keeps the first non-empty class name, and sends there a mail addressed to
     * toContact with the validated subject and body.
     */
    public void sendEmail() {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/html");
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(i, 0);
        String packageName = null;
        String className = null;
        for (int u = 0; u < resInfo.size(); u++) {
            ResolveInfo ri = resInfo.get(u);
            packageName = ri.activityInfo.packageName;
            if (packageName.equals("com.google.android.gm")) {
                className = ri.activityInfo.name;
                if (className != null && !className.isEmpty()) {
                    break;
                }
            }
        }
        // Any exception from building or starting the intent is caught and shown in a long Toast
        // instead of ending the screen.
        try {
            i.setClassName("com.google.android.gm", className);
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{toContact.email});
            i.putExtra(Intent.EXTRA_SUBJECT, subject.getText().toString());
            i.putExtra(Intent.EXTRA_TEXT, message.getText().toString());
            startActivity(i);
        } catch (Exception e) {

            Toast.makeText(this, "err :" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * When the user is logged in, the navigation base class handles the menu; otherwise the
     * toolbar's home item closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(User.getInstance().loggedIn){
            return super.onOptionsItemSelected(item);
        }
        else{
            switch (item.getItemId()) {
                case android.R.id.home:

                    this.finish();

                    return true;

            }

            return super.onOptionsItemSelected(item);
        }
    }
}
