/*
 * Pair of byte-array transforms, implemented by DualKeyCipher, in which decrypt reverses encrypt.
 */
package unnamed;

public interface SymmetricCipher2 {
    byte[] encrypt(byte[] bytes);
    byte[] decrypt(byte[] bytes);
}
