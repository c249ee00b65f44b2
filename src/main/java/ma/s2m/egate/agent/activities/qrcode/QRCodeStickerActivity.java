/*
 * Builds a static merchant QR sticker from the current User's data, shows it sized to the screen,
 * and lets the user save it as a JPEG. It uses the same tag layout as the payment QR, minus
 * amount, currency, bill number and tag 80, so tag 62 carries only the phone. genrateQRCode fills
 * the shared map through setTag, build serialises it, and checksum tag 63 is appended last. The
 * save button writes the bitmap produced by initView to savePath.
 */
package ma.s2m.egate.agent.activities.qrcode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;
import androidmads.library.qrgenearator.QRGSaver;

import com.google.zxing.WriterException;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.model.Account;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.utils.CRC16;

public class QRCodeStickerActivity extends BaseActivity {

    EditText edtValue;
    ImageView qrImage;
    Button start, save;

    String TAG = "GenerateQRCode";

    /**
     * Resolved when the activity object is created, and used only by the save button below.
     */
    String savePath = Environment.getExternalStorageDirectory().getPath() + "/QRCode/";

    String inputValue;
    QRGEncoder qrgEncoder;

    Bitmap bitmap;

    public static Account merchAcc = new Account();

    /**
     * Created in initView right before genrateQRCode fills it; its insertion order is the field
     * order of the sticker payload.
     */
    private LinkedHashMap<String, String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_sticker);

        setupToolbar();
        setTitle(R.string.qr_code_sticker_title);
        initView();

    }

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_cancel:
                onBackPressed();
                break;
        }

    }

    public void initView() {

        map = new LinkedHashMap<String, String>();

        qrImage = (ImageView) findViewById(R.id.QR_Image);
        start = (Button) findViewById(R.id.start);
        save = (Button) findViewById(R.id.btn_save);


        // The payload must exist before the encoder is built from it; missing user data only
        // triggers the warning dialog.
        inputValue = genrateQRCode();

        WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);

        Display display = manager.getDefaultDisplay();

        Point point = new Point();
        display.getSize(point);

        int width = point.x;
        int height = point.y;

        int smallerDimension = width < height ? width : height;
        // Uses three quarters of the shorter screen side, for example 720x1280 gives 540 pixels.
        smallerDimension = smallerDimension * 3 / 4;

        qrgEncoder = new QRGEncoder(
                inputValue, null,
                QRGContents.Type.TEXT,
                smallerDimension);
        // On encoding failure, the error is only logged and bitmap keeps whatever value it had
        // before.
        try {
            bitmap = qrgEncoder.encodeAsBitmap();
            qrImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            Log.v(TAG, e.toString());
        }

        // Captures the bitmap field as it is when the user taps, so saving depends on the encoding
        // above having run.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean save;
                String result;

                try {


                    // When saving throws, the user is told the image was not saved.
                    save = QRGSaver.save(savePath, User.getInstance().idMerchant, bitmap, QRGContents.ImageType.IMAGE_JPEG);
                    // The boolean returned by QRGSaver picks the toast text; a thrown exception
                    // leads to the catch and the same "not saved" message.
                    result = save ? "Image Saved" : "Image Not Saved";
                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Image Not Saved", Toast.LENGTH_LONG).show();
                }


            }
        });

    }

    public String genrateQRCode() {

        LinkedHashMap<String, String> tags = new LinkedHashMap<String, String>();
        LinkedHashMap<String, String> tagsTagValueAdditionnalDataField = new LinkedHashMap<String, String>();


        // user.merchantAccount needs at least one element and user.ville must be non-null;
        // otherwise these lookups throw instead of clearing status.
        User user = User.getInstance();

        // Cleared when a required user value is null. It only controls the warning dialog, because
        // the payload is returned regardless.
        boolean status = true;
        //---------------------------------------------------------------------
        //-------------------------  Tag 00  ---------------------------------
        setTag("00", "01");

        // -----------------------------------------------------------------
        // ----------------------   Tag 26    ------------------------------
        if (user.merchantAccount.get(0).acc_numb_mxp != null) {
            setTag("26", user.merchantAccount.get(0).acc_numb_mxp);
        } else {
            status = false;
        }

        // ----------------------------------------------------------------
        // ----------------------   Tag 27    ------------------------------
        if (user.merchantId != null) {
            setTag("27", user.merchantId);
        } else {
            status = false;
        }

        // ----------------------------------------------------------------
        // ----------------------   Tag 59    -----------------------------
        if (user.name != null) {
            setTag("59", user.name);
        } else {
            status = false;
        }

        // ---------------------------------------------------------------
        // ----------------------   Tag 52    ---------------------------
        if (user.mcc != null) {
            setTag("52", user.mcc);
        } else {
            status = false;
        }

        // ---------------------------------------------------------------
        // ----------------------   Tag 60    ---------------------------
        if (user.ville.nameCity != null) {
            setTag("60", user.ville.nameCity);
        } else {
            status = false;
        }

        // ---------------------------------------------------------------
        // ----------------------   Tag 58    ---------------------------
        if (user.countryCode != null) {
            setTag("58", user.countryCode);
        } else {
            status = false;
        }

        // -----------------------------------------------------------------
        // ----------------------   Tag 62 ---------------------------------
        //------------------------------------------------------------------
        // ----------------------   sousTag  02-------------------------------------
        if (user.phone != null) {
            tagsTagValueAdditionnalDataField.put("02", user.phone);
        } else {
            status = false;
        }
        // With only the phone present, for example "12345", tag 62 becomes "020512345".
        String tagsAdditionnalData = build(tagsTagValueAdditionnalDataField);
        if (tagsAdditionnalData != null) {
            setTag("62", tagsAdditionnalData);
        } else {
            status = false;
        }


        // -------------------------------------------------------------------------------
        // ----------------------------- set tag 63 -------------------------------------

        CRC16 crc = new CRC16();
        // Computed over every tag inserted before it. Inserted last, tag 63 ends the returned
        // string.
        setTag("63", crc.generate(build(map)));

        //-------------------------------------------------------------------------------
        if (!status) {
            // Informational only; the sticker is still generated and can still be saved.
            qrInvalidDialog();
        }
        return build(map);
    }

    // Method to show an information dialog
    public void qrInvalidDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(R.string.msg_info);
        adb.setMessage(getResources().getString(R.string.qr_code_invalid)).setPositiveButton(R.string.ok_btn,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();


                    }
                });
        AlertDialog ad = adb.create();
        ad.show();

    }

    /**
     * Writes each entry in insertion order as id, two-digit length and value, for example
     * {"02":"12345"} becomes "020512345". Values of 100 characters or more get a three-digit
     * length.
     */
    public String build(LinkedHashMap<String, String> map) {
        String tagsTagValue = "";
        for (Map.Entry entry : map.entrySet()) {
            String key = entry.getKey().toString();
            String val = entry.getValue().toString();
            String len = String.format(Locale.US, "%02d", val.length());
            tagsTagValue += key + len + val;
        }
        return tagsTagValue;
    }

    public void setTag(String id, String value) {
        // Reusing an id overwrites its value but keeps its first position in the map.
        this.map.put(id, value);
    }

    public String getTag(String id) {
        String tag = map.get(id);
        if (tag == null) {
            return "";
        } else {
            return tag;
        }
    }

    public static String getRandomNumberString() {
        // It will generate 6 digit random Number.
        // from 0 to 999998
        Random rnd = new Random();
        // For example, 7 is formatted as "000007".
        int number = rnd.nextInt(999999);

        // this will convert any number sequence into 6 character.
        return String.format("%06d", number);
    }

}
