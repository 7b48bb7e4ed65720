/*
 * Encrypts and decrypts byte arrays with Triple DES, using the provider's default mode and padding
 * for the bare "DESede" name. The static string helpers pass UTF-8 to the inherited encryptText
 * and decryptText. Every failure, including a key of unusable length, is printed and yields null
 * instead of an exception.
 */
package unnamed;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DESede（三重 DES）加解密
 */
public final class DesCipher extends SymmetricCipher {

	@Override
	public final byte[] encrypt(byte[] key, byte[] data) {

		byte[] byteArray = null;
		try {
			// key
			SecretKeySpec keyspec = new SecretKeySpec(key, "DESede");

			// Cipher
			Cipher cipher = Cipher.getInstance("DESede");

			cipher.init(Cipher.ENCRYPT_MODE, keyspec);
			byteArray = cipher.doFinal(data);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return byteArray;
	}

	@Override
	public final byte[] decrypt(byte[] key, byte[] data) {
		byte[] byteArray = null;
		try {

			// key
			SecretKeySpec keyspec = new SecretKeySpec(key, "DESede");

			// Cipher
			Cipher cipher = Cipher.getInstance("DESede");

			cipher.init(Cipher.DECRYPT_MODE, keyspec);

			byteArray = cipher.doFinal(data);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return byteArray;
	}

	/**
	 * Note the argument order: text comes first here, but key comes first in decryptText. A new
	 * instance is made for each call.
	 */
	public static final String decryptString(String text, String key) {

		String str = null;
		try {
			str = new DesCipher().decryptText(key, text, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;

	}

	public static final String encryptString(String text, String key) {

		String str = null;
		try {
			str = new DesCipher().encryptText(key, text, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}

}
