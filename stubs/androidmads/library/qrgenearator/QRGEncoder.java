// Stand-in for the QRGenerator library class androidmads.library.qrgenearator.QRGEncoder: only the
// members this app calls. Drawn with zxing core.
package androidmads.library.qrgenearator;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

/**
 * Renders a string as a square QR code bitmap, black on white.
 */
public class QRGEncoder {

    private final String data;
    private final int dimension;

    /**
     * @param data text to encode
     * @param bundle extra data of other content types; unused for {@link QRGContents.Type#TEXT}
     * @param type content type; only {@link QRGContents.Type#TEXT} is supported
     * @param dimension side of the bitmap in pixels
     */
    public QRGEncoder(String data, Bundle bundle, String type, int dimension) {
        // The library also encodes other content types from the bundle; this stub accepts only
        // TEXT and throws for the rest.
        if (!QRGContents.Type.TEXT.equals(type)) {
            throw new IllegalArgumentException("unsupported QR content type: " + type);
        }
        this.data = data;
        this.dimension = dimension;
    }

    /**
     * Encodes the text into a dimension x dimension ARGB_8888 bitmap (with the standard quiet zone).
     *
     * @throws WriterException when the text is null or empty, or cannot be encoded
     */
    public Bitmap encodeAsBitmap() throws WriterException {
        if (data == null || data.isEmpty()) {
            throw new WriterException("no data to encode");
        }
        if (dimension <= 0) {
            throw new WriterException("bad QR dimension: " + dimension);
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        if (!StandardCharsets.ISO_8859_1.newEncoder().canEncode(data)) {
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        }
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, dimension, dimension, hints);
        } catch (IllegalArgumentException e) {
            throw new WriterException(e);
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int row = y * width;
            for (int x = 0; x < width; x++) {
                pixels[row + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
