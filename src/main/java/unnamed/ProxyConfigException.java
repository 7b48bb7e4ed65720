/*
 * Checked exception with no members of its own; only its type carries meaning.
 */
package unnamed;

@SuppressWarnings("serial")
public class ProxyConfigException extends Exception {
    
}
