/*
 * Holds a QR code's currency and amount, both kept as strings.
 */
package ma.s2m.egate.agent.model;

public class QRCode {
    public  String currency;
    public  String amount;

    public QRCode() {
    }

}
