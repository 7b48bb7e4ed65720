package unnamed;

import android.util.Base64;

/**
 * Base of the symmetric ciphers keyed by raw bytes. The text forms take the key as text (its
 * bytes in the given charset, cut or zero-padded to 24 bytes, a DESede key), encrypt the text's
 * bytes in that charset and carry the cipher text as Base64 without line breaks.
 */
public abstract class SymmetricCipher {

	public abstract byte[] encrypt(byte[] key, byte[] data);

	public abstract byte[] decrypt(byte[] key, byte[] data);

	public String encryptText(String key, String text, String charset) throws Exception {
		byte[] data = encrypt(toKey(key, charset), text.getBytes(charset));
		// A null result from encrypt comes back as null instead of reaching Base64.
		return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public String decryptText(String key, String text, String charset) throws Exception {
		// DEFAULT decoding accepts input with or without line breaks.
		byte[] data = decrypt(toKey(key, charset), Base64.decode(text, Base64.DEFAULT));
		return data == null ? null : new String(data, charset);
	}

	private byte[] toKey(String key, String charset) throws Exception {
		byte[] bytes = key.getBytes(charset);
		byte[] result = new byte[24];
		// Keys longer than 24 bytes are cut. Shorter keys leave trailing zeros: an 8-byte key
		// fills bytes 0 to 7, and bytes 8 to 23 stay 0.
		System.arraycopy(bytes, 0, result, 0, Math.min(bytes.length, result.length));
		return result;
	}
}
