/*
 * Diffie-Hellman style exchange. The constructor draws a random base, modulus and exponent of l
 * bytes each and computes publicKey = base^exponent mod modulus. computeSecret raises the peer's
 * public value to the same exponent, digests the result and keeps the digest as lowercase hex. The
 * shared secret, key bytes and hex stay null until computeSecret is called.
 */
package unnamed;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

public class KeyExchange {
    BigInteger sharedSecret;
    BigInteger remotePublic;
    private byte[] keyBytes;
    private String keyHex;
    private BigInteger base;
    private BigInteger modulus;
    private BigInteger exponent;
    private BigInteger publicKey;

    public KeyExchange(int l) {
        Random r = new SecureRandom();
        byte[] b = new byte[l];
        r.nextBytes(b);

        // Base
        b[0] &= 0x3f;
        // The first byte was masked to at most 0x3f, while the modulus's first byte is forced into
        // 0x40..0x7f. The base is therefore positive and below the modulus, and this line makes it
        // odd.
        b[l - 1] |= 0x01;
        base = new PaddedBigInteger(b);

        // Modulus (big number)
        r.nextBytes(b);
        b[0] &= 0x7f;
        // Clearing the sign bit and setting 0x40 gives a positive modulus of exactly 8l-1 bits.
        b[0] |= 0x40;
        b[l - 1] |= 0x01;
        modulus = new PaddedBigInteger(b);

        // Exponent (random number)
        r.nextBytes(b);
        b[0] &= 0x7f;
        b[l - 1] |= 0x01;
        exponent = new PaddedBigInteger(b);

        // ModPow
        publicKey = base.modPow(exponent, modulus);
    }

    public BigInteger getBase() {
        return base;
    }

    public BigInteger getModulus() {
        return modulus;
    }

    public BigInteger getPublicKey() {
        return publicKey;
    }

    public byte[] getKeyBytes() {
        return keyBytes;
    }

    public String getKeyHex() {
        return keyHex;
    }

    public BigInteger getExponent() {
        return exponent;
    }

    public BigInteger getSharedSecret() {
        return sharedSecret;
    }

    public BigInteger getRemotePublic() {
        return remotePublic;
    }

    public void computeSecret(PaddedBigInteger remotePublicMix) {
        remotePublic = remotePublicMix;
        // The PaddedBigInteger result pads toByteArray to 64 bytes, so a secret with leading zero
        // bytes still gives a fixed-length digest input.
        sharedSecret = remotePublicMix.modPowNormalized(exponent, modulus);
        keyBytes = Md5Util.md5Bytes(sharedSecret.toByteArray());
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < keyBytes.length; i++) {
            String hex = Integer.toHexString(keyBytes[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append('0').append(hex);
            } else {
                sb.append(hex);
            }
        }
        keyHex = sb.toString();
        // keyBytes becomes the bytes of the hex text, not the raw digest, so it is twice the
        // digest length.
        keyBytes = keyHex.getBytes();
    }
}
