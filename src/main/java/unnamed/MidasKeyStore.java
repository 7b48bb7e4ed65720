/*
 * Pairs a key exchange with an RC4 stream cipher: create starts in full-key mode with a new
 * KeyExchange, exportKey gives the local values for the peer, and importKey takes the peer's
 * Base64 public key, computes the shared secret and keys the cipher with it. encrypt and decrypt
 * throw KeyNotReadyException until importKey has succeeded.
 */
package unnamed;

import java.math.BigInteger;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;

public class MidasKeyStore implements SymmetricCipher2 {
	private KeyExchange keyPair;
	// True: export all three key values and accept an imported key.
	private boolean fullKey;
	private Rc4Cipher cipher;
	
	private MidasKeyStore() { }

	public static MidasKeyStore create() {
		MidasKeyStore instance = new MidasKeyStore();
		instance.fullKey = true;
		instance.keyPair = new KeyExchange(64);
		return instance;
	}
	
	public String exportKey() {
		// Stays null when there is no key pair, when any of the three values is null, or when
		// building the JSON fails.
		String result = null;
		if(keyPair == null) {
			Logger.error("This encryption never initializes a key pair.");
		} else if(fullKey) {
			BigInteger base = keyPair.getBase();
			BigInteger modulus = keyPair.getModulus();
			BigInteger y = keyPair.getPublicKey();
			if(base == null || modulus == null || y == null) {
				
			} else {
				try {
					JSONArray data = new JSONArray();
					// The order is fixed: index 0 base, 1 modulus, 2 public key, each Base64 of
					// BigInteger.toByteArray, which is big-endian two's complement, so a leading
					// sign byte may appear.
					data.put(0, Base64Utils.encode(base.toByteArray()));
					data.put(1, Base64Utils.encode(modulus.toByteArray()));
					data.put(2, Base64Utils.encode(y.toByteArray()));
					result = data.toString();
				} catch (JSONException e) {
					Logger.error(e);
				}
			}
		} else {
			// Only export the public key
			BigInteger pub = keyPair.getPublicKey();
			if(pub != null)
				result = Base64Utils.encode(pub.toByteArray());
		}
		
		return result;
	}
	
	public String getSharedKeyHex() {
		return keyPair == null ? null : keyPair.getKeyHex();
	}
	
	public void importKey(String base64) {
		// A non-full-key instance or a null input is ignored without logging, so the cipher stays
		// unset.
		if(!fullKey || base64 == null)
			return;
		
		try
		{
			byte[] secret = Base64Utils.decode(base64);
			PaddedBigInteger b = new PaddedBigInteger(secret);
			
			// Compute the shared secret from the other side's key
			keyPair.computeSecret(b);
			
			// Initialize the cipher with the shared key
			cipher = new Rc4Cipher(keyPair.getKeyBytes());
		}
		catch (Exception e)
		{
			// A bad Base64 string or a failing secret computation is only logged; the cipher keeps
			// whatever it held before.
			Logger.error(e);
		}
	}
	
	public KeyExchange getKeyPair() {
		return this.keyPair;
	}

	@Override
	@SneakyThrows
	public byte[] encrypt(byte[] data) {
		if (cipher == null) throw new KeyNotReadyException();
		return cipher.crypt(data);
	}

	@Override
	@SneakyThrows
	public byte[] decrypt(byte[] encrypted) {
		if (cipher == null) throw new KeyNotReadyException();
		return cipher.decrypt(encrypted);
	}
	
}
