package ma.s2m.egate.agent.utils;

/**
 * Formatting of card numbers for display.
 */
public class AutoFormatUtil {

    /**
     * Masks a card number: each 'x' of the mask hides the next digit, each '#' shows it, and any
     * other character is printed as it is, e.g. "xxxx-xxxx-xxxx-####".
     */
    public static String maskCardNumber(String number, String mask) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        for (char c : mask.toCharArray()) {
            if (i >= number.length()) {
                break;
            }
            if (c == '#') {
                out.append(number.charAt(i++));
            } else if (c == 'x') {
                out.append(c);
                i++;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
