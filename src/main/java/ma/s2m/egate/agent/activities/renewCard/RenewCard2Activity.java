package ma.s2m.egate.agent.activities.renewCard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.ArrayList;
import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.OldCardResponse;
import ma.s2m.egate.agent.model.RenewCard;
import ma.s2m.egate.agent.model.Store;

/**
 * Second renewal step. The user picks the card to renew among those RenewCardActivity fetched,
 * the type of the customer's ID, and photographs it: front and back for an ID card, one page for
 * a passport. Everything is kept on Store.renewCard for RenewCard4Activity, which uploads the
 * pictures and sends the request.
 */
public class RenewCard2Activity extends BaseActivity implements Validator.ValidationListener {

    /**
     * Request codes handed to takePicture and matched in onActivityResult to tell which side was
     * photographed.
     */
    private static final int REQUEST_RECTO = 1;
    private static final int REQUEST_VERSO = 2;

    /**
     * Saripaar only checks that these fields hold text; the picked card is kept in oldCard and the
     * ID type on Store.renewCard.
     */
    @NotEmpty(messageResId = R.string.field_required)
    private EditText et_model_cardNumber;

    @NotEmpty(messageResId = R.string.field_required)
    private EditText et_model_id_type;

    private Button btnRecto;
    private Button btnVerso;
    private ImageView imgRecto;
    private ImageView imgVerso;

    /**
     * Card chosen in openDialogCards; null until one is picked.
     */
    private OldCardResponse oldCard;

    private Validator validator;

    /**
     * Continue only starts validation; moving on happens in onValidationSucceeded, after the
     * picture checks.
     */
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.et_model_cardNumber:
                openDialogCards();
                break;
            case R.id.et_model_id_type:
                openDialogIdType();
                break;
            case R.id.btn_recto:
                takePicture(REQUEST_RECTO);
                break;
            case R.id.btn_verso:
                takePicture(REQUEST_VERSO);
                break;
            case R.id.btn_continue:
                validator.validate();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    public void initView() {

        setContentView(R.layout.renew_card_activity_2);

        setupToolbar();

        setTitle(R.string.renew_card);

        // Step 2 of the 4-step renewal header.
        setStepsHeader(4, 2, getString(R.string.msg_step_card));

        et_model_cardNumber = (EditText) findViewById(R.id.et_model_cardNumber);
        et_model_id_type = (EditText) findViewById(R.id.et_model_id_type);
        btnRecto = (Button) findViewById(R.id.btn_recto);
        btnVerso = (Button) findViewById(R.id.btn_verso);
        imgRecto = (ImageView) findViewById(R.id.img_recto);
        imgVerso = (ImageView) findViewById(R.id.img_verso);

        // Saripaar reads the @NotEmpty fields of this activity, so they must be assigned before
        // validate() runs, as done above.
        validator = new Validator(this);

        validator.setValidationListener(this);

    }

    private void openDialogCards() {
        // Copied so the dialog index stays tied to the list shown.
        final List<OldCardResponse> cardList = new ArrayList<>(Store.getInstance().oldCardResponses);
        List<String> cards = new ArrayList<>();
        for (OldCardResponse card : cardList) {
            // Masked PAN and its expiry (MMYY as the switch sends it).
            cards.add(maskNumber(card.cardNumber, Global.maskPAN) + " " + card.expiryDate);
        }
        final String[] items = cards.toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // which indexes items and cardList alike, since both are built in the same order.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                et_model_cardNumber.setText(items[which]);
                // Clears the required error left by an earlier failed validation.
                et_model_cardNumber.setError(null);
                oldCard = cardList.get(which);
            }
        });
        builder.create().show();
    }

    private void openDialogIdType() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The order of IDENTIFICATIONS_EN fixes the codes: index 0 becomes "1" and index 1 becomes
        // "2".
        builder.setItems(Global.IDENTIFICATIONS_EN, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                et_model_id_type.setText(Global.IDENTIFICATIONS_EN[which]);
                et_model_id_type.setError(null);
                // "1" is the ID card (front and back), "2" the passport (one page), the values
                // RenewCard4Activity and Formatter.requestRenewCard test.
                Store.getInstance().renewCard.customerIdType = "" + (which + 1);
                // A passport has no back page.
                if (which == 0) {
                    btnVerso.setVisibility(View.VISIBLE);
                    imgVerso.setVisibility(View.VISIBLE);
                } else {
                    btnVerso.setVisibility(View.GONE);
                    imgVerso.setVisibility(View.GONE);
                }
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture, or a result without extras, keeps the previous picture.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }

        // The picture comes as a Bitmap in the "data" extra. A missing one is stored as null, and
        // the checks in onValidationSucceeded then flag it where a picture is required.
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");

        if (requestCode == REQUEST_RECTO) {
            Store.getInstance().renewCard.rectoImage = bitmap;
            imgRecto.setImageBitmap(bitmap);
            // Clears the required error the picture check may have set.
            btnRecto.setError(null);
        } else if (requestCode == REQUEST_VERSO) {
            Store.getInstance().renewCard.versoImage = bitmap;
            imgVerso.setImageBitmap(bitmap);
            btnVerso.setError(null);
        }
    }

    @Override
    public void onValidationSucceeded() {

        RenewCard renewCard = Store.getInstance().renewCard;

        // The pictures are checked here, since the validator only sees the text fields.
        if (renewCard.rectoImage == null) {
            btnRecto.setError(getString(R.string.field_required));
            return;
        }
        // Only the ID card, type "1", needs the back page; a passport passes with the front alone.
        if (renewCard.customerIdType.equals("1") && renewCard.versoImage == null) {
            btnVerso.setError(getString(R.string.field_required));
            return;
        }

        goToNextStep();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {

        // Each failed rule shows its message inline on an EditText, or as a toast for any other
        // view.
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
     * Completes the shared renewal model with the chosen card, then opens the OTP step, which
     * reads its title from NAV_EXTRA_PARAM.
     */
    public void goToNextStep() {

        RenewCard renewCard = Store.getInstance().renewCard;

        // oldCard is the card picked in openDialogCards; its number and programme identify the
        // card to renew.
        renewCard.oldCardNumber = oldCard.cardNumber;
        renewCard.cardProgramme = oldCard.cardProgramme;
        // The ID typed on the first step identifies the customer.
        renewCard.customerId = renewCard.customerIden;
        // Nothing in the card list or the earlier step gives these, and Formatter.requestRenewCard
        // needs them non-null, so they go out empty.
        renewCard.newCardNumber = "";
        renewCard.adresse = "";
        renewCard.street = "";
        renewCard.city = "";
        renewCard.countryIden = "";

        redirectTo(RenewCard4Activity.class, getString(R.string.renew_card));
    }

}
