/*
 * Serializable card record with balance and limit strings, whose formatPCI masks the merchant card
 * number.
 */
package ma.s2m.egate.agent.model;

import java.io.Serializable;

public class Card implements Serializable {

    public String acc_numb_mxp;
    public String mer_merchant_card;
    public String cur_alph_code;
    public String cred_limi;
    public String used_cumu;
    public String avai_amou;
    public String auth_cumu;
    public String balance;

    /**
     * Keeps the first and last four characters and puts one X for each character in between. A
     * 16-character number gives four characters, eight X and four characters.
     */
    public String formatPCI() {
        int length = mer_merchant_card.length();
        int XSize = length - 8;
        StringBuffer cardNumberS = new StringBuffer(mer_merchant_card.substring(0, 4));
        for (int idx = 0; idx < XSize; idx++) {
            cardNumberS.append('X');
        }

        cardNumberS.append(mer_merchant_card.substring(length - 4, length));
        return cardNumberS.toString();
    }
}
