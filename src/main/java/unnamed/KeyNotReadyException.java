/*
 * Checked exception with a fixed message, signalling that a key is not ready yet.
 */
package unnamed;

public class KeyNotReadyException extends Exception {

    public KeyNotReadyException() {
        super("S-Key not ready yet to start Midas.");
    }
}
