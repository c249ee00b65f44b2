/*
 * Follows the QR jobs from the home tiles: a payment QR for a typed amount, the same in Arabic,
 * the merchant sticker and its saved image, and the refusal when the agent's QR flag is off.
 * payload reads the bitmap shown in the QR image view and decodes it with ZXing. It then checks
 * the checksum, so every test compares decoded text rather than pixels.
 */
package ma.s2m.egate.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ma.s2m.egate.agent.activities.home.homeActivity;
import ma.s2m.egate.agent.activities.qrcode.QRCodePayment1Activity;
import ma.s2m.egate.agent.activities.qrcode.QRCodePayment2Activity;
import ma.s2m.egate.agent.activities.qrcode.QRCodeStickerActivity;
import ma.s2m.egate.agent.model.User;

public class QrTest extends JobTest {

    /** Decodes the screen's QR image and checks its CRC-16/CCITT-FALSE (tag 63). */
    static String payload(Activity a) throws Exception {
        Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.QR_Image)).getDrawable()).getBitmap();
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        // PURE_BARCODE lets the reader take the image as the bare code, which a generated bitmap
        // is.
        String s = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE))
                .getText();
        int crc = 0xFFFF;
        // The checksum covers everything except its own four hex digits, including the 6304 tag
        // and length just before them.
        for (byte c : s.substring(0, s.length() - 4).getBytes("UTF-8")) {
            crc ^= (c & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                // crc is an int, so the shifts push bits above bit 15 that are never tested or fed
                // back; the mask at the end keeps only the 16-bit value.
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        // %04X pads with zeros and uses capitals, so a checksum of 0x0A1F must appear as 6304
        // followed by 0A1F.
        assertTrue(s.startsWith("000201") && s.endsWith(String.format("6304%04X", crc & 0xFFFF)));
        return s;
    }

    @Test
    public void paymentShowsQrWithAmountAndValidCrc() throws Exception {
        homeActivity home = login();
        click(home, R.id.img_qr_payment);
        QRCodePayment1Activity amount = next(home, QRCodePayment1Activity.class);
        type(amount, R.id.qrcode_payment_amount, "12.5");
        click(amount, R.id.btn_continue);
        QRCodePayment2Activity qr = next(amount, QRCodePayment2Activity.class);
        // Each field is a two-digit tag, a two-digit length and the value. Tag 53 of length 03
        // holds IQD, and tag 54 of length 12 holds the typed 12.5 as 000000001250.
        assertTrue(payload(qr).contains("5303IQD5412000000001250"));
        click(qr, R.id.btn_ok);
        next(qr, homeActivity.class);
    }

    @Test
    public void paymentQrInArabicKeepsItsDigitsAscii() throws Exception {
        homeActivity home = login();
        home.navigateToItem(R.id.nav_item_langue);
        shadowOf(((AlertDialog) dialog()).getListView()).performItemClick(0); // العربية
        home = next(home, homeActivity.class);
        try {
            click(home, R.id.img_qr_payment);
            QRCodePayment1Activity amount = next(home, QRCodePayment1Activity.class);
            type(amount, R.id.qrcode_payment_amount, "12.5");
            click(amount, R.id.btn_continue);
            String s = payload(next(amount, QRCodePayment2Activity.class));
            // Passing s as the message shows the payload on failure; the ASCII match fails if any
            // character, digits included, follows the Arabic locale.
            assertTrue(s, s.contains("5412000000001250") && s.matches("\\p{ASCII}+"));
        } finally {
            // The locale is put back even when the test fails, so later tests run in English.
            Locale.setDefault(Locale.US);
            Configuration config = new Configuration();
            config.locale = Locale.US;
            RuntimeEnvironment.getApplication().getResources().updateConfiguration(config, null);
        }
    }

    @Test
    public void stickerShowsStaticQrAndSavesIt() throws Exception {
        homeActivity home = login();
        click(home, R.id.img_qr_sticker);
        QRCodeStickerActivity sticker = next(home, QRCodeStickerActivity.class);
        // Same layout as the payment QR: tag 27 of length 07 holds MER0001, then tag 59 of length
        // 06 holds agent1.
        assertTrue(payload(sticker).contains("2707MER00015906agent1"));
        click(sticker, R.id.btn_save);
        assertTrue(new File(Environment.getExternalStorageDirectory(),
                "QRCode/" + User.getInstance().idMerchant + ".jpg").exists());
    }

    @Test
    public void withoutQrFlagBothTilesShowForbidden() {
        homeActivity home = login();
        // The flag is turned off after login, so each tile must read the User singleton when it is
        // clicked.
        User.getInstance().qrcode = "N";
        for (int tile : new int[] {R.id.img_qr_payment, R.id.img_qr_sticker}) {
            click(home, tile);
            assertEquals(home.getString(R.string.qr_forbiden), alert());
            // Each pass takes any recorded start off the queue, so a start from the first tile
            // cannot be seen while checking the second.
            assertNull(shadowOf(home).getNextStartedActivity());
        }
    }
}
