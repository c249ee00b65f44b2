// Stand-in for the QRGenerator library class androidmads.library.qrgenearator.QRGContents: only the
// members this app calls.
package androidmads.library.qrgenearator;

/**
 * Constants for {@link QRGEncoder} and {@link QRGSaver}.
 */
public final class QRGContents {

    private QRGContents() {
    }

    /** Kinds of content to encode. */
    public static final class Type {

        /** Plain text, encoded as given. */
        public static final String TEXT = "TEXT_TYPE";

        private Type() {
        }
    }

    /** Image file formats for {@link QRGSaver#save}. */
    public static final class ImageType {

        /** JPEG file, ".jpg". */
        public static final int IMAGE_JPEG = 1;

        private ImageType() {
        }
    }
}
