/*
 * Builds a payment QR payload and shows it as an image sized to the screen. The payload combines
 * the current User's merchant data with the amount and currency that the first payment screen left
 * in Store. genrateQRCode adds each field to a shared insertion-ordered map through setTag, and
 * build turns that map into id, two-digit length and value. Tags 62 and 80 are built from their
 * own small maps, and the resulting strings become their values. Checksum tag 63 is added last, so
 * missing data triggers a warning dialog but the code is still drawn.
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
import android.widget.EditText;
import android.widget.ImageView;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import com.google.zxing.WriterException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.utils.CRC16;

import org.apache.commons.lang3.StringUtils;

public class QRCodePayment2Activity extends BaseActivity {

    EditText edtValue;
    ImageView qrImage;

    String TAG = "GenerateQRCode";

    String savePath = Environment.getExternalStorageDirectory().getPath() + "/QRCode/";

    String inputValue;
    QRGEncoder qrgEncoder;

    Bitmap bitmap;

    /**
     * Shared by setTag, build and genrateQRCode, and created in initView just before the payload
     * is built. The order of insertion is the order of the fields in the payload.
     */
    private LinkedHashMap<String, String> map;

    /**
     * Gives a 12-character timestamp, e.g. 240131235959, so the tag 80 sub-field length is always
     * 12. Locale.US keeps the digits ASCII whatever the device locale is.
     */
    SimpleDateFormat dateFormater = new SimpleDateFormat("yyMMddHHmmss", Locale.US);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_payment_2);

        setupToolbar();
        setTitle(R.string.qr_code_paiement_title);
        initView();

    }


    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_ok:
                redirectTo(homeActivity.class);
                break;
        }

    }


    public void initView() {

        map = new LinkedHashMap<String, String>();

        qrImage = (ImageView) findViewById(R.id.QR_Image);

        // Store.getInstance().qrCode must already be set by the first payment screen;
        // genrateQRCode reads its currency and amount.
        inputValue = genrateQRCode();

        WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);

        Display display = manager.getDefaultDisplay();

        Point point = new Point();
        display.getSize(point);

        int width = point.x;
        int height = point.y;

        int smallerDimension = width < height ? width : height;
        // Multiplying before dividing keeps integer precision, for example 1080x2160 gives 1080 *
        // 3 / 4 = 810 pixels square.
        smallerDimension = smallerDimension * 3 / 4;

        qrgEncoder = new QRGEncoder(
                inputValue, null,
                QRGContents.Type.TEXT,
                smallerDimension);
        // If encoding fails, the error is only logged and the ImageView keeps no bitmap.
        try {
            bitmap = qrgEncoder.encodeAsBitmap();
            qrImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            Log.v(TAG, e.toString());
        }

    }

    public String genrateQRCode() {

        LinkedHashMap<String, String> tags = new LinkedHashMap<>();
        LinkedHashMap<String, String> tagsTagValueAdditionnalDataField = new LinkedHashMap<>();


        // user.merchantAccount needs at least one element and user.ville must be non-null;
        // otherwise these lookups throw instead of clearing status.
        User user = User.getInstance();

        // Becomes false when any required value is null. It only decides whether the warning
        // dialog appears, because the payload is returned and encoded either way.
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
            Log.v("user ----> ", user.name);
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
            // Sub-fields of tag 62 go into their own map, so their lengths count only within that
            // nested string.
            tagsTagValueAdditionnalDataField.put("02", user.phone);
        } else {
            status = false;
        }

        // -------------------------------------------------------------------
        // ----------------------   set sousTag  05-------------------------------------
        String Billnumber = getRandomNumberString();
        if (Billnumber != null) {
            tagsTagValueAdditionnalDataField.put("05", Billnumber);
        } else {
            status = false;
        }


        // With phone "12345" and bill number "000042", this gives "020512345" + "0506000042",
        // which then becomes the value of tag 62.
        String tagsAdditionnalData = build(tagsTagValueAdditionnalDataField);
        if (tagsAdditionnalData != null) {
            setTag("62", tagsAdditionnalData);
        } else {
            status = false;
        }
        //--------------------------------------------------------------------------------
        // ----------------------------setTag 53------------------------
        if (Store.getInstance().qrCode.currency != null) {
            // Whatever the picker wrote is used as is, for example "IQD", with no conversion to a
            // numeric code.
            setTag("53", Store.getInstance().qrCode.currency);
        } else {
            status = false;
        }


        // --------------------------------------------------------------------------------
        // -----------------------------set tag 54-------------------------------------------
        if (Store.getInstance().qrCode.amount != null) {
            // The amount goes to two decimals in ASCII digits and the separator is removed, so
            // "12.5" becomes "1250" and then "000000001250".
            String formattedAmount = String.format(Locale.US, "%.2f", Double.valueOf(Store.getInstance().qrCode.amount))
                    .replace(".", "")
                    .replace(",", "");

            // leftPad only adds zeros up to 12 characters and never shortens, so a longer amount
            // stays longer. Double.valueOf above throws NumberFormatException for text that is not
            // a number.
            String formattedAmountPadded = StringUtils.leftPad(formattedAmount, 12, '0');
            setTag("54", formattedAmountPadded);
        } else {
            status = false;
        }

        // --------------------------------------------------------------------------------
        // ----------------------------- set Tag 80 -------------------------------------
        /*
         * ----------------  set Sous Tag 00 ---------
         */
        String dateString = dateFormater.format(new Date());
        if (dateString != null) {
            // The UUID without hyphens is 32 hex characters and the timestamp is 12, so the nested
            // value is "0032…" + "0112…": 52 characters, making the tag start "8052".
            tags.put("00", UUID.randomUUID().toString().replace("-", ""));
            tags.put("01", dateString);
            String tagsTagValueDataRequest = build(tags);
            setTag("80", tagsTagValueDataRequest);
        } else {
            status = false;
        }

        // -------------------------------------------------------------------------------
        // ----------------------------- set tag 63 -------------------------------------

        CRC16 crc = new CRC16();
        // The checksum covers the string of every tag inserted so far. Tag 63 is inserted last, so
        // it is the final field of the returned string.
        setTag("63", crc.generate(build(map)));

        //-------------------------------------------------------------------------------
        if (!status) {
            // The dialog only informs the user; the return below still happens and the code is
            // still drawn.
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
                        // Dismissing is the only action, and the QR image stays on screen.
                        dialog.cancel();


                    }
                });
        AlertDialog ad = adb.create();
        ad.show();

    }

    /**
     * Iterates in insertion order and writes id, two-digit length and value, for example
     * {"00":"01"} becomes "000201". A value of 100 characters or more gets a three-digit length.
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
        // Putting an existing id replaces its value but keeps its original position in the
        // LinkedHashMap.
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
        // For example, 42 is formatted as "000042".
        int number = rnd.nextInt(999999);

        // this will convert any number sequence into 6 character.
        return String.format(Locale.US, "%06d", number);
    }

}
