package ma.s2m.egate.agent.utils;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * CRC of an EMV QR payload (tag 63): CRC-16/CCITT-FALSE, polynomial 0x1021, initial value 0xFFFF,
 * computed over the payload followed by the tag's own id and length, "6304".
 */
public class CRC16 {

    /**
     * @param data the payload without tag 63
     * @return the four hex digits of tag 63
     */
    public String generate(String data) {
        int crc = 0xFFFF;
        for (byte b : (data + "6304").getBytes(StandardCharsets.UTF_8)) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                // crc is not masked per step. Bits above bit 15 never feed back into the low 16,
                // so one mask at the end is enough.
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        // %04X keeps leading zeros, e.g. 0xA3 prints as "00A3"; Locale.US keeps ASCII digits.
        return String.format(Locale.US, "%04X", crc & 0xFFFF);
    }
}
