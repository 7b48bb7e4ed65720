/*
 * RC4 stream cipher. The constructor runs the key schedule once, and crypt XORs the input with a
 * keystream from a fresh copy of that state. Each call therefore restarts the stream, and decrypt
 * is the same operation. The key must be non-empty.
 */
package unnamed;

public class Rc4Cipher {
    private byte[] key;
    private byte[] sbox;

    public Rc4Cipher(byte[] key) {
        this.key = key;
        sbox = new byte[256];
        for (int i = 0; i < sbox.length; i++) {
            sbox[i] = (byte) (i & 0xFF);
        }
        int j = 0;
        for (int i = 0; i < sbox.length; i++) {
            // Bytes are signed, so the sum can be negative. % keeps that sign and & 0xFF maps the
            // value into 0..255; for example, -3 & 0xFF = 253.
            j = (j + sbox[i] + this.key[i % this.key.length]) % sbox.length & 0xFF;
            swap(sbox, i, j);
        }
    }

    private void swap(byte[] b, int x, int y) {
        byte tmp = b[x];
        b[x] = b[y];
        b[y] = tmp;
    }

    public byte[] crypt(byte[] input) {
        byte[] data = new byte[input.length];
        byte[] tmp = sbox.clone();
        int i = 0, j = 0;
        for (int k = 0; k < data.length; k++) {
            i++;
            i %= tmp.length;
            j = (j + tmp[i]) % tmp.length & 0xFF;
            swap(tmp, i, j);
            data[k] = (byte) (input[k] ^ tmp[(tmp[i] + tmp[j]) % tmp.length & 0xFF]);
        }
        return data;
    }

    public byte[] decrypt(byte[] bytes) {
        return crypt(bytes);
    }
}
