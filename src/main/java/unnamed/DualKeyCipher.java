/*
 * Reversible byte transform. Encrypt adds, and decrypt subtracts, the sum of one byte from each
 * key at each position. Each key cycles on its own, so the pattern repeats after the common
 * multiple of the two key lengths. Both keys must be non-empty, and their bytes come from the
 * platform default charset.
 */
package unnamed;

public class DualKeyCipher implements SymmetricCipher2 {
    private String firstKey;
    private String secondKey;

    public DualKeyCipher(String firstKey, String secondKey) {
        this.firstKey = firstKey;
        this.secondKey = secondKey;
    }

    @Override
    public byte[] encrypt(byte[] bytes) {
        return shift(bytes, 1);
    }

    @Override
    public byte[] decrypt(byte[] bytes) {
        return shift(bytes, -1);
    }

    /** Adds (sign 1) or takes off (sign -1) the sum of the two keys' bytes, each key repeating. */
    private byte[] shift(byte[] bytes, int sign) {
        byte[] b = new byte[bytes.length];
        byte[] firstKeyBytes = firstKey.getBytes();
        byte[] secondKeyBytes = secondKey.getBytes();
        int i = 0, j = 0, k = 0;
        while(i< bytes.length) {
            if (j == firstKeyBytes.length) {
                j = 0;
            }
            if (k== secondKeyBytes.length) {
                k = 0;
            }
            // The byte cast wraps the result, so decrypt recovers the input. For example, input 10
            // with key bytes 100 and 50 gives (byte)160 = -96, and -96 - 150 = -246 wraps back to
            // 10.
            b[i] = (byte) ((bytes[i] + sign * (firstKeyBytes[j] + secondKeyBytes[k])) % 256);
            j++; k++; i++;
        }
        return b;
    }
}
