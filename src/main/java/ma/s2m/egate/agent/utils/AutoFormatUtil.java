package ma.s2m.egate.agent.utils;

/**
 * Formatting of card numbers for display.
 */
public class AutoFormatUtil {

    /**
     * Masks a number with a pattern: each '#' shows the next digit, any other character hides it
     * behind that character, and spaces and dashes are printed as they are, e.g.
     * "xxxx-xxxx-xxxx-####" or Global.maskPAN.
     */
    public static String maskCardNumber(String number, String mask) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        for (char c : mask.toCharArray()) {
            // Stops when the digits run out, so "####-##" on "123" gives "123"; digits beyond the
            // mask are dropped.
            if (i >= number.length()) {
                break;
            }
            // Separators use no digit, while every other mask character consumes one: "xx-##" on
            // "1234" gives "xx-34".
            if (c == ' ' || c == '-') {
                out.append(c);
                continue;
            }
            out.append(c == '#' ? number.charAt(i) : c);
            i++;
        }
        return out.toString();
    }
}
