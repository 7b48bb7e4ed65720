/*
 * Text encryption of the user-centre API and of locally stored account values.
 *
 * Crypto.encrypt(text, secret) = Base64 (android.util.Base64 NO_WRAP, standard alphabet) of
 * DESede/ECB/PKCS5Padding (DesCipher, Cipher "DESede") over the UTF-8 bytes of text, keyed by the
 * UTF-8 bytes of secret cut or zero-padded to 24 bytes; Crypto.decrypt is the inverse (Base64 ->
 * DESede -> UTF-8 text). The stand-in server (stubs/server/Codec.java) assumes the same.
 */
package unnamed;

public class Crypto {

	public static String encrypt(String text, String secret) {
		// Encrypt and decrypt need the same secret. Secrets are cut to 24 bytes, so two secrets
		// that differ only after byte 24 act the same.
		return DesCipher.encryptString(text, secret);
	}

	public static String decrypt(String text, String secret) {
		return DesCipher.decryptString(text, secret);
	}
}
