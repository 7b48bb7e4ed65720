/*
 * Stand-in for the app's forum and user-centre servers (not part of the app): the byte-level
 * encodings both sides must agree on.
 *
 * Mirrors of client classes that exist in the tree: Rc4Cipher (plain RC4, keystream restarted for
 * every message), KeyExchange/PaddedBigInteger (numbers as 64-byte left-padded big-endian),
 * Md5Util (lowercase hex), DesCipher (Cipher "DESede" = DESede/ECB/PKCS5Padding).
 *
 * Assumptions about client classes missing from the tree (the client must be written to match):
 *  - Base64Utils: standard alphabet with '=' padding, no line breaks (java.util.Base64 basic,
 *    android Base64.NO_WRAP). encode(String) encodes its UTF-8 bytes; decode(String, "UTF-8")
 *    decodes to bytes and makes text of them. (This side also accepts line breaks and '-' '_'.)
 *  - Md5Utils.md5Hex(s): MD5 of the UTF-8 bytes of s, 32 lowercase hex digits (= Md5Util.md5Hex).
 *  - SessionKey(deviceId, timeStamp) (the ST fallback cipher, shaped like DualKeyCipher):
 *    k1 = deviceId bytes, k2 = timeStamp decimal bytes (both UTF-8), walked cyclically and
 *    independently; encrypt: out[i] = in[i] + k1[i % k1.length] + k2[i % k2.length] (mod 256);
 *    decrypt subtracts the same amount. Requests are encrypted, responses too, each from index 0.
 *  - Crypto.encrypt(text, secret) = Base64(DESede/ECB/PKCS5Padding(key, UTF-8 bytes of text)) where
 *    key = UTF-8 bytes of secret cut or zero-padded to 24 bytes; Crypto.decrypt is the inverse
 *    (Base64 -> DESede decrypt -> UTF-8 text).
 */
package stubs.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Codec {
    private Codec() { }

    static final java.nio.charset.Charset UTF8 = StandardCharsets.UTF_8;

    static String md5Hex(byte[] data) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) b.append(String.format("%02x", x & 0xff));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5Hex(String s) { return md5Hex(s.getBytes(UTF8)); }

    /** RC4 from a fresh key schedule; the same call encrypts and decrypts. */
    static byte[] rc4(byte[] key, byte[] in) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) s[i] = i;
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
        }
        byte[] out = new byte[in.length];
        for (int k = 0, i = 0, j = 0; k < in.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
            out[k] = (byte) (in[k] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }

    /** The ST fallback cipher (SessionKey, see above): sign +1 encrypts, -1 decrypts. */
    static byte[] st(String k1, String k2, byte[] in, int sign) {
        byte[] a = k1.getBytes(UTF8), b = k2.getBytes(UTF8), out = new byte[in.length];
        for (int i = 0; i < in.length; i++) out[i] = (byte) (in[i] + sign * (a[i % a.length] + b[i % b.length]));
        return out;
    }

    /** The RC4 key from the shared secret: ASCII of md5hex(64-byte padded secret). */
    static String rc4KeyHex(BigInteger secret) { return md5Hex(pad64(secret)); }

    /** Big-endian bytes left-padded with zeros to 64 (as PaddedBigInteger.toByteArray). */
    static byte[] pad64(BigInteger v) {
        byte[] a = v.toByteArray();
        if (a.length >= 64) return a;
        byte[] b = new byte[64];
        System.arraycopy(a, 0, b, 64 - a.length, a.length);
        return b;
    }

    static String b64(byte[] data) { return Base64.getEncoder().encodeToString(data); }

    static byte[] unb64(String s) {
        return Base64.getMimeDecoder().decode(s.trim().replace('-', '+').replace('_', '/'));
    }

    static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (GZIPOutputStream g = new GZIPOutputStream(bos)) { g.write(data); }
        return bos.toByteArray();
    }

    static byte[] gunzip(byte[] data) throws IOException {
        return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        in.close();
        return bos.toByteArray();
    }

    /** Crypto.encrypt(text, secret), see above. */
    static String desEncrypt(String text, String secret) throws Exception {
        return b64(des(Cipher.ENCRYPT_MODE, secret, text.getBytes(UTF8)));
    }

    /** Crypto.decrypt(text, secret), see above. */
    static String desDecrypt(String text, String secret) throws Exception {
        return new String(des(Cipher.DECRYPT_MODE, secret, unb64(text)), UTF8);
    }

    private static byte[] des(int mode, String secret, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("DESede");
        c.init(mode, new SecretKeySpec(Arrays.copyOf(secret.getBytes(UTF8), 24), "DESede"));
        return c.doFinal(data);
    }
}
