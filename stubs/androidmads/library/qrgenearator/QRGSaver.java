// Stand-in for the QRGenerator library class androidmads.library.qrgenearator.QRGSaver: only the
// members this app calls.
package androidmads.library.qrgenearator;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a bitmap as an image file.
 */
public final class QRGSaver {

    private QRGSaver() {
    }

    /**
     * Writes the bitmap to {@code folder/name.jpg}, creating the folder if needed.
     *
     * @param imageType {@link QRGContents.ImageType#IMAGE_JPEG}
     * @return true when the file was written; false for a null bitmap, a folder that cannot be
     *     created or a failed write
     */
    public static boolean save(String folder, String name, Bitmap bitmap, int imageType) {
        // The library also saves PNG and WebP; this stub takes only JPEG.
        if (imageType != QRGContents.ImageType.IMAGE_JPEG) {
            throw new IllegalArgumentException("unsupported image type: " + imageType);
        }
        if (bitmap == null || folder == null || name == null) {
            return false;
        }
        File dir = new File(folder);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File file = new File(dir, name + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
