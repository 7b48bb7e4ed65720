package unnamed;

import java.math.BigInteger;

/**
 * BigInteger whose byte form is left-padded to at least 64 bytes. modPow also returns this type.
 */
public class PaddedBigInteger extends BigInteger {

    @Override
    public BigInteger modPow(BigInteger exponent, BigInteger m) {
        return modPowNormalized(exponent, m);
    }

    public PaddedBigInteger(byte[] val) {
        super(val);
    }

    public PaddedBigInteger(String val) {
        super(val);
    }

    @Override
    public byte[] toByteArray() {
        return padTo64(super.toByteArray());
    }

    // Wraps the result so that its byte form is padded as well.
    public PaddedBigInteger modPowNormalized(BigInteger exponent, BigInteger m) {
        BigInteger result = super.modPow(exponent, m);
        // Rebuilt from the decimal string because the result is a plain BigInteger.
        return new PaddedBigInteger(result.toString());
    }

    // Left-pads shorter arrays with zero bytes up to 64 bytes.
    private byte[] padTo64(byte[] a) {
        // Longer arrays are returned as they are, so a 65-byte value stays 65 bytes.
        int l = 64 - a.length;
        if (l > 0) {
            byte[] b = new byte[64];
            for (int i = 0; i < l; i++) {
                b[i] = (byte) 0;
            }
            System.arraycopy(a, 0, b, l, a.length);
            a = b;
        }
        return a;
    }
}
