package ma.s2m.egate.agent.service.lib;

/**
 * Encryption of the messages exchanged with the switch. No caller passes isSecure=true and
 * nothing names a cipher or key, so both members hand the text back as it is.
 */
public class Encryption {

    /**
     * Returns its argument, so decrypt(encrypt(s)) gives s back.
     */
    public String encrypt(String data) {
        return data;
    }

    public String decrypt(String data) {
        return data;
    }
}
