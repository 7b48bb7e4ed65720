package unnamed;

import java.nio.charset.Charset;

/**
 * Session cipher of the "ST" mode, used when the key agreement fails: every byte is shifted by
 * the bytes of the device id and of the time stamp (UTF-8), both walked cyclically from index 0;
 * decrypt shifts back.
 */
public class SessionKey implements SymmetricCipher2 {
    private byte[] firstKey;
    private byte[] secondKey;

    public SessionKey(String firstKey, String secondKey) {
        // Both strings must be non-empty: shift takes each index modulo their byte lengths.
        this.firstKey = firstKey.getBytes(Charset.forName("UTF-8"));
        this.secondKey = secondKey.getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public byte[] encrypt(byte[] bytes) {
        return shift(bytes, 1);
    }

    @Override
    public byte[] decrypt(byte[] bytes) {
        return shift(bytes, -1);
    }

    private byte[] shift(byte[] bytes, int sign) {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // The sum wraps to a byte, so decrypt with the same strings restores every byte; e.g.
            // byte 10 with key bytes 3 and 4 becomes 17, and 17 shifts back to 10.
            b[i] = (byte) (bytes[i] + sign * (firstKey[i % firstKey.length] + secondKey[i % secondKey.length]));
        }
        return b;
    }
}
