package ma.s2m.egate.agent.service.lib;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Amount.
 */
public class Amount {
  /**
   * Exponent.
   */
  private String expo;
  /**
   * Amount as a float.
   */
  private float amount;
  /**
   * BigDecimalAmount.
   */
  private BigDecimal bigDecimalAmount;
  /**
   * Sign.
   */
  private int sign;
  /**
   * Amount as a String.
   */
  private String stringAmount;

  public String getExpo() {
    return expo;
  }

  public void setExpo(final String e) {
    expo = e;
  }

  /**
   * Constructor.
   *
   * @param e   expo as a String
   */
  public Amount(final String e) {
    // With this constructor the sign is +1, as for any value other than "C" below.
    this.expo = e;
    this.sign = 1;
  }

  /**
   * Constructor.
   *
   * @param e   expo as a String
   * @param mul signe as String
   */
  public Amount(final String e, final String mul) {
    this.expo = e;
    // Only "C" makes the amount negative. Any other value, including null, gives a sign of +1.
    if ("C".equals(mul)) {
      this.sign = -1;
    } else {
      this.sign = 1;
    }
  }

  /**
   * Constructor.
   *
   * @param e   expo as a String
   * @param mul signe as String
   * @param str amount as a String
   */
  public Amount(final String e, final String mul, final String str) {
    this.expo = e;
    if ("C".equals(mul)) {
      this.sign = -1;
    } else {
      this.sign = 1;
    }
    this.stringAmount = str;
  }

  /**
   * Set Amount.
   * @param a Amount as a float
   */
  public void setAmount(final float a) {
    amount = a;
  }

  public void setStringAmount(final String str) {
    stringAmount = str;
  }

  public String getStringAmount() {
    return stringAmount;
  }

  private void setBigDecimalAmount(final BigDecimal a) {
    bigDecimalAmount = a;
  }

  /**
   * Falls back to 46, the '.' character, when the default NumberFormat is not a DecimalFormat.
   */
  private char getDecimalSeparator() {
    final int digit = 46;
    NumberFormat nf = NumberFormat.getInstance();
    if (nf instanceof DecimalFormat) {
      return ((DecimalFormat) nf)
              .getDecimalFormatSymbols().getDecimalSeparator();

    } else {
      return digit;
    }
  }

  /**
   * ToString.
   *
   * @return amount as text
   */
  @Override
  public String toString() {
    return "Amount{" + "Amount=" + this.amount + "}";
  }

  /**
   * Get Amount with a good number format.
   *
   * @return String
   */
  public String getAmount() {
    String rst = "";
    getDecimalSeparator();
    // Throws NumberFormatException if expo is null or not an integer.
    final int expo2 = Integer.parseInt(expo);
    String str = "1";
    String str2 = "0.";
    int j = 1;
    // Builds the scale factor as a decimal string. For expo 2 the string is "0.01", and for expo 3
    // it is "0.001".
    for (int i = 1; i < expo2; i++) {
      str = "0" + str;
      j++;
    }
    if (expo2 == 0) {
      str2 = str;
    } else {
      str2 = str2 + str;
    }

    // For example, with expo "2", a sign of +1 and stringAmount "1250", the value is 0.01 * 1 *
    // 1250 = 12.5. This is formatted as "12.50". stringAmount must parse as a decimal number, or
    // this line throws.
    final BigDecimal value = (new BigDecimal(str2))
        .multiply(BigDecimal.valueOf(this.sign))
        .multiply(new BigDecimal(this.stringAmount.trim()));
    // The number of decimals equals expo for 0 through 5. Any expo above 5 or below 0 returns "".
    switch (expo2) {
      case 0:
        // String.format uses the default locale, so the decimal separator may be a comma.
        rst = String.format("%.0f", value);
        break;
      case 1:
        rst = String.format("%.1f", value);
        break;
      case 2:
        rst = String.format("%.2f", value);
        break;
      case 3:
        rst = String.format("%.3f", value);
        break;
      case 4:
        rst = String.format("%.4f", value);
        break;
      case 5:
        rst = String.format("%.5f", value);
        break;
      default:
        break;
    }
    return rst;
  }
}
