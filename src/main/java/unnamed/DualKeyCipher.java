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
            b[i] = (byte) ((bytes[i] + (firstKeyBytes[j] + secondKeyBytes[k])) % 256);
            j++; k++; i++;
        }
        return b;
    }

    @Override
    public byte[] decrypt(byte[] bytes) {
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
            b[i] = (byte) ((bytes[i] - (firstKeyBytes[j] + secondKeyBytes[k])) % 256);
            j++; k++; i++;
        }
        return b;
    }
}
